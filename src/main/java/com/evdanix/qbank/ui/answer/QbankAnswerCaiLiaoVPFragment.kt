/*
 * Shows a material-style question: its stem, optional audio and part counter sit above a ViewPager
 * that holds one child answer fragment per child title. initData resolves the title from the
 * "index" argument, and bindData fills the header views from it. initListener and
 * setUserVisibleHint push the selected child index and child title into the activity-scoped view
 * model, but only while this page is visible. A sticky EventBus event can move the pager to the
 * child whose titleId matches, and goToNextPage steps through the children before asking the
 * activity for the next outer page. Audio resumes or pauses as the page gains or loses visibility.
 */
package com.evdanix.qbank.ui.answer

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SpanUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.bean.CurrentTitleIdVo
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.view.QbankAnswerVoiceView
import com.evdanix.qbank.view.QbankSizeChangeTextView
import com.evdanix.qbank.view.richtext.QbankRichTextView
import com.evdanix.tool_core.helper.ToastHelper
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QbankAnswerCaiLiaoVPFragment : QbankBaseAnswerFragment() {
    lateinit var paperLayout: RelativeLayout
    lateinit var paperName: TextView
    lateinit var partText: TextView
    lateinit var titleCount: TextView
    lateinit var partLayout: LinearLayout
    lateinit var questionTypesContainer: LinearLayout
    lateinit var questionTypes: QbankSizeChangeTextView
    lateinit var questionTypesApp: QbankSizeChangeTextView
    lateinit var questionStems: QbankRichTextView
    lateinit var voiceView: QbankAnswerVoiceView
    lateinit var copyButton: TextView

    lateinit var childTitlePager: ViewPager
    /**
     * Position of this material question in the outer paper, read from the "index" argument. It is
     * exposed as fatherIndex so that child pages can find their parent title.
     */
    private var index: Int = 0
    val fatherIndex: Int
        get() = index

    /**
     * Index of the selected child page. It starts at 0 and is updated both by page selection and
     * by jumpToCurrentPage.
     */
    private var currentPage = 0


    /**
     * Resolved on the first copy click, so the fragment must be attached to an activity by then.
     */
    private val clipboardManager by lazy {
        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    companion object {
        /**
         * Stores the outer position under "index", which initData reads back with a non-null
         * assertion, so a fragment built without this factory fails there.
         */
        fun newInstance(position: Int): QbankAnswerCaiLiaoVPFragment {
            return QbankAnswerCaiLiaoVPFragment().apply {
                val bundle = Bundle().apply {
                    putInt("index", position)
                }
                arguments = bundle
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_answer_cailiao_vp
    }

    override fun initData(supplyInfo: Bundle?) {
        // Needs answerViewModel to be set already, because initTitleEntity reads titles from it.
        index = arguments!!.getInt("index")
        initTitleEntity(index)
    }

    override fun bindData() {
        bindPartInfo()
        bindQuestionStem()
        bindVoice()
    }

    override fun initListener() {
        childTitlePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only a visible page reports its child to the shared view model, so preloaded
            // off-screen material pages do not overwrite the current child.
            override fun onPageSelected(position: Int) {
                currentPage = position
                if (userVisibleHint) {
                    answerViewModel!!.setCurrentChildIndex(currentPage)
                    updateCurrentTitle()
                }
            }

        })
        // ViewPager does not call onPageSelected for the initial page 0, so the first child is
        // reported here when the page is already visible.
        if (currentPage == 0 && userVisibleHint) {
            answerViewModel!!.setCurrentChildIndex(currentPage)
            updateCurrentTitle()
        }
    }

    @SuppressLint("CheckResult")
    override fun initView(view: View?) {
        paperLayout = view!!.findViewById(R.id.rl_paper)
        paperName = view.findViewById(R.id.tv_papername)
        partText = view.findViewById(R.id.tv_part)
        titleCount = view.findViewById(R.id.tv_title_count)
        partLayout = view.findViewById(R.id.ll_part)
        questionTypesContainer = view.findViewById(R.id.tv_question_types_container)
        questionTypes = view.findViewById(R.id.tv_question_types)
        questionTypesApp = view.findViewById(R.id.tv_question_types_app)
        copyButton = view.findViewById(R.id.btn_question_copy)
        questionStems = view.findViewById(R.id.tv_questions_stems)
        voiceView = view.findViewById(R.id.qbank_video)
        childTitlePager = view.findViewById(R.id.vp_child_title)


        // The child fragment manager ties the child pages' lifecycle to this fragment. The number
        // of pages equals the number of child titles.
        val childPagerAdapter = ChildPagerAdapter(childFragmentManager)
        childTitlePager.adapter = childPagerAdapter
        childPagerAdapter.updateFragments(buildChildFragments())

        //注册EventBus接收，改变该材料题子题viewpager当前页
        EventBus.getDefault().register(this)

        val typeface = Typeface.createFromAsset(activity!!.assets, "fonts/dinpro_midium.otf")

        SpanUtils.with(questionTypesApp)
            .append("示例学堂APP").setTypeface(typeface)
            .append("-")
            .appendLine()
            .append("题库").setTypeface(typeface)
            .append("-")
            .appendLine()
            .create()

        copyButton.visibility = View.VISIBLE

        // throttleFirst ignores further clicks for one second after a copy, so rapid taps give a
        // single clipboard write and toast. The copied value is the stem text currently shown in
        // the rich text view.
        RxView.clicks(copyButton).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            val data = ClipData.newPlainText("text", this.questionStems.text)
            clipboardManager.primaryClip = data
            ToastHelper.show("复制成功")
        }
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered.
     * Only the visible page consumes it and removes it, so pages that register later do not act on
     * it. The loop keeps the last matching child and falls back to 0 when nothing matches.
     * Example: child titleIds [11, 12, 13] with vo.titleId 12 gives index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun jumpToCurrentPage(vo: CurrentTitleIdVo) {
        if (userVisibleHint) {
            EventBus.getDefault().removeStickyEvent(vo)
            if (titleEntity != null && titleEntity!!.typeModel == 4) {
                var index = 0
                for (i in 0..titleEntity!!.childTitles.size - 1) {
                    if ((titleEntity!!.childTitles[i] as TitleEntity).titleId == vo.titleId) {
                        index = i
                    }
                }
                childTitlePager.currentItem = index
                currentPage = index
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            playAudio()
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            pauseAudio()
        }
    }

    /**
     * On becoming visible, this resumes audio and, once the view model and title are loaded,
     * re-reports the remembered child page, so returning to this material restores the shared
     * current child. Losing visibility pauses audio.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            playAudio()
            if (answerViewModel != null && titleEntity != null) {
                answerViewModel!!.setCurrentChildIndex(currentPage)
                updateCurrentTitle()
            }
        } else {
            pauseAudio()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Titles with typeModel 9 report nothing. Otherwise childTitles[currentPage] becomes the
     * current child title, so currentPage must lie inside the child list.
     */
    private fun updateCurrentTitle() {
        if (titleEntity!!.typeModel != 9) {
            if (titleEntity?.childTitles != null && titleEntity?.childTitles?.isNotEmpty()!!) {
                answerViewModel!!.setCurrentChildTitle(titleEntity?.childTitles?.get(currentPage) as TitleEntity)
            }
        }
    }

    /**
     * Resumes only when progress is strictly between 0 and 1000, paperType is 3 and answerStatus
     * is -1, 0 or 2. Example: progress 500, paperType 3 and status 2 resumes, while progress 0
     * does nothing because playback never started.
     */
    private fun playAudio() {
        if (titleEntity != null) {
            if (!TextUtils.isEmpty(titleEntity!!.desAudio)) {
                if (titleEntity!!.currentProgress > 0) {
                    if (titleEntity!!.currentProgress < 1000) {
                        if (paperType == 3 && (answerStatus == -1 || answerStatus == 2 || answerStatus == 0)) {
                            voiceView.resumePlay()
                        }
                    }
                }
            }
        }
    }

    /**
     * Progress below 1 means playback has not begun, so the player is stopped. Otherwise it is
     * paused on the desAudio source, which keeps the position for playAudio.
     */
    private fun pauseAudio() {
        if (titleEntity != null) {
            if (!TextUtils.isEmpty(titleEntity!!.desAudio)) {
                if (titleEntity!!.currentProgress < 1) {
                    voiceView.stopPlay()
                } else {
                    voiceView.pausePlay(titleEntity!!.desAudio!!)
                }
            }
        }
    }

    /**
     * Example: with 3 children and currentPage 1 the pager moves to page 2. From page 2 the call
     * goes to the host activity, which is cast to QbankAnswerActivity.
     */
    fun goToNextPage() {
        if (titleEntity!!.childTitles.size - 1 > currentPage) {
            childTitlePager.setCurrentItem(currentPage + 1)
        } else {
            (activity as QbankAnswerActivity).nextPage()
        }
    }

    private fun bindQuestionStem() {
        questionTypes.text = titleEntity!!.typeName
        val des = titleEntity!!.des
        questionStems.setRichText(des)
    }

    /**
     * Without desAudio the voice view is hidden. Otherwise it gets the title together with the
     * paper type and answer status, which decide how it plays.
     */
    private fun bindVoice() {
        if (TextUtils.isEmpty(titleEntity!!.desAudio)) {
            voiceView.visibility = View.GONE
        } else {
            voiceView.visibility = View.VISIBLE
            voiceView.bindTitle(titleEntity!!, paperType, answerStatus)
        }
    }

    /**
     * Type 4 titles hide the counter. Other types show the number from getTitleNumber(titleId)
     * next to the total from getTitleCount.
     */
    private fun bindPartInfo() {
        partText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        partText.setTextColor(activity!!.resources.getColor(R.color.qbank_c_909399))
        partLayout.setGravity(Gravity.CENTER_VERTICAL)

        paperName.text = paperEntity.getName()

        if (titleEntity!!.typeModel == 4) {
            partLayout.visibility = View.GONE
        } else {
            partLayout.visibility = View.VISIBLE
            partText.text = answerViewModel!!.getTitleNumber(titleEntity!!.titleId).toString()
            titleCount.text = answerViewModel!!.getTitleCount().toString()
        }
    }

    /**
     * Adds one empty QbankAnswerFragment per child title; the child's content is chosen later by
     * the arguments set in getItem. A null or empty child list gives an empty pager.
     */
    private fun buildChildFragments(): List<Fragment> {
        val list = mutableListOf<Fragment>()
        if (titleEntity!!.childTitles != null && titleEntity!!.childTitles.isNotEmpty()) {
            for (childTitle in titleEntity!!.childTitles) {
                list.add(QbankAnswerFragment())
            }
        }
        return list
    }

    /**
     * 子题
     */
    inner class ChildPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private var fragments: List<Fragment> = ArrayList()

        /**
         * Arguments are set each time this runs. "index" is the child position, and typePage 1
         * together with fatherIndex lets the child's initTitleEntity read from this parent's
         * childTitles. FragmentPagerAdapter only calls getItem when no fragment is attached for
         * that position.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("index", position)
            bundle.putInt("typePage", 1)
            bundle.putInt("fatherIndex", fatherIndex)
            bundle.putBoolean("isChild", true)
            fragments[position].arguments = bundle
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Replaces the whole list and makes the pager recount its pages.
         */
        fun updateFragments(list: List<Fragment>) {
            fragments = list
            notifyDataSetChanged()
        }

    }
}
