/*
 * Holds one answer row; the eighteen-argument constructor fills every field except id,
 * special1_id, special2_id and end_time, which stay 0 until their setters run. Setters exist only
 * for id, answer, both gradings, the first-level exam point, the special practice ids, end_time
 * and sync, so all other fields are fixed once built.
 */
package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The user's answer to one question: of a user paper (user_paper_id), or -1 for the exam-point
 * and special practices. is_right: -1 not graded, 0 wrong, 1 right; second_is_right is the
 * grading the practices count. answer_source is the practice type; exampoint_id and
 * first_exampoint_id the second- and first-level exam point practised, special1_id and
 * special2_id the special practice.
 */
@Table(name = "user_paper_answer")
public class UserPaperAnswer implements Serializable {

    /**
     * The constructor leaves id at 0, and setId is the only place it is assigned here.
     */
    private int id;
    private int user_paper_id;
    private int title_id;
    private int title_type;
    private String answer;
    private int is_right;
    /**
     * Creation and update times are strings here, while end_time below is a long, so the two kinds
     * of time are kept in different forms.
     */
    private String create_time;
    private String update_time;
    private int use_time;
    private double score;
    private int sync;
    private String title_des;
    private String analyze;
    private int diffculty_level;
    private int exampoint_id;
    private String answer_source;
    private int first_exampoint_id;
    private int second_is_right;
    private int subject_code;
    private int special1_id;
    private int special2_id;
    /**
     * end_time is not a constructor argument; setEnd_time is its only writer here, so it reads 0
     * until that runs.
     */
    private long end_time;

    public UserPaperAnswer() {
    }

    /**
     * Arguments follow the field order from user_paper_id through subject_code; many neighbours
     * share the int or String type, so swapping two of them still compiles.
     */
    public UserPaperAnswer(int user_paper_id, int title_id, int title_type, String answer, int is_right,
                           String create_time, String update_time, int use_time, double score, int sync,
                           String title_des, String analyze, int diffculty_level, int exampoint_id,
                           String answer_source, int first_exampoint_id, int second_is_right, int subject_code) {
        this.user_paper_id = user_paper_id;
        this.title_id = title_id;
        this.title_type = title_type;
        this.answer = answer;
        this.is_right = is_right;
        this.create_time = create_time;
        this.update_time = update_time;
        this.use_time = use_time;
        this.score = score;
        this.sync = sync;
        this.title_des = title_des;
        this.analyze = analyze;
        this.diffculty_level = diffculty_level;
        this.exampoint_id = exampoint_id;
        this.answer_source = answer_source;
        this.first_exampoint_id = first_exampoint_id;
        this.second_is_right = second_is_right;
        this.subject_code = subject_code;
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

    public int getTitle_type() {
        return title_type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public int getSecond_is_right() {
        return second_is_right;
    }

    /**
     * This is set apart from is_right, so one answer can hold two different gradings at once.
     */
    public void setSecond_is_right(int second_is_right) {
        this.second_is_right = second_is_right;
    }

    /**
     * first_exampoint_id is taken by the constructor and can be replaced later through this
     * setter.
     */
    public void setFirst_exampoint_id(int first_exampoint_id) {
        this.first_exampoint_id = first_exampoint_id;
    }

    /**
     * The special practice ids are not constructor arguments, so an answer from a special practice
     * gets them only through these two setters.
     */
    public void setSpecial1_id(int special1_id) {
        this.special1_id = special1_id;
    }

    public void setSpecial2_id(int special2_id) {
        this.special2_id = special2_id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
