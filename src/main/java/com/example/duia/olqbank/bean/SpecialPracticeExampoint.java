package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Links a special practice to an exam point whose questions it asks.
 */
@Table(name = "ti_special_practice_exampoint")
public class SpecialPracticeExampoint {

    private int id;
    private int special_practice_id;
    private int exampoint_id;

    public int getExampoint_id() {
        return exampoint_id;
    }
}
