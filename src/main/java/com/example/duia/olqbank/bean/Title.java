package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A question of the question bank. type_code is one of Constants.TYPE_CODE_*; a child of a
 * material question names it in parent_id (0 for none); diffculty_level is 10 to 50. answer holds
 * the letters of a choice ("A", "ABC"), "正确"/"错误" for a judgement, or the text of the others.
 */
@Table(name = "ti_title")
public class Title implements Serializable {

    private int id;
    private int paper_id;
    private int parent_id;
    private int type_code;
    private int diffculty_level;
    private String des;
    private String answer;
    private String itemA;
    private String itemB;
    private String itemC;
    private String itemD;
    private double score;
    private String analyze_text;
    private String analyze_video_url;
    private String letv_uu_id;
    private String letv_vu_id;

    public int getId() {
        return id;
    }

    public int getPaper_id() {
        return paper_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getType_code() {
        return type_code;
    }

    public int getDiffculty_level() {
        return diffculty_level;
    }

    public String getDes() {
        return des;
    }

    public String getAnswer() {
        return answer;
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

    public double getScore() {
        return score;
    }

    public String getAnalyze_text() {
        return analyze_text;
    }

    public String getAnalyze_video_url() {
        return analyze_video_url;
    }

    public String getLetv_uu_id() {
        return letv_uu_id;
    }

    public String getLetv_vu_id() {
        return letv_vu_id;
    }
}
