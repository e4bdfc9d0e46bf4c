/*
 * Holds one row of a collected question. The constructor takes every field except id, which stays
 * 0 until setId assigns it. Only id and title_id can be read back through this class.
 */
package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A question the user collected, one row for each of its third-level exam points (exampoint3_id,
 * with the second and first levels above it), keeping the question's text (des) and the practice
 * it was collected from (collect_source).
 */
@Table(name = "user_title_collect")
public class UserTitleCollect implements Serializable {

    private int id;
    private int sku_id;
    private String sku_name;
    private int subject_code;
    private int paper_id;
    private int user_id;
    private int title_id;
    private int type_code;
    /**
     * sync is set only through the constructor, and no setter changes it afterwards.
     */
    private int sync;
    private String create_time;
    private String update_time;
    private String paper_name;
    private int title_order;
    private String remark;
    /**
     * Since one row is stored for each third-level exam point, several rows can share title_id and
     * differ only here and in the two levels above.
     */
    private int exampoint3_id;
    private int exampoint2_id;
    private int exampoint1_id;
    private String des;
    private String collect_source;

    public UserTitleCollect() {
    }

    /**
     * Arguments follow the field order from sku_id to collect_source; many neighbours share the
     * int or String type, so swapping two of them still compiles.
     */
    public UserTitleCollect(int sku_id, String sku_name, int subject_code, int paper_id, int user_id, int title_id,
                            int type_code, int sync, String create_time, String update_time, String paper_name,
                            int title_order, String remark, int exampoint3_id, int exampoint2_id, int exampoint1_id,
                            String des, String collect_source) {
        this.sku_id = sku_id;
        this.sku_name = sku_name;
        this.subject_code = subject_code;
        this.paper_id = paper_id;
        this.user_id = user_id;
        this.title_id = title_id;
        this.type_code = type_code;
        this.sync = sync;
        this.create_time = create_time;
        this.update_time = update_time;
        this.paper_name = paper_name;
        this.title_order = title_order;
        this.remark = remark;
        this.exampoint3_id = exampoint3_id;
        this.exampoint2_id = exampoint2_id;
        this.exampoint1_id = exampoint1_id;
        this.des = des;
        this.collect_source = collect_source;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the question, not the row; with one row per exam point, several collect rows can
     * return the same value.
     */
    public int getTitle_id() {
        return title_id;
    }
}
