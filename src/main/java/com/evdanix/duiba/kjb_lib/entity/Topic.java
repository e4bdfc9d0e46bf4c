/*
 * A topic that serves as both a list item and a cached database row. Fields with a Column
 * annotation are stored in the Topic table by xUtils. The images, replyUsers and banner fields
 * have none, so they exist only on the object in memory, and a topic read back from the table has
 * all three null. Its pictures survive a round trip only as the imagesArray string. The getters
 * and setters only move values in and out, with no checks.
 */
package com.evdanix.duiba.kjb_lib.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;
import java.util.List;

/**
 * A topic row of a list; the list pages are kept as the offline cache of their category (localType, localCategoryId, groupId, in sortNum order).
 */
@Table(name = "Topic")
public class Topic implements Serializable {

    /**
     * The server's topic id is the primary key as given, because NoAutoIncrement stops the
     * database from assigning one, so the table holds at most one row per topic id.
     */
    @Column(column = "id")
    @NoAutoIncrement
    private int id;

    @Column(column = "title")
    private String title;

    /**
     * Stored as the string it arrived as; no parsing or time zone is applied.
     */
    @Column(column = "date")
    private String date;

    @Column(column = "userId")
    private int userId;

    @Column(column = "userName")
    private String userName;

    @Column(column = "userImage")
    private String userImage;

    @Column(column = "vip")
    private int vip;

    /**
     * Like vip and top, an int flag stored as received; nothing here limits it to 0 or 1.
     */
    @Column(column = "light")
    private int light;

    @Column(column = "top")
    private int top;

    @Column(column = "topicType")
    private int topicType;

    @Column(column = "isClass")
    private int isClass;

    @Column(column = "categoryName")
    private String categoryName;

    /**
     * Picture addresses for display; without a Column annotation this list is not stored, so a row
     * loaded from the table has it null.
     */
    private List<String> images;

    /**
     * The stored text form of the pictures and the only one that survives the table; nothing in
     * this class keeps it in step with images.
     */
    @Column(column = "imagesArray")
    private String imagesArray;

    @Column(column = "upNum")
    private int upNum;

    /**
     * The current user's like state for this topic; because it is a column, a cached row keeps it
     * as it was when saved.
     */
    @Column(column = "upYet")
    private int upYet;

    @Column(column = "viewNum")
    private int viewNum;

    @Column(column = "replyNum")
    private int replyNum;

    /**
     * The latest repliers for the list item; this is not a column, so it is lost when the topic is
     * read back from the cache.
     */
    private List<TopicReplyUser> replyUsers;

    /**
     * Not a column either, so it is null on every row loaded from the table.
     */
    private Banner banner;

    /**
     * The class never assigns this; rows saved without setting it all share 0 and so lose their
     * relative order.
     */
    @Column(column = "sortNum")
    private int sortNum;

    @Column(column = "groupId")
    private int groupId;

    /**
     * Local bookkeeping rather than topic data: together with groupId and localType it names the
     * cached list a row belongs to, so a wrong value files the row under another list.
     */
    @Column(column = "localCategoryId")
    private int localCategoryId;

    @Column(column = "localType")
    private int localType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getIsClass() {
        return isClass;
    }

    public void setIsClass(int isClass) {
        this.isClass = isClass;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getImagesArray() {
        return imagesArray;
    }

    public void setImagesArray(String imagesArray) {
        this.imagesArray = imagesArray;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getUpYet() {
        return upYet;
    }

    public void setUpYet(int upYet) {
        this.upYet = upYet;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public List<TopicReplyUser> getReplyUsers() {
        return replyUsers;
    }

    public void setReplyUsers(List<TopicReplyUser> replyUsers) {
        this.replyUsers = replyUsers;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLocalCategoryId() {
        return localCategoryId;
    }

    public void setLocalCategoryId(int localCategoryId) {
        this.localCategoryId = localCategoryId;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }
}
