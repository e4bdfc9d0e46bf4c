/*
 * Persistent record of the NPS prompt state, mapped by xUtils annotations to the NpsBean table,
 * with a getter and setter per column. It holds the configuration passed to NpsConfig.creat, the
 * current user and app version, a launch counter, the versionSymbol state code and the resume
 * flag. NpsConfig reads it with findFirst, changes it through the setters and writes it back with
 * save or update.
 */
package com.evdanix.nps_sdk.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Table and column names come from these annotations, so renaming a Java field does not rename its
 * column.
 */
@Table(name = "NpsBean")
public class NpsBean {

    //记录ID
    @Column(column = "id")
    @Id
    private int id;

    //app名称
    @Column(column = "appName")
    private String appName;

    //版本号
    @Column(column = "version")
    private String version;

    //版本号
    @Column(column = "versionCode")
    private int versionCode;

    //平台名称(默认 1)
    @Column(column = "platform")
    private int platform;

    //应用类型
    @Column(column = "appType")
    private int appType;

    //分数
    @Column(column = "score")
    private int score;

    //用户id
    @Column(column = "userId")
    private int userId;

    //打开次数
    @Column(column = "openTimes")
    private long openTimes;

    //配置打开次数
    @Column(column = "openTimesConfig")
    private long openTimesConfig;

    //配置使用时间
    @Column(column = "useTimeLongConfig")
    private long useTimeLongConfig;

    //version升级标志
    @Column(column = "versionSymbol")
    private int versionSymbol;

    //是否开启
    @Column(column = "isOpen")
    private boolean isOpen;

    //上线环境
    @Column(column = "environment")
    private int environment;

    //是否处于恢复状态
    @Column(column = "resume")
    private boolean resume;

    /**
     * NpsConfig.creat uses this constructor when no row exists yet and then fills the fields
     * through setters.
     */
    public NpsBean(){

    }

    /**
     * Sets every column in one call; note that versionCode comes fourth, right after the version
     * string.
     */
    public NpsBean(int id, String appName, String version,int versionCode ,int platform, int appType, int score, int userId, long openTimes, long openTimesConfig, long useTimeLongConfig, int versionSymbol, boolean isOpen,int environment,boolean resume) {
        this.id = id;
        this.appName = appName;
        this.version = version;
        this.versionCode = versionCode;
        this.platform = platform;
        this.appType = appType;
        this.score = score;
        this.userId = userId;
        this.openTimes = openTimes;
        this.openTimesConfig = openTimesConfig;
        this.useTimeLongConfig = useTimeLongConfig;
        this.versionSymbol = versionSymbol;
        this.isOpen = isOpen;
        this.environment = environment;
        this.resume = resume;
    }

    /**
     * True between NpsConfig.resume and NpsConfig.pause; openNps only starts the survey while it
     * is true.
     */
    public boolean isResume() {
        return resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    /**
     * Package versionCode; creat compares it with the installed one, and together with userId it
     * keys UserSave lookups.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Despite the name, NpsConfig stores the package name here.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Version name string; backgroudNet trims it before sending it to the server.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Launch counter; the prompt is scheduled once it reaches openTimesConfig.
     */
    public long getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(long openTimes) {
        this.openTimes = openTimes;
    }

    public long getOpenTimesConfig() {
        return openTimesConfig;
    }

    public void setOpenTimesConfig(long openTimesConfig) {
        this.openTimesConfig = openTimesConfig;
    }

    /**
     * Used by NpsConfig as an alarm delay in milliseconds.
     */
    public long getUseTimeLongConfig() {
        return useTimeLongConfig;
    }

    public void setUseTimeLongConfig(long useTimeLong) {
        this.useTimeLongConfig = useTimeLong;
    }

    /**
     * State code: 0 not yet rated, 1 rated, -1 score waiting for upload, -2 direct pop-up
     * requested.
     */
    public int getVersionSymbol() {
        return versionSymbol;
    }

    public void setVersionSymbol(int versionSymbol) {
        this.versionSymbol = versionSymbol;
    }

    /**
     * creat always sets this to true; doNpsThing does nothing while it is false.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
