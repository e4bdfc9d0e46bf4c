/*
 * Holds a daily-paper question as an xUtils table row keyed by the server's id. The question's own
 * fields are read-only; setters exist only for what the device writes: the user's answer, the
 * submit flag, the time spent, the group and the day. EveryExtTableDao deletes all of these rows
 * on logout.
 */
package com.evdanix.duiba.everyday_exercise.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A question of a daily paper (typeCode 1 single choice, 2 multiple choice, 3 true or false),
 * with the user's answer (selectAnswer), whether the paper was submitted (isSubmit 1) and the time
 * spent on it (answerTime, s). startTime (yyyy-MM-dd) and groupId find a paper by its day.
 */
@Table(name = "Question")
public class Question implements Serializable {

    @Column(column = "id")
    @NoAutoIncrement
    private int id;

    @Column(column = "paperId")
    private int paperId;

    @Column(column = "typeCode")
    private int typeCode;

    @Column(column = "des")
    private String des;

    @Column(column = "itemA")
    private String itemA;

    @Column(column = "itemB")
    private String itemB;

    @Column(column = "itemC")
    private String itemC;

    @Column(column = "itemD")
    private String itemD;

    /**
     * The correct answer as the server sends it, held apart from the user's selectAnswer.
     */
    @Column(column = "answer")
    private String answer;

    @Column(column = "analyzeText")
    private String analyzeText;

    @Column(column = "analyzeVoiceUrl")
    private String analyzeVoiceUrl;

    @Column(column = "analyzeVideoLocalAddress")
    private String analyzeVideoLocalAddress;

    /**
     * Written on the device, and kept until the daily exercise's tables are cleared on logout.
     */
    @Column(column = "selectAnswer")
    private String selectAnswer;

    /**
     * Stays 0 until the device sets it to 1 on submitting.
     */
    @Column(column = "isSubmit")
    private int isSubmit;

    /**
     * Time spent on this question alone, in seconds, set on the device.
     */
    @Column(column = "answerTime")
    private int answerTime;

    @Column(column = "groupId")
    private int groupId;

    /**
     * A day string, unlike Paper.startTime, which is in milliseconds.
     */
    @Column(column = "startTime")
    private String startTime;

    public int getId() {
        return id;
    }

    public int getPaperId() {
        return paperId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getDes() {
        return des;
    }

    public String getItemA() {
        return itemA;
    }

    public String getItemB() {
        return itemB;
    }

    public String getItemC() {
        return itemC;
    }

    public String getItemD() {
        return itemD;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnalyzeText() {
        return analyzeText;
    }

    public String getAnalyzeVoiceUrl() {
        return analyzeVoiceUrl;
    }

    public String getAnalyzeVideoLocalAddress() {
        return analyzeVideoLocalAddress;
    }

    public String getSelectAnswer() {
        return selectAnswer;
    }

    public void setSelectAnswer(String selectAnswer) {
        this.selectAnswer = selectAnswer;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * groupId and startTime have setters but no getters here; they exist only to be stored with
     * the row for lookups by day and group.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
