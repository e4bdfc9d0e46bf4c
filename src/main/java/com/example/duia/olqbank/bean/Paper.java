package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A paper of the question bank: type 2 belongs to a chapter (chapter_code), type 3 is a real or
 * mock paper, listed by paper_order and, for the civil-service sku, by area (a city id).
 */
@Table(name = "ti_paper")
public class Paper implements Serializable {

    private int id;
    private String name;
    private int sku_code;
    private int subject_code;
    private int type;
    private int chapter_code;
    private int area;
    private int paper_order;
    private int total_score;
    private int totalcount;
    private int answer_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSku_code() {
        return sku_code;
    }

    public void setSku_code(int sku_code) {
        this.sku_code = sku_code;
    }

    public int getSubject_code() {
        return subject_code;
    }

    public void setSubject_code(int subject_code) {
        this.subject_code = subject_code;
    }

    public int getType() {
        return type;
    }

    public int getChapter_code() {
        return chapter_code;
    }

    public int getTotal_score() {
        return total_score;
    }

    public int getTotalcount() {
        return totalcount;
    }

    /** The minutes the paper allows. */
    public int getAnswer_date() {
        return answer_date;
    }
}
