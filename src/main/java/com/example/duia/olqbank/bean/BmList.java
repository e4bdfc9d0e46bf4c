/*
 * Pairs a material question's id with its child Title list. Both are set once in the constructor,
 * and getList returns that same list object.
 */
package com.example.duia.olqbank.bean;

import java.util.ArrayList;

/**
 * The child questions of one material question (parentId).
 */
public class BmList {

    private final int parentId;
    private final ArrayList<Title> list;

    public BmList(int parentId, ArrayList<Title> list) {
        this.parentId = parentId;
        this.list = list;
    }

    public int getParentId() {
        return parentId;
    }

    public ArrayList<Title> getList() {
        return list;
    }
}
