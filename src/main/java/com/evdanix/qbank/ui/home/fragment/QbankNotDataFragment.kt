/*
 * Shows a fixed empty-data layout with no view model. Every lifecycle hook here is empty or only
 * calls the base class, so the page has no behaviour or state of its own beyond displaying that
 * layout.
 */
package com.evdanix.qbank.ui.home.fragment

import android.os.Bundle
import android.view.View
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment

class QbankNotDataFragment:QbankBaseFragment() {

    override fun createPresenter(): BaseViewModel? = null
    override fun getLayoutId(): Int=R.layout.nqbank_fragment_not_data2

    override fun initView(view: View) {

    }



    override fun initData(savedInstanceState: Bundle?) {
    }


    /**
     * 加载数据
     */
    override fun loadData() {

    }

    override fun initListener() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
