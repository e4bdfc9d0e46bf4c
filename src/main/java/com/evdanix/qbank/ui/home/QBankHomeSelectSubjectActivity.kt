/*
 * Shows the subjects for the current sku code as a list of checkable rows, and once one is
 * checked, stores it as the current subject and closes. initViewModel must run before initData and
 * reloadData, because both call loadSubjects on the lateinit view model it creates. The observer
 * it registers hides the loading view, then either fills the adapter or shows the no-data state. A
 * check on a row saves the subject id and name through QbankApi, marks the choice in preferences,
 * may open the home activity, sets result 100 and finishes.
 */
package com.evdanix.qbank.ui.home

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.api.QbankConfig
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.home.HomeSubjectEntity
import viewmodel.QbankHomeViewModel
import java.io.Serializable

class QBankHomeSelectSubjectActivity : QbankBaseActivity() {


    /**
     * Read from the "isBack2Home" extra in initData, defaulting to true; when false, a selection
     * only sets result 100 and finishes, without opening the home activity.
     */
    private var backToHome = true

    fun isBackToHome() = backToHome


    private val adapter = HomeSelectSubjectAdapter(this)


    private lateinit var subjectRecyclerView: RecyclerView
    private lateinit var closeImageView: ImageView
    private lateinit var noNetImageView: ImageView

    lateinit var subjects: ArrayList<HomeSubjectEntity>
    lateinit var qbankHomeViewModel: QbankHomeViewModel

    private val subjectsObserver = Observer<ArrayList<HomeSubjectEntity>> { t ->
        qbankHomeViewModel.hideLoading()
        // A null or empty list leaves the adapter untouched and shows the no-data state instead.
        if (t != null && t.size > 0) {
            subjects = t
            adapter.setNewData(subjects)
        } else {
            qbankHomeViewModel.showNoData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_home_select_subject
    }

    override fun initView(view: View?) {

        subjectRecyclerView = findViewById(R.id.qbank_home_select_subject_rv)

        closeImageView = findViewById(R.id.qbank_home_select_subject_close_iv)
        noNetImageView = findViewById(R.id.qbank_home_select_subject_no_net_iv)

        subjectRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        subjectRecyclerView.addItemDecoration(SpaceItemDecoration(25))
        subjectRecyclerView.adapter = adapter


    }

    override fun initListener() {
    }

    override fun reloadData() {
        super.reloadData()
        qbankHomeViewModel.showLoading()
        //拉取学科数据
        qbankHomeViewModel.loadSubjects(QbankApi.getSkuCode(), true)
    }

    override fun initViewModel(): BaseViewModel {
        qbankHomeViewModel = ViewModelProviders.of(this).get(QbankHomeViewModel::class.java)
        //订阅 学科分类列表数据
        qbankHomeViewModel.getSubjectsLiveData().observe(this, subjectsObserver)
        return qbankHomeViewModel
    }

    override fun initData(savedInstanceState: Bundle?) {
        //拉取学科数据
        qbankHomeViewModel.loadSubjects(QbankApi.getSkuCode(), true)
        backToHome = intent.getBooleanExtra("isBack2Home", true)
    }

    override fun initStyle() {
        if (QbankConfig.isVip()) {
            findViewById<View>(R.id.view5).setBackgroundResource(R.drawable.nqbank_home_select_subject_top_line_vip)
        }
    }

    /**
     * 切换学科视图控件的点击事件
     */
    fun selectSubClick(v: View){
        this.finish()

    }

    inner class HomeSelectSubjectAdapter(private val activity: QBankHomeSelectSubjectActivity) : BaseQuickAdapter<HomeSubjectEntity, BaseViewHolder>(R.layout.nqbank_item_home_select_subject) {


        /**
         * Starts at 0, so no row shows as checked until the user picks one here; it is not seeded
         * from QbankApi.
         */
        private var selectedId: Long = 0

        override fun convert(helper: BaseViewHolder, item: HomeSubjectEntity) {

            // The listener is cleared before setChecked so that rebinding a recycled row does not
            // fire the previous item's listener and select it by mistake.
            helper.setOnCheckedChangeListener(R.id.qbank_home_select_subject_item_cb, null)
            helper.setChecked(R.id.qbank_home_select_subject_item_cb, selectedId == item.id)
            helper.setText(R.id.qbank_home_select_subject_item_cb, item.subName)
            helper.setOnCheckedChangeListener(R.id.qbank_home_select_subject_item_cb) { _, _ ->
                selectedId = item.id
                QbankApi.setSubjectId(item.id)
                QbankApi.setSubjectName(item.subName)
                // Rebinds every row, so only the row whose id matches selectedId stays checked.
                notifyDataSetChanged()
                SPUtils.getInstance("qbank-setting").put("qbank_home_select_subject_${QbankApi.getSkuCode()}", true)
                if (isBackToHome()){
                    // Passes the adapter's current list to the home activity as a Serializable
                    // extra under "data".
                    activity.startActivity(Intent(activity, QbankHomeNActivity::class.java).putExtra("data", data as Serializable))
                }
                setResult(100)
                activity.finish()

            }

        }
    }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            // Offsets are in dp through SizeUtils: the first row gets no top gap, middle rows get
            // space above them, and the last row gets space above and below; with space 25 that is
            // 25dp each.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = 0
            } else {

                if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                    outRect.top = SizeUtils.dp2px(space.toFloat())
                    outRect.bottom = SizeUtils.dp2px(space.toFloat())
                } else {
                    outRect.top = SizeUtils.dp2px(space.toFloat())
                }

            }
        }
    }
}
