/*
 * Holds one collected forum post as a row of the MyCollect table mapped by xUtils annotations. It
 * is also a Serializable object that can be passed between components. Author data, counters,
 * yes/no flags, audio, time strings and images are stored as given. Every member is a plain getter
 * or setter except the user name, which falls back to a name built from the user id.
 */
package com.evdanix.duiba.kjb_lib.entity;

import android.text.TextUtils;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * The post id is marked NoAutoIncrement, so the id set from outside is the row key. Saving the
 * same post again therefore targets its existing row instead of adding a copy.
 */
@Table( name = "MyCollect" )
public class MyCollect implements Serializable{

    //贴子id
    @Column( column = "id")
    @NoAutoIncrement
    private int id;
    //内容
    @Column( column = "content")
    private String content ;
    //发帖时间
    @Column( column = "date")
    private String date ;
    //发帖用户昵称
    @Column( column = "userName")
    private String userName ;
    //用户是否是VIP
    @Column( column = "vip")
    private int vip ;
    //是否是帮主
    @Column( column = "isBangzhu")
    private int isBangzhu;
    //是否是讲师
    @Column( column = "isTeacher")
    private int isTeacher;
    //用户头像
    @Column( column = "userImage")
    private String userImage;
    //该帖子是否被收藏
    @Column( column = "isCollect")
    private int isCollect ;
    //标题
    @Column( column = "title")
    private String title ;
    //用户id
    @Column( column = "userId")
    private int userId ;
    //分类id
    @Column( column = "categoryId")
    private int categoryId ;
    //回贴数量
    @Column( column = "replyNum")
    private int replyNum ;
    //浏览数量
    @Column( column = "viewNum")
    private int viewNum ;
    //音频
    @Column( column = "audio")
    private String audio ;
    //音频秒数
    @Column( column = "audioSecond")
    private String audioSecond ;
    //点赞数量
    @Column( column = "upNum")
    private int upNum ;
    //是否置顶
    @Column( column = "top")
    private int top ;
    //是否已赞
    @Column( column = "upYet")
    private int upYet ;
    //被收藏的次数
    @Column( column = "collectCount")
    private int collectCount ;
    //是否是精华
    @Column( column = "light")
    private int light ;
    //分类名
    @Column( column = "groupName")
    private String groupName ;
    //本地排序用的数字
    @Column( column = "sortNums")
    private int sortNums ;
    //回帖列表 展示时间的样式
    @Column( column = "replyType")
    private int replyType ;
    //完整时间
    @Column( column = "fullTime")
    private String fullTime;
    //图片集合
    @Column(column = "images")
    private List<String> images;

    /**
     * images and imageList are separate columns, and neither accessor fills one from the other;
     * code that reads both must set both.
     */
    @Column(column = "imageList")
    private String imageList;

    /**
     * Nothing here assigns sortNums. Unless the saver numbers the posts, every row reads 0 and
     * ordering by it gives no defined order.
     */
    public int getSortNums() {
        return sortNums;
    }

    public void setSortNums(int sortNums) {
        this.sortNums = sortNums;
    }

    public int getIsBangzhu() {
        return isBangzhu;
    }

    public void setIsBangzhu(int isBangzhu) {
        this.isBangzhu = isBangzhu;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * The id is taken as set and never generated locally, so it must be set before saving.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored name when it has text. A null or empty name is replaced by
     * KJBUtils.formatUserName of the user id; for example, an empty name with userId 42 returns
     * formatUserName(42). The replacement is computed on every call and never written back.
     */
    public String getUserName() {
        return TextUtils.isEmpty(userName) ? KJBUtils.formatUserName(getUserId()) : userName;
    }


    /**
     * Stores the raw value, so getUserName may return something other than what was set here.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * vip and the other flags, such as isBangzhu, isTeacher, top, upYet and light, are ints passed
     * through without checks.
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    /**
     * audioSecond is a string, so any duration arithmetic must parse it first.
     */
    public String getAudioSecond() {
        return audioSecond;
    }

    public void setAudioSecond(String audioSecond) {
        this.audioSecond = audioSecond;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getUpYet() {
        return upYet;
    }

    public void setUpYet(int upYet) {
        this.upYet = upYet;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    /**
     * fullTime is kept alongside date. Each has its own setter, and neither is derived from the
     * other.
     */
    public String getFullTime() {
        return fullTime;
    }

    public void setFullTime(String fullTime) {
        this.fullTime = fullTime;
    }

    /**
     * Returns the list object itself, so changes made to it change this post.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * isCollect is an int kept alongside collectCount; setting one does not update the other.
     */
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

}
