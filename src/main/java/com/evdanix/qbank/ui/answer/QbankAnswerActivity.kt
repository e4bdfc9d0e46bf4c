/*
 * Hosts a paper of questions as pages of a ViewPager, backed by a retained QbankAnswerViewModel.
 * initViewModel assigns that view model, initDataBeforeView parses the launch intent, and
 * initDataAfterView either loads the paper or refreshes it, then attaches observers. The observers
 * drive title-bar visibility, create and refresh the pager adapter, restart the timer, start
 * submissions and close the page. Numeric codes posted to the dialog LiveData are turned into
 * dialogs by showDialogFor, which resets the value to -1 afterwards. The shared timer starts in
 * onResume and on every paper update, and pauses in onPause, where an autosave may also run.
 */
package com.evdanix.qbank.ui.answer

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.jakewharton.rxbinding2.view.RxView
import com.evdanix.qbank.R
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.CurrentTitleIdVo
import com.evdanix.qbank.bean.KeyBoardStateEvent
import com.evdanix.qbank.bean.QbankVideoTimerEvent
import com.evdanix.qbank.bean.answer.PaperEntity
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.bean.answer.TitleTypeEntity
import com.evdanix.qbank.bean.livedata.ListLiveDataManager
import com.evdanix.qbank.ui.answer.viewmodel.QbankAnswerViewModel
import com.evdanix.qbank.utils.AnswerSessionManager
import com.evdanix.qbank.utils.AppContextHolder
import com.evdanix.qbank.utils.QbankTimeUtils
import com.evdanix.qbank.utils.QbankTimerManager
import com.evdanix.qbank.utils.ScreenOrientationHelper
import com.evdanix.qbank.view.AnswerMorePopup
import com.evdanix.qbank.view.QbankAnswerGuideView
import com.evdanix.qbank.view.answercard.QbankAnswerCardView
import com.evdanix.qbank.view.ConfirmDialog
import com.evdanix.qbank.view.DismissDialog
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述 题目容器Activity
 */
class QbankAnswerActivity : QbankBaseActivity() {

    /**
     * Built lazily, so the popup is only created the first time the more icon is tapped.
     */
    private val morePopup by lazy { AnswerMorePopup(this) }
    /**
     * Assigned only in initViewModel. Every other hook reads it, so reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: QbankAnswerViewModel

    /**
     * All view references stay null until initView runs. initListener and the observers
     * dereference them with !!, so initView must run first.
     */
    private var titleBar: RelativeLayout? = null
    private var finishIcon: ImageView? = null
    private var collectIcon: ImageView? = null
    private var cardText: TextView? = null
    private var tikaIcon: ImageView? = null
    private var timeText: TextView? = null
    private var submitText: TextView? = null
    private var removeIcon: ImageView? = null
    private var moreIcon: ImageView? = null

    /**
     * Overlay shown when the guide LiveData emits a positive value. It is hidden by tapping it or
     * by pressing back.
     */
    private var guideView: QbankAnswerGuideView? = null

    private var titlePager: ViewPager? = null
    /**
     * Created once, on the first titles emission. Later emissions only call notifyDataSetChanged
     * on this same instance.
     */
    private var titlePagerAdapter: TitlePagerAdapter? = null
    private var liaoIcon: ImageView? = null
    /**
     * Container of the answer-card overlay. setupCard shows it. The card's finish icon, back, or
     * picking a card item hides it.
     */
    private var tikaInclude: View? = null
    private var tikaFinishIcon: ImageView? = null
    private var tikaCard: QbankAnswerCardView? = null
    private var tikaSubmitText: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_answer
    }

    override fun getNoDataLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    /**
     * Binds every view field by id. Both the title bar and the included answer-card layout must
     * contain these ids, or the !! in initListener fails.
     */
    override fun initView(view: View?) {
        finishIcon = findViewById(R.id.qbank_title_iv_finish)
        cardText = findViewById(R.id.qbank_title_tv_card)
        titleBar = findViewById(R.id.qbank_title_rl_title)
        collectIcon = findViewById(R.id.qbank_title_iv_collect)
        tikaIcon = findViewById(R.id.qbank_title_iv_tika)
        timeText = findViewById(R.id.qbank_title_tv_time)
        submitText = findViewById(R.id.qbank_title_tv_submit)
        removeIcon = findViewById(R.id.qbank_title_iv_remove)
        moreIcon = findViewById(R.id.qbank_title_iv_more)
        titlePager = findViewById(R.id.qbank_answer_vp_title)
        liaoIcon = findViewById(R.id.qbank_answer_iv_liao)
        guideView = findViewById(R.id.qbank_answer_agv_guide)
        tikaInclude = findViewById(R.id.qbank_answer_include_tika)
        tikaFinishIcon = findViewById(R.id.qbank_tika_iv_finish)
        tikaCard = findViewById(R.id.qbank_tika_acv_card)
        tikaSubmitText = findViewById(R.id.qbank_tika_tv_submit)
    }

    /**
     * Copies launch parameters from the intent into the view model. That data is later read
     * through the view model's getters, for example getPaper and getPaperMode.
     */
    override fun initDataBeforeView(saveInstanceState: Bundle?) {
        mViewModel.parseIntent(intent)
    }

    /**
     * ViewModelProviders returns the same instance for this activity across configuration changes.
     * Flags such as isFirstLoad therefore survive a recreation.
     */
    override fun initViewModel(): BaseViewModel {
        mViewModel = ViewModelProviders.of(this).get(QbankAnswerViewModel::class.java)
        return mViewModel
    }

    /**
     * Every click stream keeps only the first click in each 2-second window, so a double tap fires
     * once. Most streams are also gated by canOperate; the finish and answer-card buttons are not.
     */
    override fun initListener() {
        // Back goes through onBackPressed, so the finish icon follows the same overlay-closing and
        // saving order as the hardware back key.
        RxView.clicks(finishIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onBackPressed() }
        RxView.clicks(submitText!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe { mViewModel.saveAndExit() }
        // The pager's current index is used directly as an index into the view model's titles. The
        // two must stay aligned.
        RxView.clicks(collectIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe { mViewModel.toggleCollect(titlePager!!.currentItem) }
        RxView.clicks(tikaIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe { setupCard() }
        RxView.clicks(removeIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe { mViewModel.toggleRemove(titlePager!!.currentItem) }
        RxView.clicks(moreIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe {
                // Passes the title at the current pager index plus the paper type, mode and menu
                // option. An index beyond mTitles would throw here.
                morePopup.show(
                    moreIcon!!,
                    mViewModel.mTitles[titlePager!!.currentItem],
                    mViewModel.getPaperType(),
                    mViewModel.getPaperMode(),
                    mViewModel.getMoreMenuOption()
                )
            }
        RxView.clicks(liaoIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe {
                // Sent with LocalBroadcastManager, so only receivers registered in this process
                // get it. The action is the package name plus ".QBANK_ACTION", the type extra is
                // 7, and the liao topic id is attached.
                val intent = Intent()
                intent.action = AppContextHolder.getApp().getPackageName() + ".QBANK_ACTION"
                intent.putExtra("QBANK_ACTION_TYPE", 7)
                intent.putExtra("qbank_action_liao_topic_id", mViewModel.getLiaoTopicId())
                LocalBroadcastManager.getInstance(AppContextHolder.getApp()).sendBroadcast(intent)
            }
        RxView.clicks(guideView!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { mViewModel.canOperate() }
            .subscribe {
                // The flag is cleared together with hiding the view, so onBackPressed stops
                // treating the guide as open.
                mViewModel.setShowingGuide(false)
                guideView!!.visibility = View.GONE
            }
        // Not gated by canOperate, so the card can always be closed. The flag and the visibility
        // are changed together to keep onBackPressed consistent.
        RxView.clicks(tikaFinishIcon!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                mViewModel.setAnswerCardShowing(false)
                tikaInclude?.visibility = View.GONE
            }
        // Same action as the title-bar submit, but without the canOperate filter.
        RxView.clicks(tikaSubmitText!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { mViewModel.saveAndExit() }
        titlePager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Only when the pager settles on its last index (count − 1) and the view
                        // model reports isLastPage. Example: with 20 pages and currentItem 19,
                        // paper types -445 or -447 with time not up increment pageNum and reload
                        // to fetch the next batch.
                        if (titlePager?.currentItem == titlePager?.adapter?.count?.minus(1)
                            && mViewModel.isLastPage
                        ) {
                            val type = mViewModel.getPaperType()
                            if ((type == -445 || type == -447) && !mViewModel.isTimeUp) {
                                mViewModel.pageNum = mViewModel.pageNum + 1
                                mViewModel.refreshPaper()
                            }
                        } else {
                            titlePager?.currentItem
                        }
                        // isScrolling is true only while the user drags. Settling or reaching idle
                        // clears it.
                        mViewModel.isScrolling = false
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> mViewModel.isScrolling = true
                    ViewPager.SCROLL_STATE_SETTLING -> mViewModel.isScrolling = false
                }
            }

            // Called repeatedly during a swipe. Each call hides the soft keyboard from the focused
            // view, if any. Exceptions are printed and swallowed so the swipe is not interrupted.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                try {
                    val v = currentFocus
                    if (v != null) {
                        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE)
                        // If the service is not an InputMethodManager, im stays null and the hide
                        // call is skipped.
                        val im = if (systemService is InputMethodManager) {
                            systemService
                        } else {
                            null
                        }
                        im?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // currentTitle and lastTitle both point to the newly selected entity. The position is
            // also stored in the view model.
            override fun onPageSelected(position: Int) {
                mViewModel.currentTitle = (mViewModel.mTitles[position])
                mViewModel.lastTitle = (mViewModel.mTitles[position])
                mViewModel.setPagePosition(position)
            }
        })
        // The timer is a shared singleton, so these listeners replace any set by another screen.
        // On finish, code 6 is posted, which opens the mandatory time-up dialog.
        QbankTimerManager.getInstance()
            .setTickListener { l -> updateTime(l) }
        QbankTimerManager.getInstance()
            .setFinishListener { mViewModel.getDialogLive().postValue(6) }
        // A keyboard height above zero counts as shown. The state is broadcast on EventBus for the
        // question fragments to react to.
        KeyboardUtils.registerSoftInputChangedListener(this) { keyboardHeight ->
            val getevent = KeyBoardStateEvent(keyboardHeight > 0)
            EventBus.getDefault().post(getevent)
        }
    }

    /**
     * In paper mode 3, a tick of exactly 300 shows the five-minute warning toast once. Any value
     * below 300 switches the text to red with a red top icon, and this styling is reapplied on
     * each tick. The formatted time is always written.
     */
    private fun updateTime(l: Long) {
        if (mViewModel.getPaperMode() == 3) {
            if (l == 300L) {
                showToast("距离交卷剩余5分钟")
            } else if (l < 300L) {
                timeText!!.setTextColor(resources.getColor(R.color.nqbank_daynight_group19))
                val drawable = resources.getDrawable(R.drawable.nqbank_answer_red_time_icon_daynight)
                // setCompoundDrawables draws with the drawable's own bounds. Without setBounds the
                // icon would have zero size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                timeText!!.setCompoundDrawables(null, drawable, null, null)
            }
        }
        timeText!!.text = QbankTimeUtils.formatTime(l, false)
    }

    /**
     * Dark status-bar text is used only when the orientation helper reports 0.
     */
    override fun isDarkStatusBarText(): Boolean {
        return ScreenOrientationHelper.of(this).getOrientation() == 0
    }

    override fun getStatusBarColorRes(): Int {
        return R.color.nqbank_daynight_group27
    }

    /**
     * The first run loads the paper from the intent data; getPaper must be non-null here or !!
     * throws. Later runs with the retained view model only reattach observers and reload, unless
     * mReceiver is 2.
     */
    override fun initDataAfterView() {
        if (mViewModel.isFirstLoad) {
            mViewModel.isFirstLoad = false
            mViewModel.initPaper(mViewModel.getPaper()!!)
            setupObservers()
        } else {
            // Read before observers are attached. The list observer rewrites mReceiver to 1 once
            // it handles a value.
            val receiver = ListLiveDataManager.getInstance().mReceiver
            setupObservers()
            if (receiver != 2) {
                mViewModel.refreshPaper()
            }
        }
    }

    /**
     * Retry from the no-data layout reloads the paper with the current view-model parameters.
     */
    override fun onRetry() {
        mViewModel.refreshPaper()
    }

    /**
     * The isRegistered guard keeps a repeated onResume from registering twice, which EventBus
     * rejects. The timer restarts with the current paper, mode and state.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        QbankTimerManager.getInstance().start(mViewModel.getPaper(), mViewModel.getPaperMode(), mViewModel.getState())
    }

    /**
     * Unregisters, pauses the timer, then autosaves with finishPaper(2, false). The autosave runs
     * only if titles exist, state is not 100, mode is neither 4 nor 5, and needsSave is true.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        QbankTimerManager.getInstance().pause()
        if (mViewModel.mTitles.isNotEmpty()) {
            if (mViewModel.getState() != 100 && mViewModel.getPaperMode() != 4 && mViewModel.getPaperMode() != 5) {
                if (mViewModel.needsSave()) {
                    mViewModel.finishPaper(2, false)
                }
            }
        }
    }

    /**
     * Sticky, so time reported while this activity was paused or unregistered is delivered on the
     * next register. Its seconds are added to the paper's useTime.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun receiptTime(vo: QbankVideoTimerEvent) {
        val paper = mViewModel.getPaper()
        if (paper != null) {
            paper.useTime = paper.useTime + vo.senconds
        }
        // onResume registers again after every pause. Without this removal, the same sticky event
        // would add its seconds again each time.
        EventBus.getDefault().removeStickyEvent(vo) // 移除
    }

    /**
     * Writes nothing to the bundle and skips the super call, which the lint suppression permits.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Closes the answer card first, then the guide. Only when neither is open does it finish the
     * paper or close the page.
     */
    override fun onBackPressed() {
        when {
            mViewModel.isAnswerCardShowing() -> {
                mViewModel.setAnswerCardShowing(false)
                tikaInclude?.visibility = View.GONE
            }
            mViewModel.isGuideShowing() -> {
                mViewModel.setShowingGuide(false)
                guideView!!.visibility = View.GONE
            }
            else ->
                if (mViewModel.mTitles.isNotEmpty() && mViewModel.getState() != 100
                    && mViewModel.getPaperMode() != 4 && mViewModel.getPaperMode() != 5) {
                    // The page is not closed here. finishPaper(2) is used for an unfinished,
                    // non-100 paper outside modes 4 and 5.
                    mViewModel.finishPaper(2)
                } else {
                    closePage()
                }
        }
    }

    /**
     * Single exit point, used by the submit observers and by several dialogs.
     */
    private fun closePage() {
        finish()
    }

    /**
     * All observers are bound to this activity's lifecycle, so they stop delivering after
     * destruction.
     */
    private fun setupObservers() {
        // Acts only when mReceiver is 2, then sets it back to 1 so the same value is not applied
        // twice. The titles are wrapped in a PaperEntity with a single TitleTypeEntity and
        // totalCount taken from titleCount.
        ListLiveDataManager.getInstance().mListLiveData.observe(this, Observer { entity ->
            if (ListLiveDataManager.getInstance().mReceiver == 2) {
                ListLiveDataManager.getInstance().mReceiver = 1
                ListLiveDataManager.getInstance().change = false
                mViewModel.pageNum = ListLiveDataManager.getInstance().mPageNum
                val paperEntity = PaperEntity()
                paperEntity.totalCount = (entity!!.titleCount)
                val typeEntity = TitleTypeEntity()
                typeEntity.titles = (entity.titles)
                paperEntity.titleTypes = (arrayListOf(typeEntity))
                mViewModel.setPaper(paperEntity)
            }
        })
        // These LiveData values are View visibility constants and are assigned unchanged.
        mViewModel.getSubmitVisible().observe(this, Observer {
            submitText!!.visibility = (it)
        })
        mViewModel.getTitleVisible().observe(this, Observer {
            cardText!!.visibility = (it)
        })
        mViewModel.getTitleBarVisible().observe(this, Observer {
            titleBar!!.visibility = (it)
        })
        mViewModel.getTikaVisible().observe(this, Observer {
            tikaIcon!!.visibility = (it)
        })
        mViewModel.getTimeVisible().observe(this, Observer {
            timeText!!.visibility = (it)
        })
        mViewModel.getRemoveVisible().observe(this, Observer {
            removeIcon!!.visibility = (it)
        })
        mViewModel.getLiaoVisible().observe(this, Observer {
            liaoIcon!!.visibility = (it)
        })
        // A null or nonzero value shows the collected icon; only 0 shows the not-collected icon.
        // Example: 1 → collected, 0 → not collected.
        mViewModel.getCollectIcon().observe(this, Observer {
            collectIcon!!.setImageResource(if (it == null || it != 0)
                R.drawable.nqbank_answer_collect_daynight
            else
                R.drawable.nqbank_answer_not_collect_daynight)
        })
        // The value is dereferenced with !!, so a null emission throws.
        mViewModel.getRemoveState().observe(this, Observer {
            removeIcon!!.setImageResource(if (it!!)
                R.drawable.nqbank_answer_remove_daynight
            else
                R.drawable.nqbank_answer_not_remove_daynight)
        })
        // On the first emission the adapter is created and the pager jumps. A selected id above 0
        // jumps to that title, -9 jumps to the default page, and any other id stays on page 0.
        mViewModel.getTitlesLive().observe(this, Observer { titleEntities ->
            val adapter = titlePagerAdapter
            if (adapter == null) {
                // The adapter keeps the list from this first emission. Later emissions reach the
                // pager only if the view model changes that same list object.
                titlePagerAdapter = TitlePagerAdapter(titleEntities!!, supportFragmentManager)
                titlePager!!.adapter = (titlePagerAdapter)
                if (mViewModel.getSelectedTitleId() > 0) {
                    showTitle(mViewModel.getSelectedTitleId())
                } else if (mViewModel.getSelectedTitleId() == -9L) {
                    showPage(mViewModel.getDefaultPage())
                }
            } else {
                adapter.notifyDataSetChanged()
            }
        })
        // Each paper update shows its useTime, restarts the timer and resets current and last
        // title from the pager index. It may then post code 13, the resume-progress prompt.
        mViewModel.getPaperLive().observe(this, Observer {
            timeText!!.text = (QbankTimeUtils.formatTime(it?.useTime, false))
            QbankTimerManager.getInstance().start(mViewModel.getPaper(), mViewModel.getPaperMode(), mViewModel.getState())
            mViewModel.currentTitle = (mViewModel.mTitles[titlePager!!.currentItem])
            mViewModel.lastTitle = (mViewModel.mTitles[titlePager!!.currentItem])
            // No prompt when lastDoTitleId is 0, when findTitleIndex returns 1 (the number code 13
            // shows as the question number), or when state is 100. Example: lastDoTitleId 0 →
            // nothing posted.
            if (!(mViewModel.getPaper() != null && mViewModel.getPaper()!!.lastDoTitleId == 0L) &&
                mViewModel.findTitleIndex(mViewModel.getPaper()!!.lastDoTitleId) != 1 &&
                mViewModel.getState() != 100) {
                mViewModel.getDialogLive().postValue(13)
            }
        })
        // Clears isSubmitting and always closes the page. The result screen is launched unless
        // status is 2, paper type is 4, or paper type is 9 before its deadline.
        mViewModel.getSubmitLive().observe(this, Observer {
            mViewModel.isSubmitting = false
            if (!(it != null && it.status == 2) &&
                (mViewModel.getPaperType() != 9 || QbankTimeUtils.currentTime() > mViewModel.getDeadline()) &&
                mViewModel.getPaperType() != 4) {
                // Example: type 9 submitted before getDeadline gives no builder call, only
                // closePage.
                AnswerSubmitBuilder(mContext, mViewModel.getPaperType(), it!!.status)
                    .userPaperId(it.userPaperId)
                    .userId(mViewModel.getUserId())
                    .skuId(mViewModel.getSkuId())
                    .classId(mViewModel.getClassId())
                    .typeId(mViewModel.getTypeId())
                    .courseId(mViewModel.getCourseId())
                    .deadline(mViewModel.getDeadline())
                    .source(mViewModel.getSource())
                    .paperName(it.name)
                    .topicType(mViewModel.getTopicType())
                    .liaoTopicId(mViewModel.getLiaoTopicId())
                    .logFlag(mViewModel.getLogFlag())
                    .submit()
            }
            closePage()
        })
        // A positive value opens the guide configured with it. Posting -1 stops the retained
        // LiveData from reopening it when observers reattach.
        mViewModel.getGuideLive().observe(this, Observer {
            if (it > 0) {
                mViewModel.setShowingGuide(true)
                guideView!!.setViewModel(it)
                guideView!!.visibility = View.VISIBLE
                mViewModel.getGuideLive().postValue(-1)
            }
        })
        // Submits with status 100, the emitted userPaperId and the selected title id as
        // lastTitleId, then closes the page.
        mViewModel.getSubmitParamLive().observe(this, Observer {
            AnswerSubmitBuilder(this, mViewModel.getPaperType(), 100)
                .mockPaperId(mViewModel.getMockPaperId())
                .userPaperId(it)
                .lastTitleId(mViewModel.getSelectedTitleId())
                .userId(mViewModel.getUserId())
                .skuId(mViewModel.getSkuId())
                .classId(mViewModel.getClassId())
                .typeId(mViewModel.getTypeId())
                .source(mViewModel.getSource())
                .courseId(mViewModel.getCourseId())
                .deadline(mViewModel.getDeadline())
                .topicType(mViewModel.getTopicType())
                .submit()
            closePage()
        })
        // Values of 0 or below are ignored, which makes the -1 reset posted by showDialogFor a
        // no-op.
        mViewModel.getDialogLive().observe(this, Observer {
            if (it > 0) {
                showDialogFor(it)
            }
        })
    }

    /**
     * Releases the answer session when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AnswerSessionManager.getInstance().release()
    }

    /**
     * ConfirmDialog codes are stored in dialog and shown at the end. Codes 9 to 11 show a
     * DismissDialog directly and leave dialog null. Any other code, such as 12, shows nothing but
     * is still reset to -1.
     */
    private fun showDialogFor(it: Int) {
        var dialog: Dialog? = null

        when (it) {
            // Codes 1 and 2 only differ in message. Confirm submits with finishPaper(3); cancel
            // keeps the user answering.
            1 -> dialog = ConfirmDialog(this)
                .message("您尚未作答，是否交卷？")
                .buttonMode(2)
                .positiveText("交卷")
                .cancelable(false)
                .negativeText("继续做题")
                .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        mViewModel.finishPaper(3)
                    }

                    override fun onCancel() {

                    }
                })

            2 -> dialog = ConfirmDialog(this)
                .message("您还有试题尚未完成，是否交卷？")
                .buttonMode(2)
                .positiveText("交卷")
                .cancelable(false)
                .negativeText("继续做题")
                .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        mViewModel.finishPaper(3)
                    }

                    override fun onCancel() {

                    }
                })

            // The roles are swapped here: the positive "check" button does nothing, and the
            // negative button submits with finishPaper(3).
            3 -> dialog = ConfirmDialog(this)
                .message("是否继续交卷？")
                .buttonMode(2)
                .positiveText("检查")
                .cancelable(false)
                .negativeText("交卷")
                .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {

                    }

                    override fun onCancel() {
                        mViewModel.finishPaper(3)
                    }
                })

            // Positive leaves without saving. Negative retries with finishPaper(2), while code 5
            // retries with finishPaper(3).
            4 -> dialog = ConfirmDialog(this)
                .message("当前无网络,如您退出,做题记录将不被保存,请谅解!")
                .buttonMode(2)
                .positiveText("放弃练习")
                .cancelable(false)
                .negativeText("再次提交")
                .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        closePage()
                    }

                    override fun onCancel() {
                        mViewModel.finishPaper(2)
                    }
                })

            5 -> dialog = ConfirmDialog(this)
                .message("世界上最闹心的事情就是准备提交报告了，网络却断了。")
                .buttonMode(2)
                .positiveText("放弃练习")
                .cancelable(false)
                .negativeText("再次提交")
                .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        closePage()
                    }

                    override fun onCancel() {
                        mViewModel.finishPaper(3)
                    }
                })

            // Not cancelable and single-button, so the only way out of the time-up dialog is
            // finishPaper(3).
            6 -> dialog = ConfirmDialog(this)
                .message("考试时间已到,请交卷!")
                .buttonMode(0)
                .singleButtonText("交卷")
                .cancelable(false)
                .withSingleListener(object : ConfirmDialog.SingleButtonListener {
                    override fun onClick() {
                        mViewModel.finishPaper(3)
                    }
                })

            // Cancelable. Only the negative button removes the wrong title at the current pager
            // index.
            7 -> dialog = ConfirmDialog(this)
                .message("学会了?是否移除出错题集")
                .buttonMode(2)
                .positiveText("取消")
                .cancelable(true)
                .negativeText("确认")
                .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {

                    }

                    override fun onCancel() {
                        mViewModel.removeWrongTitle(titlePager!!.currentItem)
                    }
                })

            // The duplicate-submission notice can only close the page.
            8 -> dialog = ConfirmDialog(this)
                .message("试卷重复提交!")
                .buttonMode(0)
                .singleButtonText("确定")
                .cancelable(false)
                .withSingleListener(object : ConfirmDialog.SingleButtonListener {
                    override fun onClick() {
                        closePage()
                    }
                })

            // Codes 9, 10 and 11 act when their dialog is dismissed: 9 reloads, 10 calls
            // finishPaper(2), and 11 calls finishPaper(3).
            9 -> DismissDialog(this)
                .withListener(object : DismissDialog.DismissListener {
                    override fun onDismiss(di: DialogInterface) {
                        mViewModel.refreshPaper()
                    }
                })
                .show()

            10 -> DismissDialog(this)
                .withListener(object : DismissDialog.DismissListener {
                    override fun onDismiss(di: DialogInterface) {
                        mViewModel.finishPaper(2)
                    }
                })
                .show()

            11 -> DismissDialog(this)
                .withListener(object : DismissDialog.DismissListener {
                    override fun onDismiss(di: DialogInterface) {
                        mViewModel.finishPaper(3)
                    }
                })
                .show()

            // Offers to jump to the last-done question. Either button clears lastDoTitleId to 0,
            // so the next paper update does not post 13 again.
            13 -> {
                dialog = ConfirmDialog(this)
                    .message("是否跳转到上次做题进度\n第" + mViewModel.findTitleIndex(mViewModel.getPaper()!!.lastDoTitleId) + "题")
                    .buttonMode(2)
                    .positiveText("取消")
                    .cancelable(false)
                    .negativeText("确认")
                    .withDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {
                            mViewModel.getPaper()?.lastDoTitleId = 0L
                        }

                        override fun onCancel() {
                            // The id is read for the jump before it is cleared on the next line.
                            // Reversing the order would jump to id 0.
                            showTitle(mViewModel.getPaper()!!.lastDoTitleId)
                            mViewModel.getPaper()?.lastDoTitleId = 0L
                        }
                    })
            }
        }
        dialog?.show()
        // Resetting to -1 stops the retained LiveData from showing the same dialog again when
        // observers reattach.
        mViewModel.getDialogLive().postValue(-1)
    }

    /**
     * Configures the answer card for the current paper state. State 100 hides its submit text and
     * uses title type 1; other states use 0. The keyboard is hidden before the overlay appears.
     */
    private fun setupCard() {
        mViewModel.setAnswerCardShowing(true)
        if (mViewModel.getState() == 100) {
            tikaSubmitText!!.visibility = (View.GONE)
            tikaCard!!.setAnswerCardTitleType(1)
        } else {
            tikaCard!!.setAnswerCardTitleType(0)
        }
        tikaCard!!.setCardDataTitle(mViewModel.getPaper()?.titleTypes)
        tikaCard!!.setPaperStatus(mViewModel.getState())
        // Replaces any earlier listener. Tapping an entry jumps to that title and closes the card;
        // a null entry is ignored.
        tikaCard!!.setOnItemClickListener(object : QbankAnswerCardView.CardItemClickListener {
            override fun onItemClick(view: View, position: Int, titleEntity: TitleEntity?) {
                if (titleEntity != null) {
                    showTitle(titleEntity.titleId)
                    mViewModel.setAnswerCardShowing(false)
                    tikaInclude?.visibility = View.GONE
                }
            }
        })
        KeyboardUtils.hideSoftInput(this)
        tikaInclude?.visibility = View.VISIBLE
    }

    /**
     * Sets the pager index directly.
     */
    fun showPage(page: Int) {
        titlePager!!.currentItem = (page)
    }

    /**
     * Converts the title id to a pager index with indexOfTitle. CurrentTitleIdVo is posted sticky
     * 300 ms later, on the main thread's Handler, so subscribers registering after that still
     * receive it.
     */
    fun showTitle(titleId: Long) {
        titlePager!!.currentItem = (mViewModel.indexOfTitle(titleId))
        Handler().postDelayed({ postCurrentTitleId(titleId) }, 300)
    }

    /**
     * Advances one page while currentItem ≤ size − 1. ViewPager clamps an index past the end, so
     * on the last of 10 pages, setting 10 stays on 9.
     */
    fun nextPage() {
        val currentItem = titlePager?.currentItem
        if (currentItem != null) {
            if (currentItem <= mViewModel.mTitles.size - 1)
                titlePager?.currentItem = (currentItem + 1)
        }
    }

    private fun postCurrentTitleId(titleId: Long) {
        EventBus.getDefault().postSticky(CurrentTitleIdVo(titleId))
    }

    /**
     * Pages come from titles by index, and the count is always this list's size.
     */
    inner class TitlePagerAdapter(private val titles: ArrayList<TitleEntity>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        /**
         * Id -9 gives a section header built from the paper name, type name and tiJudge, and -8
         * gives the card page. Other titles get an answer fragment, or the material pager for
         * typeModel 4 or 9; those fragments receive only the position.
         */
        fun createFragment(position: Int): Fragment {
            val fragment: Fragment
            val title = titles[position]
            if (title.titleId == -9L) {
                fragment = QbankTitleTypeFragment.newInstance(
                    mViewModel.getPaper()?.name, title.typeName, title.tiJudge
                )
            } else if (title.titleId == -8L) {
                fragment = QbankTitleCardFragment.newInstance()
            } else if (title.typeModel != 4 && title.typeModel != 9) {
                fragment = QbankAnswerFragment.newInstance(position)
            } else {
                fragment = QbankAnswerCaiLiaoVPFragment.newInstance(position)
            }
            return fragment
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
         * so each page is rebuilt from the current titles.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }
}
