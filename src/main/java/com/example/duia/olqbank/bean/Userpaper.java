/*
 * Holds one user paper row. The nineteen-argument constructor sets every field, including id and
 * status. Setters cover the timing fields, the grading results (getScore, score_rate,
 * right_titles_number), status and sync, so a paper can move from open to graded on the same
 * object.
 */
package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The user's work on one paper. A paper started here gets a negative id (Userpaper_Dao) and sync
 * -1. status: 1 open, 2 done but not handed in, 3 graded, with getScore, score_rate (percent
 * right) and right_titles_number. userpaper_source is the practice type (chapter, topic...).
 * Times are epoch milliseconds, use_time a duration in milliseconds.
 */
@Table(name = "Userpaper")
public class Userpaper implements Serializable {

    /**
     * id is given to the constructor and has no setter, so it cannot change after construction.
     */
    private int id;
    private int sku_id;
    private String name;
    private int subject_code;
    private int paper_id;
    private int user_id;
    private long begin_time;
    private long end_time;
    /**
     * A long, like begin_time and end_time, so a duration in milliseconds does not overflow as an
     * int could after about 24 days.
     */
    private long use_time;
    private int total_score;
    private int totalcount;
    /**
     * The field really is named getScore, so its getter is getGetScore and its setter setGetScore.
     */
    private double getScore;
    /**
     * An int, so the percent must be a whole number; for example, 2 right out of 3 is 66.67
     * percent and can only be stored as 66 or 67.
     */
    private int score_rate;
    /**
     * right_titles_number has a setter but no getter here.
     */
    private int right_titles_number;
    private int status;
    private int sync;
    private String create_time;
    private String update_time;
    private String userpaper_source;

    public Userpaper() {
    }

    /**
     * Arguments follow the field order from id to userpaper_source; getScore is the only double
     * among them, so the int neighbours can be swapped and still compile.
     */
    public Userpaper(int id, int sku_id, String name, int subject_code, int paper_id, int user_id, long begin_time,
                     long end_time, long use_time, int total_score, int totalcount, double getScore, int score_rate,
                     int right_titles_number, int status, int sync, String create_time, String update_time,
                     String userpaper_source) {
        this.id = id;
        this.sku_id = sku_id;
        this.name = name;
        this.subject_code = subject_code;
        this.paper_id = paper_id;
        this.user_id = user_id;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.use_time = use_time;
        this.total_score = total_score;
        this.totalcount = totalcount;
        this.getScore = getScore;
        this.score_rate = score_rate;
        this.right_titles_number = right_titles_number;
        this.status = status;
        this.sync = sync;
        this.create_time = create_time;
        this.update_time = update_time;
        this.userpaper_source = userpaper_source;
    }

    public int getId() {
        return id;
    }

    public int getPaper_id() {
        return paper_id;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getUse_time() {
        return use_time;
    }

    public void setUse_time(long use_time) {
        this.use_time = use_time;
    }

    public double getGetScore() {
        return getScore;
    }

    public void setGetScore(double getScore) {
        this.getScore = getScore;
    }

    public int getScore_rate() {
        return score_rate;
    }

    public void setScore_rate(int score_rate) {
        this.score_rate = score_rate;
    }

    public void setRight_titles_number(int right_titles_number) {
        this.right_titles_number = right_titles_number;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This is the only way to change status, for example from 1 to 3 once a paper is graded.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
