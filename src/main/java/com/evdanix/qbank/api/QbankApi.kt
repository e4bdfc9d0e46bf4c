package com.evdanix.qbank.api

import android.content.Context
import com.evdanix.qbank.utils.AppContextHolder
import com.evdanix.signature.SignatureUtils
import com.example.duia.olqbank.api.Cache
import com.example.duia.olqbank.bean.VersionInfo
import login.LoginState

/**
 * What the question bank works on, from the app it runs in: the app's sku (VersionInfo), the
 * logged-in user (0 when none; every user id below is this one), and the subject chosen in the
 * module, kept per sku in "qbank-setting" (0 and "" until one is chosen).
 */
object QbankApi {

    object UserConfig {
        /** The token this install signs its requests with (the app's SignatureUtils). */
        val token: String
            get() = SignatureUtils.getToken()
    }

    private fun context(): Context = AppContextHolder.getContext()

    private fun settings() = context().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE)

    @JvmStatic
    fun getSkuCode(): Long = VersionInfo.getInstance(context()).skuCode.toLong()

    @JvmStatic
    fun getSubjectId(): Long = settings().getLong("qbank_subject_id_${getSkuCode()}", 0)

    @JvmStatic
    fun setSubjectId(id: Long) {
        settings().edit().putLong("qbank_subject_id_${getSkuCode()}", id).apply()
    }

    @JvmStatic
    fun getSubjectName(): String = settings().getString("qbank_subject_name_${getSkuCode()}", "") ?: ""

    @JvmStatic
    fun setSubjectName(name: String) {
        settings().edit().putString("qbank_subject_name_${getSkuCode()}", name).apply()
    }

    @JvmStatic
    fun subjectId(): Long = getSubjectId()

    @JvmStatic
    fun getSubjectCode(): Long = getSubjectId()

    /** The name reports are titled with: the subject's. */
    @JvmStatic
    fun getTitleName(): String = getSubjectName()

    /** The logged-in user's id, 0 when nobody is logged in. */
    @JvmStatic
    fun getUserId(): Long {
        if (!LoginState.isLogin()) {
            return 0
        }
        Cache.setContext(context())
        return Cache.getUserid().toLong()
    }

    @JvmStatic
    fun userId(): Long = getUserId()

    @JvmStatic
    fun getCurrentUserId(): Long = getUserId()

    @JvmStatic
    fun getCurrentId(): Long = getUserId()

    @JvmStatic
    fun getDefaultId(): Long = getUserId()

    @JvmStatic
    fun getModuleId(): Long = getUserId()

    /** 1 for a VIP member, else 0. */
    @JvmStatic
    fun getVipType(): Int = if (QbankConfig.isVip()) 1 else 0

    /** The app has its consult chat (QbankTrackUtils.toConsult). */
    @JvmStatic
    fun isConsultOpen(): Boolean = true
}
