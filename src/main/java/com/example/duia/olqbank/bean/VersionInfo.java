/*
 * Keeps the current sku, subject and difficulty selection (codes and display names) in one shared
 * instance backed by PrefUtils, so the choice outlives the process. Each getter loads its field
 * from preferences on first use and falls back to a fixed default. Each setter updates both the
 * field and the stored preference, so later reads after a restart see the new value.
 */
package com.example.duia.olqbank.bean;

import android.content.Context;
import android.text.TextUtils;

import com.example.duia.olqbank.utils.PrefUtils;

/**
 * 存储当前版本信息的对象
 */
public class VersionInfo {

    /**
     * Single shared instance created lazily by getInstance. The Context passed on that first call
     * is kept and reused, whatever context later callers pass.
     */
    private static VersionInfo versionInfo = null;
    private Context mContext;
    private int skuCode;
    private int subjectCode;
    private int difficultyCode;
    private String skuName;
    private String subjectName;
    private String difficultyName;

    /**
     * 私有化构造方法
     *
     * @param context 上下文
     */
    private VersionInfo(Context context) {
        this.mContext = context;
    }

    public static VersionInfo getInstance(Context context) {
        if (versionInfo == null) {
            versionInfo = new VersionInfo(context);
        }
        return versionInfo;
    }

    /**
     * 获取当前的skuCode
     *
     * @return 当前的skuCode
     */
    public int getSkuCode() {
        // A value of 0 means not yet loaded, so the preference is read. If the stored value is
        // also 0, the read repeats on every call.
        if(skuCode == 0) {
            skuCode = PrefUtils.getInt(mContext, "skuCode", 563);
        }
        return skuCode;
    }

    /**
     * 设置当前的skuCode
     *
     * @param skuCode 当前要设定的skuCode
     */
    public void setSkuCode(int skuCode) {
        this.skuCode = skuCode;
        // Writes through to preferences at once, so a later getSkuCode or restart sees the same
        // nonzero value without reloading.
        PrefUtils.putInt(mContext, "skuCode", skuCode);
    }

    /**
     * 获取当前的subjectCode
     *
     * @return 当前的subjectCode
     */
    public int getSubjectCode() {
        if(subjectCode == 0) {
            subjectCode = PrefUtils.getInt(mContext, "subjectCode", 567);
        }
        return subjectCode;
    }

    /**
     * 设置当前的subjectCode
     *
     * @param subjectCode 要设定subjectCode
     */
    public void setSubjectCode(int subjectCode) {
        this.subjectCode = subjectCode;
        PrefUtils.putInt(mContext, "subjectCode", subjectCode);
    }

    /**
     * 获取当前设置的难度code
     */
    public int getDifficultyCode() {
        // Same lazy rule as the other codes. The key here is "DifficultyCode" with a capital D,
        // unlike "skuCode", so setter and getter must keep using this exact spelling.
        if(difficultyCode == 0) {
            difficultyCode = PrefUtils.getInt(mContext, "DifficultyCode", 1);
        }
        return difficultyCode;
    }

    /**
     * 设置当前设置的难度code
     */
    public void setDifficultyCode(int difficultyCode) {
        this.difficultyCode = difficultyCode;
        PrefUtils.putInt(mContext, "DifficultyCode", difficultyCode);
    }

    /**
     * 获取当前的skuName
     *
     * @return 当前的skuName
     */
    public String getSkuName() {
        // Names use the null-or-empty test instead of 0. Setting null or "" makes the next call
        // fall back to preferences and their default.
        if(TextUtils.isEmpty(skuName)) {
            skuName = PrefUtils.getString(mContext, "skuName", "");
        }
        return skuName;
    }
    /**
     * 设置当前的skuName
     *
     * @param skuName  要设定skuName
     */
    public void setSkuName(String skuName) {
        this.skuName = skuName;
        PrefUtils.putString(mContext, "skuName", skuName);
    }
    /**
     * 获取当前的subjectName
     *
     * @return 当前的subjectName
     */
    public String getSubjectName() {
        if(TextUtils.isEmpty(subjectName)) {
            subjectName = PrefUtils.getString(mContext, "subjectName", "行政能力测试");
        }
        return subjectName;
    }

    /**
     * 设置当前的subjectName
     *
     * @param subjectName  要设定subjectName
     */
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
        PrefUtils.putString(mContext, "subjectName", subjectName);
    }

    /**
     * 获取当前的DifficultyName
     *
     * @return 当前的DifficultyName
     */
    public String getDifficultyName() {
        if(TextUtils.isEmpty(difficultyName)) {
            difficultyName = PrefUtils.getString(mContext, "DifficultyName", "基础级");
        }
        return difficultyName;
    }

    /**
     * 设置当前的DifficultyName
     *
     * @param difficultyName  要设定DifficultyName
     */
    public void setDifficultyName(String difficultyName) {
        this.difficultyName = difficultyName;
        PrefUtils.putString(mContext, "DifficultyName", difficultyName);
    }
}
