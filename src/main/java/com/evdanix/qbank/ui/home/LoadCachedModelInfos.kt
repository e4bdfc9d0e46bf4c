package com.evdanix.qbank.ui.home

import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.bean.home.HomeModelInfoEntity
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * The cache key combines the sku code and this fragment's subjectId, and null means nothing is
 * stored. hasVipModel = false runs on both paths, whether or not a cache exists.
 */
internal fun QbankHomeFragment.loadCachedModelInfos(): ArrayList<HomeModelInfoEntity>? {
    return if (SPUtils.getInstance("qbank-setting").getString("qbank_home_moodel_infos_${QbankApi.getSkuCode()}_${subjectId}").isNotEmpty()) {
        val jsonElements = JsonParser().parse(SPUtils.getInstance("qbank-setting").getString("qbank_home_moodel_infos_${QbankApi.getSkuCode()}_${subjectId}")).asJsonArray
        val gson = Gson()
        val models = ArrayList<HomeModelInfoEntity>()
        for (jsonElement in jsonElements) {
            val item = gson.fromJson(jsonElement, HomeModelInfoEntity::class.java)
            models.add(item)
        }
        hasVipModel = false
        models
    } else {
        hasVipModel = false
        null
    }
}
