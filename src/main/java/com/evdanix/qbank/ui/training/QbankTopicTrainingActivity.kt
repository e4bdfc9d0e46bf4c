package com.evdanix.qbank.ui.training

import android.view.View
import com.evdanix.qbank.R
import com.evdanix.qbank.base.QbankBaseActivity

/**
 * Topic training, opened from the home's module grid (code 20): this version of the module holds
 * no topic-training papers, so the screen says so under its title bar.
 */
class QbankTopicTrainingActivity : QbankBaseActivity() {

    override fun getLayoutId(): Int = R.layout.qbank_list_activity_training

    override fun initView(view: View) {
        view.findViewById<View>(R.id.qbank_training_back).setOnClickListener { finish() }
    }
}
