package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * An exam point, in a tree by parent_id (0 at the first level). diffculty_level_1 to _3 count
 * its questions at each difficulty; score is the share of the exam it forecasts.
 */
@Table(name = "ti_exampoint")
public class Exampoint implements Serializable {

    private int id;
    private int sku_id;
    private int subject_code;
    private int parent_id;
    private int serial;
    private String name;
    private Integer score;
    private String exam_type;
    private int diffculty_level_1;
    private int diffculty_level_2;
    private int diffculty_level_3;

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public Integer getScore() {
        return score;
    }

    public String getExam_type() {
        return exam_type;
    }

    public int getDiffculty_level_1() {
        return diffculty_level_1;
    }

    public int getDiffculty_level_2() {
        return diffculty_level_2;
    }

    public int getDiffculty_level_3() {
        return diffculty_level_3;
    }

    public int getSerial() {
        return serial;
    }
}
