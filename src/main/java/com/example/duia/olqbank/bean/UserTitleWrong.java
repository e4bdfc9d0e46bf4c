/*
 * Holds one wrong-question row. The twelve-argument constructor sets every field except id,
 * is_right, special1_id and special2_id, which stay 0 until their setters run. Setters let status,
 * is_right, the source, both exam-point levels and the special practice ids be rewritten on an
 * existing object, while only id and title_id can be read back.
 */
package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A question the user got wrong: status 1 while it stays wrong, -1 once answered right again.
 * wrongtitle_source is the practice type; exampoint1_id/exampoint2_id and special1_id/special2_id
 * the exam point or special practice it was met in.
 */
@Table(name = "user_title_wrong")
public class UserTitleWrong implements Serializable {

    private int id;
    private int sku_id;
    private String sku_name;
    private int subject_code;
    private int paper_id;
    private int user_id;
    private int title_id;
    private int type_code;
    /**
     * status has a setter but no getter here, so it is written through this class but never read.
     */
    private int status;
    private int exampoint2_id;
    private int exampoint1_id;
    private String wrongtitle_source;
    private String create_time;
    /**
     * is_right is not a constructor argument, so it reads 0 until setIs_right runs.
     */
    private int is_right;
    private int special1_id;
    private int special2_id;

    public UserTitleWrong() {
    }

    /**
     * exampoint2_id comes before exampoint1_id, following the field order; both are int, so
     * swapping them compiles without error.
     */
    public UserTitleWrong(int sku_id, String sku_name, int subject_code, int paper_id, int user_id, int title_id,
                          int type_code, int status, int exampoint2_id, int exampoint1_id, String wrongtitle_source,
                          String create_time) {
        this.sku_id = sku_id;
        this.sku_name = sku_name;
        this.subject_code = subject_code;
        this.paper_id = paper_id;
        this.user_id = user_id;
        this.title_id = title_id;
        this.type_code = type_code;
        this.status = status;
        this.exampoint2_id = exampoint2_id;
        this.exampoint1_id = exampoint1_id;
        this.wrongtitle_source = wrongtitle_source;
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitle_id() {
        return title_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    /**
     * The source and both exam-point levels can be replaced after construction, so one row can be
     * moved to the practice in which the question was last met.
     */
    public void setWrongtitle_source(String wrongtitle_source) {
        this.wrongtitle_source = wrongtitle_source;
    }

    public void setExampoint1_id(int exampoint1_id) {
        this.exampoint1_id = exampoint1_id;
    }

    public void setExampoint2_id(int exampoint2_id) {
        this.exampoint2_id = exampoint2_id;
    }

    /**
     * The special practice ids are set only through these setters, never by the constructor.
     */
    public void setSpecial1_id(int special1_id) {
        this.special1_id = special1_id;
    }

    public void setSpecial2_id(int special2_id) {
        this.special2_id = special2_id;
    }
}
