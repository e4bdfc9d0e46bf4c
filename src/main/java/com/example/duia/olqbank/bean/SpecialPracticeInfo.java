package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A special practice of a sku and subject, in two levels by parent_id (0 at the first), with its
 * question count and the target score it aims at.
 */
@Table(name = "ti_special_practice_info")
public class SpecialPracticeInfo implements Serializable {

    private int id;
    private int parent_id;
    private int skuId;
    private int subId;
    private String name;
    private int title_num;
    private int target_score;

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public int getTitle_num() {
        return title_num;
    }

    public int getTarget_score() {
        return target_score;
    }
}
