package com.example.duia.olqbank.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of the answer card: the questions of one question type (typecode) in card order.
 */
public class ReadyPaper implements Serializable {

    private ArrayList<ReadyPaperMap> arr;
    private int typecode;

    public ArrayList<ReadyPaperMap> getArr() {
        return arr;
    }

    public void setArr(ArrayList<ReadyPaperMap> arr) {
        this.arr = arr;
    }

    public int getTypecode() {
        return typecode;
    }

    public void setTypecode(int typecode) {
        this.typecode = typecode;
    }
}
