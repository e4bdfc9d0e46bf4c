package com.example.duia.olqbank.bean;

import java.io.Serializable;

/**
 * One cell of the answer card: the question (titleId, typeCode), its place in the pager (posit)
 * and whether it was answered right (1), wrong (0) or not at all (-1) (ifDo).
 */
public class ReadyPaperMap implements Serializable {

    private int ifDo;
    private int posit;
    private int titleId;
    private int typeCode;

    public int getIfDo() {
        return ifDo;
    }

    public void setIfDo(int ifDo) {
        this.ifDo = ifDo;
    }

    public int getPosit() {
        return posit;
    }

    public void setPosit(int posit) {
        this.posit = posit;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
