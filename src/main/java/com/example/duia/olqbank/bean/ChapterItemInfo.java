package com.example.duia.olqbank.bean;

import java.util.ArrayList;

/**
 * The chapter list of a subject: its chapters and, at the same index, each chapter's papers.
 */
public class ChapterItemInfo {

    private ArrayList<ChapterInfo> chapterInfos;
    private ArrayList<ArrayList<Paper>> paperLists;

    public ArrayList<ChapterInfo> getChapterInfos() {
        return chapterInfos;
    }

    public void setChapterInfos(ArrayList<ChapterInfo> chapterInfos) {
        this.chapterInfos = chapterInfos;
    }

    public ArrayList<ArrayList<Paper>> getPaperLists() {
        return paperLists;
    }

    public void setPaperLists(ArrayList<ArrayList<Paper>> paperLists) {
        this.paperLists = paperLists;
    }
}
