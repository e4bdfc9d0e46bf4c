package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Links a question to an exam point (ep_id).
 */
@Table(name = "ti_title_exampoint")
public class TitleExampoint {

    private int id;
    private int title_id;
    private int ep_id;

    public int getEp_id() {
        return ep_id;
    }
}
