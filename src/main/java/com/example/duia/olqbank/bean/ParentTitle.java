package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The material of a material question, which its child questions name in parent_id.
 */
@Table(name = "ti_parent_title")
public class ParentTitle {

    private int id;
    private String des;
    private int type_code;

    public String getDes() {
        return des;
    }

    public int getType_code() {
        return type_code;
    }
}
