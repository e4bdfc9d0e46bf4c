/*
 * Reads the subject list cached in the "qbank-setting" preferences under a key built from the
 * current sku code, and turns each element of the stored JSON array into a HomeSubjectEntity.
 */
package com.evdanix.qbank.ui.home

import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.bean.home.HomeSubjectEntity
import com.google.gson.Gson
import com.google.gson.JsonParser

internal fun loadCachedSubjects(): ArrayList<HomeSubjectEntity>? {
    // An empty stored string counts as no cache, so the caller gets null rather than an empty
    // list.
    if (SPUtils.getInstance("qbank-setting").getString("qbank_transfer_subject_data_${QbankApi.getSkuCode()}").isNotEmpty()) {
        val jsonElements = JsonParser().parse(SPUtils.getInstance("qbank-setting").getString("qbank_transfer_subject_data_${QbankApi.getSkuCode()}")).asJsonArray
        val gson = Gson()
        val subjects = ArrayList<HomeSubjectEntity>()
        for (jsonElement in jsonElements) {
            subjects.add(gson.fromJson(jsonElement, HomeSubjectEntity::class.java))
        }
        return subjects
    } else {
        return null
    }
}
