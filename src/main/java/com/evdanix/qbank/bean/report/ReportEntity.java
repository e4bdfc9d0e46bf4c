package com.evdanix.qbank.bean.report;

import com.evdanix.qbank.bean.answer.TitleTypeEntity;

import java.util.List;

/**
 * The report of a handed-in paper as the server sends it (Gson): the paper, when it was handed in,
 * the counts and rates of its answers, and what the share picture of a report shows beside them
 * (rank, the earlier results' curve, the exam points, the answer sheet).
 */
public class ReportEntity {

    /** The paper's id and name, and when it was handed in (ms). */
    public String id;
    public String name;
    public long recordTime;
    /** Its questions, and how many of them were answered right and wrong. */
    public int count;
    public int rightCount;
    public int errorCount;
    /** The score, or the accuracy in %, by the kind of paper; the % of candidates beaten; the site's average. */
    public double correct;
    public double overcome;
    public double avgCorrect;
    public String difficulty;
    /** Seconds used. */
    public long totleTime;
    /** The rank among totleNum candidates (mock exams). */
    public int ranking;
    public int totleNum;
    public int pointCount;
    /** The earlier results, one a paper, oldest first. */
    public List<Correc> correctArr;
    public List<PointInfo> pointInfos;
    public List<PointInfo> pointInfosForAi;
    /** The questions by type with the user's results, as the answer card shows them. */
    public List<TitleTypeEntity> answerSheetList;

    /** One earlier result: a score or an accuracy in %. */
    public static class Correc {
        public float correct;
    }

    /** An exam point of the paper: its questions, how many were right, its accuracy in %. */
    public static class PointInfo {
        public String name;
        public int count;
        public int rightCount;
        public double correct;
    }
}
