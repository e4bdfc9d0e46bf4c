/*
 * Shows a network-error page whose underlined retry text, when tapped, asks the hosting page to
 * retry. readArguments stores the listener before initView runs. initView subscribes clicks
 * through a one-second throttle, and each surviving click is logged and forwarded to onRetry. No
 * view model is created, and the data and listener hooks are empty, so the page holds no state
 * beyond the listener and the view.
 */
package com.evdanix.qbank.ui.home.fragment

import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.listener.QbankNetWorkRetryListener
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class QbankNetWorkErrorFragment:QbankBaseFragment() {
    /**
     * Assigned in initView, so reading it before the view is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var qbankNetWorkTv: TextView
    private var retryListener: QbankNetWorkRetryListener? = null

    /**
     * 绑定layout
     */
    override fun getLayoutId(): Int=R.layout.nqbank_fragment_net_error_data2

    override fun createPresenter(): BaseViewModel? = null

    /** The page that shows this one hands its retry in the arguments ("flistener"). */
    override fun readArguments(arguments: Bundle?) {
        // If the arguments are null or lack a "flistener" entry, this stays null and taps only
        // log.
        retryListener = arguments?.getParcelable("flistener")
    }

    override fun initView(view: View) {
        qbankNetWorkTv = view.findViewById(R.id.qbank_status_retry)
        // This assignment adds the underline to the paint flags already on the view.
        qbankNetWorkTv.paintFlags = qbankNetWorkTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // 防止连续点击：1 秒内只响应第一次点击
        RxView.clicks(qbankNetWorkTv)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(this::onQbankNetWorkTvClick)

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

    /**
     * Called once per throttled click; the click event passed in is ignored.
     */
    private fun onQbankNetWorkTvClick(o: Any?) {
        Log.d("QbankHomeFragment", "qbankNetWorkTv click()")
        retryListener?.onRetry()
    }
}
