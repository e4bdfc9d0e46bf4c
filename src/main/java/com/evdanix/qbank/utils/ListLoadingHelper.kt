/*
 * Sets and reads the footer row of a RecyclerView whose adapter is a PullRefreshAdapter, using a
 * QbankWrongLoadingFooter stored in that adapter. showFooter is the only member that creates the
 * footer or attaches its click listener; setFooterState and getFooterState only touch a footer
 * that already exists. Every other member forwards to one of these three, so calls through the
 * object and through its nested ListFooterController behave the same.
 */
package com.evdanix.qbank.utils

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.qbank.adpater.wrongset.PullRefreshAdapter
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter.FooterState

/**
 * The loading row of a paged list whose adapter is a PullRefreshAdapter: shown (once the list
 * holds a full page) in a state, with the retry tap of NetWorkError; read and set. The pages call
 * it under several names (show/showFooter, getState/getFooterState, setState/setFooterState,
 * through footer, footerController or ListFooterController).
 */
object ListLoadingHelper {

    /**
     * Both properties return the object itself, so calls made through them reach the same
     * functions.
     */
    val footer get() = this

    val footerController get() = this

    fun showFooter(activity: Activity?, recyclerView: RecyclerView, pageSize: Int, state: FooterState, listener: View.OnClickListener?) {
        // Any other adapter type, or no adapter, makes the call do nothing.
        val adapter = recyclerView.adapter as? PullRefreshAdapter ?: return
        // A list with fewer inner items than a page gets no footer change at all; for example, 7
        // items with pageSize 10 leave the footer as it was.
        if (adapter.innerItemCount < pageSize) return
        // An existing footer of this type is reused. Otherwise a new one is built from the
        // activity, or from the list's context when activity is null, and set as the adapter's
        // footer.
        val footer = adapter.footerView as? QbankWrongLoadingFooter
            ?: QbankWrongLoadingFooter(activity ?: recyclerView.context).also { adapter.footerView = it }
        footer.state = state
        // The retry listener is attached only in NetWorkError; any other state clears it.
        footer.setOnClickListener(if (state == FooterState.NetWorkError) listener else null)
        // Scrolls to the last adapter position so the footer comes into view.
        recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * Gives Normal when the adapter or the footer is missing or of another type.
     */
    fun getFooterState(recyclerView: RecyclerView): FooterState =
        ((recyclerView.adapter as? PullRefreshAdapter)?.footerView as? QbankWrongLoadingFooter)?.state ?: FooterState.Normal

    /**
     * Does nothing when there is no footer; it never creates one and never checks the page size.
     */
    fun setFooterState(recyclerView: RecyclerView, state: FooterState) {
        ((recyclerView.adapter as? PullRefreshAdapter)?.footerView as? QbankWrongLoadingFooter)?.state = state
    }

    fun show(activity: Activity?, recyclerView: RecyclerView, pageSize: Int, state: FooterState, listener: View.OnClickListener?) =
        showFooter(activity, recyclerView, pageSize, state, listener)

    fun getState(recyclerView: RecyclerView) = getFooterState(recyclerView)

    fun setState(recyclerView: RecyclerView, state: FooterState) = setFooterState(recyclerView, state)

    object ListFooterController {

        fun setFooterViewState(activity: Activity?, recyclerView: RecyclerView, pageSize: Int, state: FooterState, listener: View.OnClickListener?) =
            showFooter(activity, recyclerView, pageSize, state, listener)

        fun updateFooterState(recyclerView: RecyclerView, state: FooterState) = setFooterState(recyclerView, state)

        fun getFooterViewState(recyclerView: RecyclerView) = getFooterState(recyclerView)
    }
}
