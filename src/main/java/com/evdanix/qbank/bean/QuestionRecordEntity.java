package com.evdanix.qbank.bean;

/**
 * A paper in the user's practice record (Gson): which paper, of which kind (paperType, as
 * AnswerSubmitBuilder takes it), the user's answer sheet and its status (100 handed in, -1 left
 * midway), how far it got and when.
 */
public class QuestionRecordEntity {

    public String paperId;
    public String userPaperId;
    public String paperName;
    public int paperType;
    public int status = -1;
    public int doneCount;
    public int titleCount;
    public String time;
}
