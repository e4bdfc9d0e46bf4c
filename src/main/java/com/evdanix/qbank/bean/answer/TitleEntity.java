package com.evdanix.qbank.bean.answer;

import java.util.ArrayList;
import java.util.List;

/**
 * A question as the server sends it (Gson), with the user's work on it kept beside: its answers,
 * score, mark, time and the answer screen's states. A material question holds its sub-questions in
 * childTitles.
 */
public class TitleEntity {

    public long titleId;
    /** The kind of question (single choice, multiple choice, material ...). */
    public int typeModel;
    public String typeName;
    /** How the kind is marked, shown with it. */
    public String tiJudge;
    /** The stem (HTML) and its audio. */
    public String des;
    public String desAudio;
    public List<String> options;
    /** The right answers and the user's, in option order. */
    public List<String> answers;
    public List<String> userAnswers;
    /** The pairs of a paragraph-matching question. */
    public List<String> paragraphMatchs;
    /** How the question is solved (HTML), shown with its answer. */
    public String analysis;
    /** -1 not answered; otherwise the grading the answer screen gives it. */
    public int status = -1;
    /** The full score and the user's (-1 while not scored). */
    public double score;
    public double userScore = -1;
    /** 1 when the user marked the question. */
    public int hadMarked;
    /** Seconds spent on the question. */
    public int useTime;
    /** How far its audio was played. */
    public int currentProgress;
    public boolean analysisState;
    public boolean speechInputState;
    public boolean danTiSubmitState;
    public List<TitleEntity> childTitles = new ArrayList<>();

    public long getTitleId() {
        return titleId;
    }

    /** Whether the analysis is shown. */
    public boolean isAnalysisState() {
        return analysisState;
    }

    public void setAnalysisState(boolean analysisState) {
        this.analysisState = analysisState;
    }
}
