package com.example.duia.olqbank.bean;

/**
 * The child questions of one material question (parentId).
 */
public class BmList {

    private final int parentId;

    public BmList(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }
}
