/*
 * A mutable twin of Expression with the same eight fields, each with a getter and setter, so an
 * XML reader can fill it one value at a time.
 */
package com.evdanix.living_sdk.living.emotion;

/** An entry read back from the pack's XML (living_gift.xml, living_emotion.xml). */
public class Gift {
    /**
     * The int fields default to 0, so a 0 read back can mean either a stored zero or a value that
     * was never set.
     */
    private int id;
    private int state;
    private String imgKey;
    private int type;
    private String fileName;
    private String fileUrl;
    /**
     * orderNum is a string here too, so any ordering by it is textual unless the value is
     * converted.
     */
    private String orderNum;
    private String imgKeyName;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getImgKey() { return imgKey; }
    public void setImgKey(String imgKey) { this.imgKey = imgKey; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getOrderNum() { return orderNum; }
    public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
    public String getImgKeyName() { return imgKeyName; }
    public void setImgKeyName(String imgKeyName) { this.imgKeyName = imgKeyName; }
}
