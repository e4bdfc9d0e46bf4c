/*
 * Holds one diamond record as a row of second_exampoint; the nine-argument constructor sets every
 * column except id.
 */
package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The diamonds (0 to 3) the user earned on a second-level exam point at one difficulty.
 */
@Table(name = "second_exampoint")
public class SecondExampoint {

    /**
     * No constructor or setter here assigns id, so it stays 0 on objects built in code.
     */
    private int id;
    private int exampoint_id;
    private int exampoint_parentid;
    private String exampoint_name;
    private int user_id;
    private int sku_id;
    private String subject_name;
    private int subject_code;
    /**
     * Together with exampoint_id, this picks which difficulty of the point diamond_number counts
     * for.
     */
    private int diffculty_level;
    private int diamond_number;

    public SecondExampoint() {
    }

    /**
     * Only exampoint_id, diffculty_level and diamond_number have getters; the other six values
     * passed here can be read only through the fields.
     */
    public SecondExampoint(int exampoint_id, int exampoint_parentid, String exampoint_name, int user_id, int sku_id,
                           String subject_name, int subject_code, int diffculty_level, int diamond_number) {
        this.exampoint_id = exampoint_id;
        this.exampoint_parentid = exampoint_parentid;
        this.exampoint_name = exampoint_name;
        this.user_id = user_id;
        this.sku_id = sku_id;
        this.subject_name = subject_name;
        this.subject_code = subject_code;
        this.diffculty_level = diffculty_level;
        this.diamond_number = diamond_number;
    }

    public int getExampoint_id() {
        return exampoint_id;
    }

    public int getDiffculty_level() {
        return diffculty_level;
    }

    public int getDiamond_number() {
        return diamond_number;
    }
}
