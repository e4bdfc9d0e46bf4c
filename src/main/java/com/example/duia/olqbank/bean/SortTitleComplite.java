package com.example.duia.olqbank.bean;

import java.util.ArrayList;

/**
 * The child questions of the material questions of one question type, in card order.
 */
public class SortTitleComplite {

    private int type_code;
    private ArrayList<Title> arrlist;

    public int getType_code() {
        return type_code;
    }

    public void setType_code(int type_code) {
        this.type_code = type_code;
    }

    public ArrayList<Title> getArrlist() {
        return arrlist;
    }

    public void setArrlist(ArrayList<Title> arrlist) {
        this.arrlist = arrlist;
    }
}
