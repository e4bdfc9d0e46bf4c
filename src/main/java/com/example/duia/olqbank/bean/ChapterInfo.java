package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A chapter of a subject (type_code 2, parent_id 0 at the first level), in sortNum order, with
 * the first-level exam point it covers.
 */
@Table(name = "ti_chapter_info")
public class ChapterInfo implements Serializable {

    private int id;
    private String name;
    private int type_code;
    private int sku;
    private int subject_code;
    private int parent_id;
    private int sortNum;
    private int exampoint_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getExampoint_id() {
        return exampoint_id;
    }
}
