/*
 * Shows an intro screen for fast training, then starts the fast-train answer flow and closes. A
 * boolean in "qbank-setting", keyed by the current subject id and user id, records that the start
 * button was pressed. Later visits for the same pair skip the screen and start at once from
 * initData.
 */
package com.evdanix.qbank.ui.home

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.api.QbankConfig
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity

class QbankFastTrainActivity : QbankBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_fasttrain
    }

    override fun initView(view: View?) {
    }

    override fun initViewModel(): BaseViewModel? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (SPUtils.getInstance("qbank-setting").getBoolean("fasttrain${QbankApi.getSubjectId()}${QbankConfig.getUserId()}", false)) {
            startFastTrain()
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.qbank_fl_fast_back).setOnClickListener { finish() }
        findViewById<View>(R.id.qbank_tv_fast_start).setOnClickListener {
            SPUtils.getInstance("qbank-setting").put("fasttrain${QbankApi.getSubjectId()}${QbankConfig.getUserId()}", true)
            startFastTrain()
        }
    }

    private fun startFastTrain() {
        AnswerSubmitBuilder(baseContext, 12, -1).setSubjectId(QbankApi.getSubjectId().toString()).start()
        // finish runs right after start, so this screen does not stay on the back stack.
        finish()
    }

    override fun initStyle() {}
}
