/*
 * Shows a swipeable list of recite entries, one QbankRecitePageDetailFragment per entry, with an
 * "n/total" indicator and a collect toggle for the page in view. The list lives in the
 * ReciteDataManager singleton. Page type 3 reads whatever it already holds. Types 1 and 2 ask
 * RecitePresenter for it, and onReciteListLoaded stores the result there before building the
 * adapter. The adapter, the indicator and each fragment all index that same list, so it must be
 * set and non-empty before the adapter is attached.
 */
package com.evdanix.qbank.ui.recite

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.recite.ReciteCollectASVo
import com.evdanix.qbank.bean.recite.ReciteDetailVo
import nb.ReciteView
import qb.RecitePresenter
import rb.ReciteDataManager
import java.util.HashMap

class QbankRecitePageActivity : QbankBaseActivity(), View.OnClickListener, ReciteView {
    private var presenter: RecitePresenter? = null
    private var titleLayout: RelativeLayout? = null
    private var finishButton: ImageView? = null
    private var partText: TextView? = null
    private var collectButton: ImageView? = null
    private var explainLayout: RelativeLayout? = null
    private var viewPager: ViewPager? = null
    private var adapter: ReciteFragmentAdapter? = null
    /**
     * Index of the page in view; updatePageIndicator keeps it in step with the pager.
     */
    private var currentPosition = 0
    /**
     * Snapshot of currentPosition taken by toggleCollect; onCollectResult reads this instead of
     * currentPosition.
     */
    private var collectPosition = 0
    /**
     * Page type from the intent, defaulting to 3; it picks the data source in loadData and is
     * handed to every page fragment.
     */
    private var reciteType = 0
    private var aiPointId = 0

    override fun initParams(savedInstanceState: Bundle?) {
        presenter = RecitePresenter(this)
        reciteType = intent.getIntExtra("QBANK_RECITE_PAGE_TYPE", 3)
        aiPointId = intent.getIntExtra("QBANK_AI_POINT_ID", 0)
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == R.id.iv_finish) {
            finish()
        } else if (id == R.id.iv_collect) {
            toggleCollect()
        }
    }

    // Page type 3 shows the list already held by the data manager; types 1 and 2 request it by aiPointId.
    override fun loadData() {
        // A type other than 1, 2 or 3 matches no branch, so the pager gets no adapter and the
        // indicator is never set.
        if (reciteType == 3) {
            val recites: List<ReciteDetailVo>? = ReciteDataManager.getInstance().getRecites()
            if (recites != null && recites.isNotEmpty()) {
                // Page 0 is shown first, so its count and collect icon are set here; the
                // page-change listener handles later swipes.
                updatePageIndicator(0)
                adapter = ReciteFragmentAdapter(this.getSupportFragmentManager())
                viewPager!!.setAdapter(adapter)
            } else {
                showEmptyState()
            }
        } else if (reciteType == 1) {
            val params: HashMap<String, Any> = HashMap()
            params["aiPointId"] = aiPointId
            presenter!!.loadAiPointRecites(this, params)
        } else if (reciteType == 2) {
            val params: HashMap<String, Any> = HashMap()
            params["aiPointId"] = aiPointId
            presenter!!.loadWrongRecites(this, params)
        }
    }

    override fun onNoNetwork() {
    }

    override fun onReciteListLoaded(vo: ReciteCollectASVo?) {
        val recites: List<ReciteDetailVo?>? = vo!!.reciteDetailList
        if ((recites != null) && (recites.size > 0)) {
            // Stored before the adapter is built because the adapter's count and every page
            // fragment read the shared list, not vo.
            ReciteDataManager.getInstance().setRecites(recites)
            updatePageIndicator(0)
            adapter = ReciteFragmentAdapter(getSupportFragmentManager())
            viewPager!!.setAdapter(adapter)
        } else {
            showEmptyState()
        }
    }

    override fun onCollectResult(result: Int) {
        // The result is applied to the entry that was current when the request was sent.
        val vo: ReciteDetailVo? = ReciteDataManager.getInstance().getRecites().get(collectPosition)
        // Any result other than 1 counts as uncollected. Example: collect is pressed on index 1,
        // and the user swipes to index 2 before the reply comes. collectPosition 1 differs from
        // currentPosition 2, so the icon is left alone, but entry 1's flag is still set, and
        // updatePageIndicator shows the right icon on the way back.
        if (result == 1) {
            showToast("收藏成功")
            if (collectPosition == currentPosition) collectButton!!.setImageResource(R.drawable.qbank_answer_more_collect)
            vo!!.whetherCollect = 1
        } else {
            showToast("收藏已取消")
            if (collectPosition == currentPosition) collectButton!!.setImageResource(R.drawable.qbank_answer_more_not_collect)
            vo!!.whetherCollect = 0
        }
    }

    override fun initView(view: View?) {
        titleLayout = findViewById(R.id.rl_recite_title)
        finishButton = findViewById(R.id.iv_finish)
        partText = findViewById(R.id.tv_part)
        collectButton = findViewById(R.id.iv_collect)
        explainLayout = findViewById(R.id.rl_explain)
        viewPager = findViewById(R.id.vp_recite)
    }

    override fun initListener() {
        finishButton!!.setOnClickListener(this)
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updatePageIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        collectButton!!.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_recite_page
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun hideProgress() {
    }

    /**
     * Precondition: the shared list is non-empty and position lies in it; both callers in loadData
     * check this first. Example: position 4 of 12 entries shows "5/12". A whetherCollect other
     * than 0 or 1 leaves the icon as it was.
     */
    fun updatePageIndicator(position: Int) {
        currentPosition = position
        partText!!.text = (position + 1).toString() + "/" + ReciteDataManager.getInstance().getRecites().size
        val collect: Int = ReciteDataManager.getInstance().getRecites().get(position).whetherCollect
        when (collect) {
            0 -> collectButton!!.setImageResource(R.drawable.qbank_answer_more_not_collect)
            1 -> collectButton!!.setImageResource(R.drawable.qbank_answer_more_collect)
        }
    }

    /**
     * Sends the opposite of the entry's whetherCollect as type: 0 sends 1 and 1 sends 0; any other
     * value sends no type key.
     */
    private fun toggleCollect() {
        collectPosition = currentPosition
        val vo: ReciteDetailVo? = ReciteDataManager.getInstance().getRecites().get(currentPosition)
        val params: HashMap<String, Any> = HashMap()
        params["lemmaId"] = vo!!.entryId
        params["aiPointId"] = vo.examPointId
        val collect: Int = ReciteDataManager.getInstance().getRecites().get(currentPosition).whetherCollect
        if (collect == 0) {
            params["type"] = 1
        } else if (1 == collect) {
            params["type"] = 0
        }
        presenter!!.collect(this, params)
    }

    /**
     * Hiding the collect button keeps toggleCollect, which indexes the list, from being reached
     * with nothing in it.
     */
    private fun showEmptyState() {
        partText!!.text = "0/0"
        collectButton!!.visibility = View.GONE
        explainLayout!!.visibility = View.GONE
        showToast("暂无内容")
    }

    /**
     * Fragments get only an index and the page type, and they look up their entry in the shared
     * list themselves.
     */
    inner class ReciteFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        // Builds the detail page for the given position.
        override fun getItem(position: Int): Fragment {
            val fragment: Fragment = QbankRecitePageDetailFragment()
            val bundle = Bundle()
            bundle.putInt("QBANK_TITLE_INDEX", position)
            bundle.putInt("QBANK_RECITE_PAGE_TYPE", reciteType)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return ReciteDataManager.getInstance().getRecites().size
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as changed, so a data-set change
         * rebuilds all pages instead of keeping stale ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }
}
