/*
 * Holds one stored notice record as a mutable bean: nineteen fields, a constructor that sets all
 * of them in declaration order, a no-argument constructor, and a getter and setter for each field.
 * The list screens read the image, title, creation time, end time and id of each record. On a
 * click they write isShow back through setIsShow before the record is persisted again. No field is
 * validated, so any int, long or null string set here is stored as given.
 */
package com.evdanix.notice.model;

public class JpushMessageEntity {
    /**
     * Boxed Long, so it stays null until set. The list screens compare it against a List<Integer>
     * through intValue(), which keeps only the low 32 bits.
     */
    private Long id;
    private int type;//广告类型
    private int position;//通知位置
    private int sku;
    private int appType;//应用id
    private String title;//广告标题
    private String typeContent;//广告投放跳转连接
    private String typeContent2;//广告投放跳转连接第二个参数
    private String image;//广告图片地址
    private int publishType;//广告投放类型
    private long publishTime;//广告投放时间
    private int viewNum;//阅读量
    /**
     * The list screens pass this to new Date(long), so it is read as milliseconds since the epoch,
     * and they sort on it newest first.
     */
    private long createTime;//创建时间
    /**
     * Compared against TimeHelper.getCurrentTime() on a click; once the current time is larger,
     * the notice is treated as expired and is not broadcast.
     */
    private long endTime;//结束时间
    private String params;//其他参数
    private int tagType;//tag类型
    private int order;//排序
    /**
     * Primitive boolean, so it is false after the no-argument constructor; its accessors are named
     * getIsShow and setIsShow rather than isShow.
     */
    private boolean isShow;//是否已经显示
    private int notificationId;//通知id

    /**
     * Arguments map one to one onto the fields in declaration order, so swapping two int or long
     * arguments still compiles; for example, passing position where type belongs stores both
     * values in the wrong fields.
     */
    public JpushMessageEntity(Long id, int type, int position, int sku, int appType, String title, String typeContent, String typeContent2, String image, int publishType, long publishTime, int viewNum, long createTime, long endTime, String params, int tagType, int order, boolean isShow, int notificationId) {
        this.id = id;
        this.type = type;
        this.position = position;
        this.sku = sku;
        this.appType = appType;
        this.title = title;
        this.typeContent = typeContent;
        this.typeContent2 = typeContent2;
        this.image = image;
        this.publishType = publishType;
        this.publishTime = publishTime;
        this.viewNum = viewNum;
        this.createTime = createTime;
        this.endTime = endTime;
        this.params = params;
        this.tagType = tagType;
        this.order = order;
        this.isShow = isShow;
        this.notificationId = notificationId;
    }

    public int getAppType() {
        return appType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getOrder() {
        return order;
    }

    public String getParams() {
        return params;
    }

    public int getPosition() {
        return position;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getSku() {
        return sku;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypeContent() {
        return typeContent;
    }

    public String getTypeContent2() {
        return typeContent2;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeContent(String typeContent) {
        this.typeContent = typeContent;
    }

    public void setTypeContent2(String typeContent2) {
        this.typeContent2 = typeContent2;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Each String field is wrapped in single quotes, and a null one prints as 'null' inside those
     * quotes, exactly like the four-letter text null.
     */
    @Override
    public String toString() {
        return "JpushMessageEntity{" +
                "id=" + id +
                ", type=" + type +
                ", position=" + position +
                ", sku=" + sku +
                ", appType=" + appType +
                ", title='" + title + '\'' +
                ", typeContent='" + typeContent + '\'' +
                ", typeContent2='" + typeContent2 + '\'' +
                ", image='" + image + '\'' +
                ", publishType=" + publishType +
                ", publishTime=" + publishTime +
                ", viewNum=" + viewNum +
                ", createTime=" + createTime +
                ", endTime=" + endTime +
                ", params='" + params + '\'' +
                ", tagType=" + tagType +
                ", order=" + order +
                ", isShow=" + isShow +
                ", notificationId=" + notificationId +
                '}';
    }

    /**
     * Leaves id and every String null, every number zero and isShow false, for callers that fill
     * the record through setters.
     */
    public JpushMessageEntity() {
    }
}
