/*
 * Shows a user's collected questions in a two-tab pager, or a single list page with the tabs
 * hidden, depending on whether the view model reports collected content. Setup reads the launching
 * intent's extras, then either pushes false into the view model's content LiveData or asks it to
 * load data for the current user. The observer registered in initViewModel answers each content
 * value by rebuilding the pager or showing the network-error view. loadArguments reaches the view
 * model, so initViewModel must run before initData. The close icon, guarded by a confirm dialog,
 * asks the view model to delete collections using the id, type and info read from the extras.
 */
package com.evdanix.qbank.ui.wrongset

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.ui.wrongset.fragment.QbankCollectSetFragment
import com.evdanix.qbank.ui.wrongset.fragment.QbankNewsetCollectListFragment
import com.evdanix.qbank.view.QbankConfirmDialog
import viewmodel.QbankWrongTopicSetViewModel

class QbankCollectSetActivity : QbankBaseActivity(), View.OnClickListener {

    lateinit var viewPager: ViewPager
    lateinit var tagRight: TextView
    lateinit var tagCentre: TextView
    lateinit var tagLeft: TextView
    lateinit var titleTv: TextView
    lateinit var closeIv: ImageView
    lateinit var netError: View
    lateinit var retry: TextView
    /**
     * Assigned in initViewModel; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var qbankWrongTopicSetViewModel: QbankWrongTopicSetViewModel
    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_wrong_topic_set
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadArguments()
    }

    /**
     * Read from the "type" extra, with 0 as the default. A nonzero value skips loading and goes
     * straight to the single-page layout.
     */
    var type: Int = 0

    /**
     * Defaults to the current user id and is replaced by the "mId" extra when one is present. Only
     * the clear-all delete uses it.
     */
    var collectId: Long = QbankApi.getUserId()

    var info: HashMap<String, Any> = hashMapOf()

    /**
     * Retry calls this again, so it re-reads the extras and repeats the load or the content update
     * each time.
     */
    private fun loadArguments() {
        try {
            intent.extras?.let {
                type = it.getInt("type", 0)
                collectId = it.getLong("mId", QbankApi.getUserId())
                // A missing "info" extra keeps the empty map. An extra of some other type makes
                // the cast throw, which the catch below swallows.
                if (it.getSerializable("info") != null) {
                    info = it.getSerializable("info") as HashMap<String, Any>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Re-reads the extra instead of using the type field, so a failed read above still yields
        // 0 here and falls through to loading.
        if ((intent.extras?.getInt("type", 0) ?: 0) != 0) {
            qbankWrongTopicSetViewModel.contentLiveData.value = false
        } else {
            // Loads by the current user id, not by collectId.
            qbankWrongTopicSetViewModel.loadData(QbankApi.getUserId())
        }
    }

    override fun initListener() {
        qbankWrongTopicSetViewModel.hasDataLiveData.observe(this) {
            // Only dims the icon here. A later true value does not restore full opacity;
            // exitEditMode sets it back to 1.
            if (!it)
                closeIv.alpha = 0.5F
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Positions 0 and 1 map to the left and right tabs. With a one-page adapter only 0
            // occurs, and the tab bar is hidden anyway.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tagLeft.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_left_sel)
                        tagRight.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_right_nor)
                        tagRight.setTextColor(resources.getColor(R.color.qbank_c_303133))
                        tagLeft.setTextColor(resources.getColor(R.color.qbank_c_ffffff))
                    }
                    1 -> {
                        tagRight.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_right_sel)
                        tagLeft.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_left_nor)
                        tagLeft.setTextColor(resources.getColor(R.color.qbank_c_303133))
                        tagRight.setTextColor(resources.getColor(R.color.qbank_c_ffffff))
                    }

                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        retry.setOnClickListener(this)
    }

    override fun initView(root: View) {
        titleTv = root.findViewById(R.id.qbank_wrongs_title_tv)
        tagLeft = root.findViewById(R.id.qbank_wrong_tag_left)
        tagRight = root.findViewById(R.id.qbank_wrong_tag_right)
        viewPager = root.findViewById(R.id.qbank_wrong_vp)
        tagCentre = root.findViewById(R.id.qbank_wrong_tag_centre)
        closeIv = root.findViewById(R.id.qbank_wrongs_close_iv)
        closeIv.visibility = View.VISIBLE
        tagCentre.visibility = View.GONE
        netError = root.findViewById(R.id.qbank_net_error_wrong_set)
        retry = root.findViewById<TextView>(R.id.qbank_status_retry)
        titleTv.text = resources.getString(R.string.qbank_home_more_scj)
        root.findViewById<ImageView>(R.id.qbank_wrong_guide_iv).visibility = View.GONE
        root.findViewById<View>(R.id.qbank_wrong_guide_view).visibility = View.GONE
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    override fun initViewModel(): BaseViewModel? {
        qbankWrongTopicSetViewModel = ViewModelProviders.of(this).get(QbankWrongTopicSetViewModel::class.java)
        qbankWrongTopicSetViewModel.contentLiveData.observe(this, observer)
        return qbankWrongTopicSetViewModel
    }


    /**
     * Pages are served from the given list in order, and the count equals its size.
     */
    class CollectPagerAdapter(manager: FragmentManager, list: ArrayList<Fragment>) : FragmentPagerAdapter(manager) {
        private var fragments: ArrayList<Fragment>

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        init {
            fragments = ArrayList()
            // Replaces the empty list just created, so the adapter keeps the caller's list object
            // itself.
            fragments = list
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when initViewModel registers
     * it.
     */
    private val observer = Observer<Boolean> {
        showContent(it)
    }

    private fun showContent(hasCollectTopic: Boolean) {

        // The error view is shown only when there is no content and no network. With content it is
        // hidden even offline.
        if (!hasCollectTopic) {
            if (!NetworkUtils.isConnected()) {//显示网络错误
                netError.visibility = View.VISIBLE
                return
            }
        }

        netError.visibility = View.GONE

        val list: ArrayList<Fragment> = ArrayList()

        // With content there are two pages (list first, then the set page), and an offscreen limit
        // of 2 keeps both loaded. Without content only the list page is shown.
        if (hasCollectTopic) {
            val qbankNewsetCollectListFragment = QbankNewsetCollectListFragment()

            val qbankCollectSetFragment = QbankCollectSetFragment()

            list.add(qbankNewsetCollectListFragment)
            list.add(qbankCollectSetFragment)

            viewPager.offscreenPageLimit = 2

            findViewById<LinearLayout>(R.id.qbank_wrong_ll).visibility = View.VISIBLE

        } else {
            val qbankNewsetCollectListFragment = QbankNewsetCollectListFragment()

            list.add(qbankNewsetCollectListFragment)

            viewPager.offscreenPageLimit = 1

            findViewById<LinearLayout>(R.id.qbank_wrong_ll).visibility = View.GONE
        }
        // Each call builds new fragment instances and a new adapter, replacing whatever the pager
        // held before.
        viewPager.adapter = CollectPagerAdapter(supportFragmentManager, list)
    }

    fun enterEditMode() {
        qbankWrongTopicSetViewModel.setEditMode(true)
        closeIv.alpha = 0.5F
    }

    fun exitEditMode() {
        qbankWrongTopicSetViewModel.setEditMode(false)
        closeIv.alpha = 1f
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.qbank_status_retry)
            loadArguments()
    }

    override fun dimCloseIcon() {
        closeIv.alpha = 0.5F
    }

    fun wrongClick(view: View) {
        when (view.id) {

            R.id.qbank_wrongs_back_iv -> {
                finish()
            }
            R.id.qbank_wrongs_close_iv -> {
                // When the view model reports no data, the dialog is never opened.
                if (qbankWrongTopicSetViewModel.isEmpty()) return

                QbankConfirmDialog(this)
                        .setCanceledOnTouchOutside(false)
                        .setStyle(2)
                        .setContent("您是否要清空全部收藏?")
                        .setLeftText("取消")
                        .setRightText("确定")
                        .setOnButtonClickListener(object : QbankConfirmDialog.QbankDialogButtonListener {


                            override fun onCancel() {

                            }

                            override fun onConfirm() {
                                // Zero chapter, topic and sub ids are passed together with the
                                // type and info taken from the extras.
                                qbankWrongTopicSetViewModel.deleteCollect(collectId, chapterIds = 0, topicId = 0, subId = 0, type = type, info = info)
                            }

                        })
                        .show()
            }
            // Selecting a page fires onPageSelected, which restyles the tabs.
            R.id.qbank_wrong_tag_left -> {
                viewPager.currentItem = 0
            }

            R.id.qbank_wrong_tag_right -> {
                viewPager.currentItem = 1
            }

        }
    }


}
