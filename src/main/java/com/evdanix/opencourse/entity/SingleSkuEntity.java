/*
 * A plain data holder for one SKU entry, combining ids, ordering and selection flags with display
 * names, image URLs, contact fields and four sort strings. Every String getter turns a null field
 * into an empty string, so callers can use the result without a null check. The setters store
 * values unchanged, null included. Numeric and boolean fields hold the Java defaults of 0 and
 * false until they are set.
 */
package com.evdanix.opencourse.entity;

public class SingleSkuEntity {

    /**
     * Starts false until setSelect is called.
     */
    private boolean isSelect;
    private int id;
    private int groupId;
    private String function;
    private String name;
    private boolean isDel;
    private int orderNum;
    /**
     * Boxed, unlike the other ids, so it stays null when no value was set.
     */
    private Long skuId;
    private long collegeId;
    private String class_integral;
    private String xiaoneng;
    private String meiQiaId;
    private String qqNum;
    private String wechat;
    private String checkedSkuImgUrl;
    private String uncheckedSkuImgUrl;
    private String sort_tk;
    private String sort_bb;
    private String sort_dy;
    private String sort_sp;

    public String getCheckedSkuImgUrl() {
        // Returns the stored URL, or an empty string when it is null, so an unset URL and an empty
        // one look the same to callers.
        return checkedSkuImgUrl == null ? "" : checkedSkuImgUrl;
    }

    public String getClass_integral() {
        return class_integral == null ? "" : class_integral;

    }

    public long getCollegeId() {
        return collegeId;
    }

    public String getFunction() {
        return function == null ? "" : function;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getMeiQiaId() {
        return meiQiaId == null ? "" : meiQiaId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getQqNum() {
        return qqNum == null ? "" : qqNum;
    }

    /**
     * The only getter here that can return null, since skuId is a boxed Long with no fallback;
     * unboxing the result into a long throws NullPointerException when it is unset.
     */
    public Long getSkuId() {
        return skuId;
    }

    public String getSort_bb() {
        return sort_bb == null ? "" : sort_bb;
    }

    public String getSort_dy() {
        return sort_dy == null ? "" : sort_dy;
    }

    public String getSort_sp() {
        return sort_sp == null ? "" : sort_sp;
    }

    public String getSort_tk() {
        return sort_tk == null ? "" : sort_tk;
    }

    public String getUncheckedSkuImgUrl() {
        return uncheckedSkuImgUrl == null ? "" : uncheckedSkuImgUrl;
    }

    public String getWechat() {
        return wechat == null ? "" : wechat;
    }

    public String getXiaoneng() {
        return xiaoneng == null ? "" : xiaoneng;

    }

    /**
     * Returns the flag as stored, which is false unless setDel(true) was called.
     */
    public boolean isDel() {
        return isDel;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCheckedSkuImgUrl(String checkedSkuImgUrl) {
        this.checkedSkuImgUrl = checkedSkuImgUrl;
    }

    public void setClass_integral(String class_integral) {
        this.class_integral = class_integral;
    }

    public void setCollegeId(long collegeId) {
        this.collegeId = collegeId;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeiQiaId(String meiQiaId) {
        this.meiQiaId = meiQiaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Accepts null, which getSkuId then returns as it is.
     */
    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public void setSort_bb(String sort_bb) {
        this.sort_bb = sort_bb;
    }

    public void setSort_dy(String sort_dy) {
        this.sort_dy = sort_dy;
    }

    public void setSort_sp(String sort_sp) {
        this.sort_sp = sort_sp;
    }

    public void setSort_tk(String sort_tk) {
        this.sort_tk = sort_tk;
    }

    public void setUncheckedSkuImgUrl(String uncheckedSkuImgUrl) {
        this.uncheckedSkuImgUrl = uncheckedSkuImgUrl;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * Null is stored as given, and getXiaoneng later reports it as an empty string.
     */
    public void setXiaoneng(String xiaoneng) {
        this.xiaoneng = xiaoneng;
    }
}
