package com.evdanix.living_sdk.living;

/**
 * One outline entry of a replay: a page of a document and the play time at which it shows.
 * Stored through xUtils (ChapterInfoUtils).
 */
public class ChapterInfo {
    private int id;
    private String docId;
    private String docName;
    private int docPageNum;
    private int docType;
    private int pageTimeStamp;
    private String pageTitle;
    /** 1 not reached, 2 playing, 3 played. */
    private int playState;

    public String getDocId() { return docId; }
    public void setDocId(String docId) { this.docId = docId; }
    public void setDocName(String docName) { this.docName = docName; }
    public void setDocPageNum(int docPageNum) { this.docPageNum = docPageNum; }
    public void setDocType(int docType) { this.docType = docType; }
    public int getPageTimeStamp() { return pageTimeStamp; }
    public void setPageTimeStamp(int pageTimeStamp) { this.pageTimeStamp = pageTimeStamp; }
    public String getPageTitle() { return pageTitle; }
    public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }
    public int getPlayState() { return playState; }
    public void setPlayState(int playState) { this.playState = playState; }
}
