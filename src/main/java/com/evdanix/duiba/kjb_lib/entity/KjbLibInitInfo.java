/*
 * Holds the library's start-up settings as a row of the KjbLibInitInfo table mapped by xUtils
 * annotations. The settings cover SKU and group ids, user identity, API environment, push-alias
 * flags, colours and a VIP list. The class is also Serializable, so the whole object can be passed
 * between components. Every method is a plain getter or setter; none checks or converts a value.
 */
package com.evdanix.duiba.kjb_lib.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table( name ="KjbLibInitInfo")
public class KjbLibInitInfo implements Serializable {

    //本地库id，自增长
    @Column( column = "id")
    private int id ;
    /**
     * Ids are plain ints with no initialiser, so an unset value reads as 0.
     */
    @Column( column = "skuId")
    private int skuId ;
    @Column( column = "groupId")
    private int groupId ;
    @Column( column = "appType")
    private int appType ;
    @Column( column = "userId")
    private int userId ;
    /**
     * Free-form environment name that nothing here restricts. RestUtils compares the environment
     * string it reads exactly against test, rdtest, release and sectest, so any other spelling
     * falls to its default host.
     */
    @Column( column = "apiEnv")
    private String apiEnv ;
    //是否允许极光别名绑定，默认允许
    @Column( column = "isAllowJpushAlias")
    private boolean isAllowJpushAlias = true ;
    //是否绑定了极光别名
    @Column( column = "isBindJpushAlias")
    private boolean isBindJpushAlias ;
    /**
     * Colour values are plain ints with no default, so an unset colour reads as 0.
     */
    @Column( column = "pagerSlidingTabStripSelectColor")
    private int pagerSlidingTabStripSelectColor ;
    //论坛主题色
    @Column( column = "mainColor")
    private int mainColor ;
    @Column( column = "mainColorTvColor")
    private int mainColorTvColor ;
    /**
     * groupIds is a string column separate from the int groupId. The two are set independently,
     * and nothing keeps them in step.
     */
    @Column( column = "groupIds")
    private String groupIds ;
    /**
     * Stored as an int rather than a boolean, so any int is accepted without checks.
     */
    @Column( column = "isNeedXiaoNeng")
    private int isNeedXiaoNeng ;
    //逗号分隔的VIP
    @Column( column = "vipSkus")
    private String vipSkus ;
    //显示的用户名
    @Column( column = "userName")
    private String userName ;
    //自定义用户头像
    @Column( column = "userImgUrl")
    private String userImgUrl ;

    public int getIsNeedXiaoNeng() {
        return isNeedXiaoNeng;
    }

    public void setIsNeedXiaoNeng(int isNeedXiaoNeng) {
        this.isNeedXiaoNeng = isNeedXiaoNeng;
    }

    public int getPagerSlidingTabStripSelectColor() {
        return pagerSlidingTabStripSelectColor;
    }

    public void setPagerSlidingTabStripSelectColor(int pagerSlidingTabStripSelectColor) {
        this.pagerSlidingTabStripSelectColor = pagerSlidingTabStripSelectColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getApiEnv() {
        return apiEnv;
    }

    public void setApiEnv(String apiEnv) {
        this.apiEnv = apiEnv;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMainColor() {
        return mainColor;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    public int getMainColorTvColor() {
        return mainColorTvColor;
    }

    public void setMainColorTvColor(int mainColorTvColor) {
        this.mainColorTvColor = mainColorTvColor;
    }


    /**
     * The accessor names drop the is prefix of the field, while the column name still comes from
     * the annotation.
     */
    public boolean isBindJpushAlias() {
        return isBindJpushAlias;
    }

    public void setBindJpushAlias(boolean bindJpushAlias) {
        isBindJpushAlias = bindJpushAlias;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored string unparsed; splitting the comma list is left to callers.
     */
    public String getVipSkus() {
        return vipSkus;
    }

    public void setVipSkus(String vipSkus) {
        this.vipSkus = vipSkus;
    }

    /**
     * A new object starts with alias binding allowed because of the field initialiser; it stays
     * that way until setAllowJpushAlias(false) is called.
     */
    public boolean isAllowJpushAlias() {
        return isAllowJpushAlias;
    }

    public void setAllowJpushAlias(boolean allowJpushAlias) {
        isAllowJpushAlias = allowJpushAlias;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

}
