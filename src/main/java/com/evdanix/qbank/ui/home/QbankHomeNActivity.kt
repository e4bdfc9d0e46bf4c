/*
 * Hosts a QbankHomeFragment in the fl_layout container, created in initView with the "isFromTab"
 * argument set to false, and returns a plain BaseViewModel; data loading, listeners and styling
 * are left to the fragment.
 */
package com.evdanix.qbank.ui.home

import android.os.Bundle
import android.view.View
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity

class QbankHomeNActivity : QbankBaseActivity() {

    private var homeFragment: QbankHomeFragment? = null
    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_home_n
    }

    override fun initView(view: View?) {
        homeFragment = QbankHomeFragment()
        /*判断是否是tab过来的数据*/
        val bundle = Bundle()
        bundle.putBoolean("isFromTab",false)
        homeFragment?.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        // replace swaps out any fragment already in the container instead of stacking a second one
        // on top.
        transaction.replace(R.id.fl_layout,homeFragment!!).commit()
    }

    override fun initViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
    }

    override fun initStyle() {
    }
}
