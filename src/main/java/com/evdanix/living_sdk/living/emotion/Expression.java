/*
 * A record of one pack entry that is filled only through its constructor and read through getters,
 * since it has no setters; Gift holds the same eight fields with setters.
 */
package com.evdanix.living_sdk.living.emotion;

/** An emoticon or gift of the pack (type 1 emoticon, 2 gift; state 1 in use). */
public class Expression {
    private int id;
    private int state;
    private String imgKey;
    private int type;
    private String fileName;
    private String fileUrl;
    /**
     * orderNum is text, so any ordering by it compares characters: 10 sorts before 9 unless the
     * value is parsed first.
     */
    private String orderNum;
    private String imgKeyName;

    public Expression(int id, int state, String imgKey, int type, String fileName, String fileUrl, String orderNum, String imgKeyName) {
        this.id = id;
        this.state = state;
        this.imgKey = imgKey;
        this.type = type;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.orderNum = orderNum;
        this.imgKeyName = imgKeyName;
    }

    public int getId() { return id; }
    public int getState() { return state; }
    public String getImgKey() { return imgKey; }
    public int getType() { return type; }
    public String getFileName() { return fileName; }
    public String getFileUrl() { return fileUrl; }
    public String getOrderNum() { return orderNum; }
    public String getImgKeyName() { return imgKeyName; }
}
