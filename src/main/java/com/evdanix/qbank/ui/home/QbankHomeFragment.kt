/*
 * Drives a question-bank home screen: user stats, a subject picker, an exam countdown, module
 * entrances, a poster banner and a floating consult robot. refreshData, syncVipState and
 * refreshPoster start the loads. The observers registered in initViewModel pass the results to the
 * render methods, which also cache stats and module lists in the "qbank-setting" SPUtils store so
 * that loadOfflineData can redraw them without a network. subjectId, the three module entities and
 * vipSkuEntity are shared state; click handlers read them to choose between login, a VIP dialog or
 * opening a screen. Views bound in initView must exist before anything else touches them.
 */
package com.evdanix.qbank.ui.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evdanix.module_frame.integral.IntegralAExportHelper
import com.evdanix.module_frame.integral.IntegralExportCallback
import com.evdanix.module_frame.integral.IntegralVipSkuEntity
import com.evdanix.onlineconfig.api.OnlineConfigAgent
import com.evdanix.posters.ui.PosterBannerView
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.api.QbankConfig
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.event.RefreshVipEvent
import com.evdanix.qbank.bean.home.ChapterProgressEntity
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.bean.home.HomeExamInfosEntity
import com.evdanix.qbank.bean.home.HomeModelInfoEntity
import com.evdanix.qbank.bean.home.HomePointsUpdateEntity
import com.evdanix.qbank.bean.home.HomeSubjectEntity
import com.evdanix.qbank.bean.home.HomeUserInfoEntity
import com.evdanix.qbank.bean.home.TikuPeakConcurrentUsers
import com.evdanix.qbank.listener.QbankNetWorkRetryListener
import com.evdanix.qbank.ui.home.fragment.QbankNetWorkErrorFragment
import com.evdanix.qbank.ui.home.fragment.QbankNotDataFragment
import com.evdanix.qbank.ui.list.QbankBetActivity
import com.evdanix.qbank.ui.list.QbankHistoryActivity
import com.evdanix.qbank.ui.list.QbankPSCListActivity
import com.evdanix.qbank.ui.training.QbankTopicTrainingActivity
import com.evdanix.qbank.ui.wrongset.QbankCollectSetActivity
import com.evdanix.qbank.ui.wrongset.QbankQuestionRecordActivity
import com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity
import com.evdanix.qbank.utils.AccuracyFormatter
import com.evdanix.qbank.utils.AppContextHolder
import com.evdanix.qbank.utils.ImageUrlUtils
import com.evdanix.qbank.utils.QbankModeHelper
import com.evdanix.qbank.utils.QbankTrackUtils
import com.evdanix.qbank.utils.VipDialogUtils
import com.evdanix.qbank.utils.ViewTranslationAnimator
import com.evdanix.qbank.utils.ZjModeUtils
import com.evdanix.qbank.view.DismissDialog
import com.evdanix.qbank.view.QbankBigEntranceView
import com.evdanix.qbank.view.QbankConfirmDialog
import com.evdanix.qbank.view.QbankFocusOnWxDialog
import com.evdanix.qbank.view.QbankZjSelectedModeDialog
import com.evdanix.qbank.view.TwoTabSwitchButton
import com.evdanix.qbank_transfer.QbankInitCallback
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.evdanix.qbank_transfer.bean.QbankHomePageStateChangeEventVo
import com.evdanix.qbank_transfer.bean.QbankZTToAppletEvent
import com.evdanix.qbank_transfer.init.QbankInitManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gridviewpager.GridViewPager
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mars.xlog.Log
import density.DensityUtils
import dimen.DimenUtils
import exampicker.ExamPickerDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginState
import login.UserInfoHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pay.freelogin.WapJumpUtils
import subjectpopup.PopupHelper
import subjectpopup.SubjectPopup
import viewmodel.QbankHomeViewModel
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 题库首页
 */
class QbankHomeFragment : QbankBaseFragment(), View.OnClickListener {
    /**
     * MainScope dispatches on the main thread, so coroutines launched here can update views once
     * withContext returns. onDestroy cancels the scope, which also drops a pending finishLoading
     * delay.
     */
    private val scope: CoroutineScope = MainScope()
    private lateinit var qbankHomeViewModel: QbankHomeViewModel
    lateinit var titlePullIv: ImageView
    lateinit var titleText: TextView
    /**
     * Null until renderSubjects receives a non-empty list; while it is null, a click on the title
     * does nothing.
     */
    private var subjectPopup: SubjectPopup? = null
    private lateinit var popupHelper: PopupHelper
    private lateinit var focusWxDialog: QbankFocusOnWxDialog
    private lateinit var shadowView: View
    /**
     * Built only when renderExamPeriod gets more than one exam entry and set back to null
     * otherwise, so a tap on the countdown then shows nothing.
     */
    private var examPicker: ExamPickerDialog? = null
    private lateinit var handIv: ImageView
    private lateinit var handVipIv: ImageView

    lateinit var day1: TextView
    lateinit var day2: TextView
    lateinit var day3: TextView
    lateinit var daytv1: TextView
    lateinit var daytv2: TextView

    lateinit var srl: SmartRefreshLayout
    lateinit var sv: NestedScrollView
    lateinit var maintainClose: ImageView
    lateinit var maintainTime: TextView
    lateinit var maintainView: View
    lateinit var maintainLl: LinearLayout
    lateinit var serverBusyDialog: DismissDialog

    lateinit var qbank_home_head_iv: ImageView
    lateinit var qbank_home_name_tv: TextView
    lateinit var qbank_home_back_iv: ImageView
    lateinit var qbank_home_title_pull_cl: ConstraintLayout
    lateinit var qbank_home_exam_count_down_ll: LinearLayout
    lateinit var qbank_home_toggle: ImageView
    lateinit var qbank_home_rl_login: RelativeLayout
    lateinit var qbank_home_rl_login_text: RelativeLayout
    lateinit var qbank_home_banner: PosterBannerView
    lateinit var ll_zx_layout: LinearLayout
    lateinit var qbank_home_iv_robot_zx: LottieAnimationView
    lateinit var qbank_home_fl_robot_zx: FrameLayout
    lateinit var nqbank_rl_guide_wrong_update: RelativeLayout
    lateinit var nqbank_home_top: ImageView
    lateinit var qbank_home_nbyt_vip_tv: TextView
    lateinit var qbank_home_topic_quantity_cl: ConstraintLayout
    lateinit var qbank_home_accuracy_cl: ConstraintLayout
    lateinit var qbank_home_big_entrance: ConstraintLayout
    lateinit var qbank_cl_zjlx: QbankBigEntranceView
    lateinit var qbank_cl_kdst: QbankBigEntranceView
    lateinit var qbank_home_nbyt: ConstraintLayout
    lateinit var qbank_iv_nbyt_vip_icon: ImageView
    lateinit var qbank_iv_nbyt_icon: ImageView
    lateinit var qbank_tv_nbyt_title: TextView
    lateinit var qbank_tv_nbyt_des: TextView
    lateinit var qbank_home_user_count_tv: TextView
    lateinit var qbank_switch_button: TwoTabSwitchButton

    /**
     * Both animators are created on first use inside the scroll listener and reused afterwards;
     * isInitialized guards their creation.
     */
    lateinit var tranRobotZxLeft: ObjectAnimator
    lateinit var tranRobotZxRight: ObjectAnimator

    // 题库价格SKU实体
    var vipSkuEntity: IntegralVipSkuEntity? = null

    /**
     * Replaced with the "learning_consultant" online parameter when a type-3 home event arrives;
     * only the values "1" and "2" show the consult bar.
     */
    private var consultantConfig: String = "4"
    /**
     * Becomes true once scrollY passes 1700 px. Because of it, QbankTrackUtils.setScrollOver fires
     * only when the scroll crosses that mark, not on every scroll event.
     */
    private var scrolledFar: Boolean = false
    /**
     * Tracks whether ll_zx_layout is at its on-screen position, so its slide runs once per
     * crossing of the 500 px scroll mark.
     */
    private var isZxLayoutShow: Boolean = true
    /**
     * Set to true by renderModelInfos when any module has isVip == 2, and cleared by refreshData
     * before the module list reloads.
     */
    var hasVipModel: Boolean = false
    /**
     * Reset to false when syncVipState starts. Set to true when the VIP check returns true or a
     * RefreshVipEvent arrives.
     */
    var isVipRefreshed: Boolean = false
    /**
     * False while either robot slide is running. The scroll listener ignores direction changes
     * until it is true again, so the two slides never overlap.
     */
    var isRobotAnimEnd: Boolean = true
    /**
     * True while the robot sits at translationX 0 rather than slid aside. It keeps the scroll
     * listener from replaying a slide that has already finished.
     */
    var isRobotShow: Boolean = true
    /**
     * 0 means no subject has been chosen yet. refreshData then loads only the subject list, and
     * renderSubjects picks the first subject and reloads.
     */
    var subjectId: Long = 0
    /**
     * Holds the VIP flag used by the last applyVipStyle call. syncVipState compares it with
     * QbankConfig.isVip() to detect a change that needs a full reload.
     */
    var isVipStyle: Boolean = false
        private set
    /**
     * Read from the "isFromTab" argument and true by default. Together with the toggle setting, it
     * decides whether frameLayout1 is hidden.
     */
    private var isFromTab: Boolean = true

    /**
     * These hold the modules with codes 2, 21 and 5 found by renderModelInfos. refreshData clears
     * them, so until the next module list arrives their entrance clicks do nothing and
     * syncVipState skips the progress loads.
     */
    var zjEntity: HomeModelInfoEntity? = null
        private set
    var kdEntity: HomeModelInfoEntity? = null
        private set
    private var nbytEntity: HomeModelInfoEntity? = null
    /**
     * Set in onCreate so that setUserVisibleHint ignores calls arriving before the fragment is
     * created.
     */
    private var created: Boolean = false
    /**
     * The login state seen at the last check. refreshOnResume compares it with the current state
     * to choose between a VIP sync and a full reload.
     */
    private var lastLoginState: Boolean = false

    /**
     * 用户信息监听实现
     */
    private val userInfoObserver = Observer<HomeUserInfoEntity> {
        // Null user info shows "0" and "0%". The same strings are saved under keys built from the
        // current user id and subjectId, and loadOfflineData reads them back when offline.
        contentView!!.findViewById<TextView>(R.id.qbank_home_topic_quantity_tv).text = it?.doTitleCount?.toString() ?: "0"
        contentView!!.findViewById<TextView>(R.id.qbank_home_accuracy_tv).text =
            if (it == null) "0%" else AccuracyFormatter.format(it.accuracy) + "%"
        // The key must stay identical to the one loadOfflineData reads. After a change of user or
        // subject, values go to a different key and the earlier ones are left in place.
        SPUtils.getInstance("qbank-setting").put(
            "qbank_home_user_topic_quantity_${QbankApi.getCurrentUserId()}_$subjectId",
            it?.doTitleCount?.toString() ?: "0"
        )
        SPUtils.getInstance("qbank-setting").put(
            "qbank_home_user_accuracy_${QbankApi.getCurrentUserId()}_$subjectId",
            if (it != null) AccuracyFormatter.format(it.accuracy) + "%" else "0%"
        )
    }

    /**
     * 考期监听实现
     */
    private val examInfoObserver = Observer<ArrayList<HomeExamInfosEntity>> {
        renderExamPeriod(it)
    }

    /**
     * Passed to QbankNetWorkErrorFragment as a Parcelable argument under "flistener". Its parcel
     * methods write nothing, and onRetry repeats the same three reloads as a pull-to-refresh.
     */
    private val retryListener = object : QbankNetWorkRetryListener {
        override fun describeContents(): Int {
            return 0
        }

        override fun onRetry() {
            Log.d("QbankHomeFragment", "QbankNetWorkRetryListener onRetry()")
            refreshPoster()
            refreshData()
            syncVipState()
        }

        override fun writeToParcel(parcel: Parcel?, flags: Int) {}
    }

    /**
     * 科目监听实现
     */
    private val subjectObserver = Observer<ArrayList<HomeSubjectEntity>> {
        renderSubjects(it!!)
    }

    /**
     * 分数更新监听实现
     */
    private val pointsObserver = Observer<HomePointsUpdateEntity> {
        // Only a non-null update with isAlert equal to 1 opens a notice dialog with its details
        // text; every other value is ignored.
        if (it != null && it.isAlert == 1) {
            showMessageDialog(it.details)
        }
    }

    // 维护信息
    private val maintainObserver = Observer<String> {
        // Any emitted value reveals the maintenance cover. A null value keeps the cover but hides
        // the row with the time text, and the cover's close button finishes the host activity.
        maintainView.visibility = View.VISIBLE
        if (it == null) {
            maintainLl.visibility = View.GONE
        } else {
            maintainLl.visibility = View.VISIBLE
            maintainTime.text = it
        }
    }

    /**
     * 模块列表监听
     */
    private val modelInfoObserver = Observer<ArrayList<HomeModelInfoEntity>> {
        renderModelInfos(it)
    }

    /**
     * These observers only forward results to the matching big entrance view, setNbytDescribe or
     * showPeakUsers. renderModelInfos and syncVipState start the progress and describe loads that
     * feed them.
     */
    private val zjProgressObserver = Observer<ChapterProgressEntity> {
        qbank_cl_zjlx.setProgress(it)
    }

    private val kdProgressObserver = Observer<ChapterProgressEntity> {
        qbank_cl_kdst.setProgress(it)
    }

    private val zjDescribeObserver = Observer<HomeDescribeEntity> {
        qbank_cl_zjlx.setDescribe(it)
    }

    private val kdDescribeObserver = Observer<HomeDescribeEntity> {
        qbank_cl_kdst.setDescribe(it)
    }

    private val nbytDescribeObserver = Observer<HomeDescribeEntity> {
        setNbytDescribe(it)
    }

    private val peakUsersObserver = Observer<TikuPeakConcurrentUsers> {
        showPeakUsers(it)
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_home
    }

    override fun initViewModel(): BaseViewModel {
        // ViewModelProviders.of(this) scopes the view model to this fragment. Every observer below
        // uses the fragment as lifecycle owner and is removed when it is destroyed.
        qbankHomeViewModel = ViewModelProviders.of(this).get(QbankHomeViewModel::class.java)
        qbankHomeViewModel.getSubjectsLiveData().observe(this, subjectObserver)
        qbankHomeViewModel.getExamInfosLiveData().observe(this, examInfoObserver)
        qbankHomeViewModel.getUserInfoLiveData().observe(this, userInfoObserver)
        qbankHomeViewModel.getModelInfosLiveData().observe(this, modelInfoObserver)
        qbankHomeViewModel.getPointsLiveData().observe(this, pointsObserver)
        qbankHomeViewModel.getMaintainLiveData().observe(this, maintainObserver)
        // On true, shows the server-busy dialog and writes false back. The stored value is then
        // false, so redelivery to an observer does not reopen the dialog.
        qbankHomeViewModel.getServerBusyLiveData().observe(this, Observer {
            if (it!!) {
                serverBusyDialog.show()
                qbankHomeViewModel.getServerBusyLiveData().value = false
            }
        })
        qbankHomeViewModel.getZjProgressLiveData().observe(this, zjProgressObserver)
        qbankHomeViewModel.getKdProgressLiveData().observe(this, kdProgressObserver)
        qbankHomeViewModel.getZjDescribeLiveData().observe(this, zjDescribeObserver)
        qbankHomeViewModel.getKdDescribeLiveData().observe(this, kdDescribeObserver)
        qbankHomeViewModel.getNbytDescribeLiveData().observe(this, nbytDescribeObserver)
        qbankHomeViewModel.getPeakUsersLiveData().observe(this, peakUsersObserver)
        return qbankHomeViewModel
    }

    override fun initDataBeforeView(savedInstanceState: Bundle?) {
        // Registers here and unregisters in onDestroy. Because changeHomePageState is a sticky
        // subscriber, a home-state event posted before this call is delivered during registration.
        EventBus.getDefault().register(this)
        lastLoginState = LoginState.isLogin()
        // Requires an attached activity; activity!! throws when there is none.
        popupHelper = PopupHelper(activity!!)
        focusWxDialog = QbankFocusOnWxDialog()
        subjectId = QbankApi.getSubjectId()
        // Missing arguments and a missing key both give true.
        isFromTab = arguments?.getBoolean("isFromTab", true) ?: true
    }

    /**
     * Also called from refreshOnResume when the subject or the login state changed. Online, it
     * requests maintenance info and a VIP sync. Offline, it draws cached data and covers the
     * modules with the network-error page, whose retry is retryListener. refreshData runs in both
     * cases; offline it only ends the refresh spinner.
     */
    override fun initDataAfterView() {
        showSubjectName(QbankApi.getSubjectName())
        applyVipStyle()
        if (NetworkUtils.isConnected()) {
            qbankHomeViewModel.loadMaintainInfo(subjectId)
            syncVipState()
        } else {
            loadOfflineData()
            showStatePage(QbankNetWorkErrorFragment().apply {
                arguments = Bundle().apply { putParcelable("flistener", retryListener) }
            })
        }
        refreshData()
        // Puts the scroll position back at the top on every load of the page.
        sv.scrollTo(0, 0)
        refreshPoster()
    }

    /**
     * 离线状态设置
     */
    private fun loadOfflineData() {
        // Clears the countdown to dashes, because exam info is fetched only online.
        setCountDown(null)
        val offLineTopicQuantity = SPUtils.getInstance("qbank-setting")
            .getString("qbank_home_user_topic_quantity_${QbankApi.getCurrentUserId()}_$subjectId")
        val offLineuserAccuracy = SPUtils.getInstance("qbank-setting")
            .getString("qbank_home_user_accuracy_${QbankApi.getCurrentUserId()}_$subjectId")
        // Both cached values must be non-empty to be used. If either is missing, both fields fall
        // back to "0" and "0%".
        if (offLineTopicQuantity.isNotEmpty() && offLineuserAccuracy.isNotEmpty()) {
            contentView!!.findViewById<TextView>(R.id.qbank_home_topic_quantity_tv).text = offLineTopicQuantity
            contentView!!.findViewById<TextView>(R.id.qbank_home_accuracy_tv).text = offLineuserAccuracy
        } else {
            contentView!!.findViewById<TextView>(R.id.qbank_home_topic_quantity_tv).text = "0"
            contentView!!.findViewById<TextView>(R.id.qbank_home_accuracy_tv).text = "0%"
        }
        // Each cached list is parsed on Dispatchers.Default and rendered back on the main thread.
        // The two launches run independently, so subjects and modules may render in either order.
        scope.launch {
            val list = withContext(Dispatchers.Default) {
                // The subject list is cached per user only. The module list below is keyed by user
                // and subjectId, matching the key renderModelInfos writes.
                Gson().fromJson<ArrayList<HomeSubjectEntity>>(
                    SPUtils.getInstance("qbank-setting")
                        .getString("qbank_home_subjects_${QbankApi.getCurrentUserId()}"),
                    object : TypeToken<ArrayList<HomeSubjectEntity>>() {}.type
                )
            }
            renderSubjects(list)
        }
        scope.launch {
            val list = withContext(Dispatchers.Default) {
                Gson().fromJson<ArrayList<HomeModelInfoEntity>>(
                    SPUtils.getInstance("qbank-setting")
                        .getString("qbank_home_moodel_infos_${QbankApi.getCurrentUserId()}_$subjectId"),
                    object : TypeToken<ArrayList<HomeModelInfoEntity>>() {}.type
                )
            }
            renderModelInfos(list)
        }
    }

    /**
     * 绑定内部押题的描述
     */
    private fun setNbytDescribe(describeEntity: HomeDescribeEntity?) {
        // Keeps the current title and description unless both new values are non-empty. The
        // description is parsed as HTML with flag 0.
        if (describeEntity != null) {
            if (!describeEntity.title.isNullOrEmpty() && !describeEntity.describe.isNullOrEmpty()) {
                qbank_tv_nbyt_title.text = describeEntity.title.toString()
                qbank_tv_nbyt_des.text = HtmlCompat.fromHtml(describeEntity.describe, 0)
            }
        }
    }

    /**
     * 初始化首页相关监听
     */
    override fun initListener() {
        // Marks the load as a pull refresh in the view model, then reloads posters, data and VIP
        // state; refreshData ends the spinner.
        srl.setOnRefreshListener {
            qbankHomeViewModel.setPullRefresh(true)
            refreshPoster()
            refreshData()
            syncVipState()
        }
        // The maintenance cover's close button leaves the whole host activity, not just this
        // fragment.
        maintainClose.setOnClickListener {
            activity?.finish()
        }
        qbank_home_head_iv.setOnClickListener(this)
        qbank_home_name_tv.setOnClickListener(this)
        qbank_home_back_iv.setOnClickListener(this)
        qbank_home_toggle.setOnClickListener(this)
        qbank_home_title_pull_cl.setOnClickListener(this)
        qbank_home_exam_count_down_ll.setOnClickListener(this)
        qbank_home_rl_login_text.setOnClickListener(this)

        // throttleFirst passes the first tap and drops any others within 1000 ms. A tap only hides
        // the guide overlay.
        RxView.clicks(nqbank_rl_guide_wrong_update)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                nqbank_rl_guide_wrong_update.visibility = View.GONE
            }
        // Taps within 500 ms of the last accepted one are dropped. The left tab stores mode 0 and
        // the right tab mode 1, the values updateSwitchButton reads back.
        RxView.clicks(qbank_switch_button)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                qbank_switch_button.switchTab { tab ->
                    QbankModeHelper.get(context).setMode(if (tab == TwoTabSwitchButton.Tab.left) 0 else 1)
                }
            }
        qbank_home_iv_robot_zx.setOnClickListener(this)
        ll_zx_layout.setOnClickListener(this)

        qbank_cl_zjlx.setOnClickListener(this)
        qbank_cl_kdst.setOnClickListener(this)
        qbank_home_nbyt.setOnClickListener(this)

        //监听滚动位置
        sv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 1700) {
                // The scroll listener does three independent things: it tracks whether scrollY
                // passed 1700 px, slides ll_zx_layout 100 dp out or back at 500 px, and slides the
                // robot by 40.18 dp according to scroll direction. Each uses a flag so an
                // animation starts only on a change of state.
                if (!scrolledFar) {
                    scrolledFar = true
                    QbankTrackUtils.setScrollOver(true)
                }
            } else if (scrolledFar) {
                scrolledFar = false
                QbankTrackUtils.setScrollOver(false)
            }
            // For example, scrolling from 400 to 600 slides the bar out once and sets
            // isZxLayoutShow to false. Further scrolling above 500 does nothing until scrollY
            // drops to 500 or below.
            if (scrollY > 500) {
                if (isZxLayoutShow) {
                    isZxLayoutShow = false
                    ViewTranslationAnimator.translateView(
                        ll_zx_layout,
                        0f,
                        DensityUtils.dp2px(context, 100f),
                        2
                    )
                }
            } else if (!isZxLayoutShow) {
                isZxLayoutShow = true
                ViewTranslationAnimator.translateView(
                    ll_zx_layout,
                    DensityUtils.dp2px(context, 100f),
                    0f,
                    2
                )
            }

            // A negative delta means scrolling up, which brings the robot back to translationX 0;
            // scrolling down or no change slides it aside. Both branches stop while the robot
            // frame is not shown or a slide is still running.
            if (scrollY - oldScrollY < 0) {
                if (!qbank_home_fl_robot_zx.isShown || !isRobotAnimEnd) {
                    return@OnScrollChangeListener
                }
                // The animator's listener keeps isRobotAnimEnd false while the slide runs, then
                // marks the robot shown.
                if (!this::tranRobotZxLeft.isInitialized) {
                    tranRobotZxLeft = ObjectAnimator.ofFloat(
                        qbank_home_iv_robot_zx,
                        "translationX",
                        DimenUtils.dpToPx(40.18f),
                        0f
                    )
                    tranRobotZxLeft.duration = 300
                    tranRobotZxLeft.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            isRobotShow = true
                            isRobotAnimEnd = true
                        }

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {
                            isRobotAnimEnd = false
                        }
                    })
                }
                // The robot is already shown, so there is nothing to slide in; the animator built
                // above is kept for later use.
                if (isRobotShow) {
                    return@OnScrollChangeListener
                }
                // Resumes the Lottie loop that the slide-out paused, then slides the robot in.
                qbank_home_iv_robot_zx.resumeAnimation()
                tranRobotZxLeft.start()
            } else {
                if (!qbank_home_fl_robot_zx.isShown || !isRobotAnimEnd) {
                    return@OnScrollChangeListener
                }
                if (!this::tranRobotZxRight.isInitialized) {
                    tranRobotZxRight = ObjectAnimator.ofFloat(
                        qbank_home_iv_robot_zx,
                        "translationX",
                        0f,
                        DimenUtils.dpToPx(40.18f)
                    )
                    tranRobotZxRight.duration = 300
                    tranRobotZxRight.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            isRobotShow = false
                            isRobotAnimEnd = true
                        }

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {
                            isRobotAnimEnd = false
                        }
                    })
                }
                // The robot is already aside; skipping avoids replaying the slide on every
                // downward scroll event.
                if (!isRobotShow) {
                    return@OnScrollChangeListener
                }
                // Pauses the Lottie loop while the robot is aside; the slide-in resumes it.
                if (qbank_home_iv_robot_zx.isAnimating) {
                    qbank_home_iv_robot_zx.pauseAnimation()
                }
                tranRobotZxRight.start()
            }
        })
    }

    private fun updateRobotVisibility() {
        // Visibility is read from the QbankInitManager home callback on every call. Hiding the
        // robot also cancels its Lottie animation if one is running.
        if (QbankInitManager.getInstance().getHomeCallback().isShowRobot()) {
            qbank_home_fl_robot_zx.visibility = View.VISIBLE
            qbank_home_iv_robot_zx.playAnimation()
        } else {
            qbank_home_fl_robot_zx.visibility = View.GONE
            if (qbank_home_iv_robot_zx.isAnimating) {
                qbank_home_iv_robot_zx.cancelAnimation()
            }
        }
    }

    /**
     * 初始化首页相关View
     */
    override fun initView(view: View?) {
        // Binds every lateinit view. Any method that reads them before this runs throws
        // UninitializedPropertyAccessException. handIv and qbank_home_head_iv are looked up from
        // the same id.
        qbank_switch_button = view!!.findViewById(R.id.qbank_switch_button)
        titlePullIv = view.findViewById(R.id.qbank_home_title_pull_iv)
        shadowView = view.findViewById<View>(R.id.qbank_home_shadow_iv)
        titleText = view.findViewById(R.id.qbank_home_title_tv)
        handIv = view.findViewById(R.id.qbank_home_head_iv)
        handVipIv = view.findViewById(R.id.qbank_home_head_vip_iv)
        day1 = view.findViewById(R.id.qbank_home_exam_day1)
        day2 = view.findViewById(R.id.qbank_home_exam_day2)
        day3 = view.findViewById(R.id.qbank_home_exam_day3)
        daytv1 = view.findViewById(R.id.qbank_home_exam_tv1)
        daytv2 = view.findViewById(R.id.qbank_home_exam_tv2)
        srl = view.findViewById(R.id.qbank_home_srl)
        sv = view.findViewById(R.id.qbank_home_sv)
        maintainClose = view.findViewById(R.id.qbank_maintain_close)
        maintainTime = view.findViewById(R.id.qbank_maintain_time)
        maintainView = view.findViewById(R.id.qbank_home_maintain_view)
        maintainLl = view.findViewById(R.id.qbank_maintain_ll)
        qbank_home_iv_robot_zx = view.findViewById(R.id.qbank_home_iv_robot_zx)
        qbank_home_fl_robot_zx = view.findViewById(R.id.qbank_home_fl_robot_zx)
        nqbank_rl_guide_wrong_update = view.findViewById(R.id.nqbank_rl_guide_wrong_update)
        // Hardware rendering with infinite RESTART repeats, so playAnimation loops until the
        // animation is paused or cancelled.
        qbank_home_iv_robot_zx.apply {
            setRenderMode(RenderMode.HARDWARE)
            setRepeatCount(LottieDrawable.INFINITE)
            setRepeatMode(LottieDrawable.RESTART)
        }
        qbank_home_head_iv = view.findViewById(R.id.qbank_home_head_iv)
        qbank_home_name_tv = view.findViewById(R.id.qbank_home_name_tv)
        qbank_home_back_iv = view.findViewById(R.id.qbank_home_back_iv)
        qbank_home_title_pull_cl = view.findViewById(R.id.qbank_home_title_pull_cl)
        qbank_home_exam_count_down_ll = view.findViewById(R.id.qbank_home_exam_count_down_ll)
        qbank_home_toggle = view.findViewById(R.id.qbank_home_toggle)
        qbank_home_rl_login = view.findViewById(R.id.qbank_home_rl_login)
        qbank_home_rl_login_text = view.findViewById(R.id.qbank_home_rl_login_text)
        qbank_home_banner = view.findViewById(R.id.qbank_home_banner)
        nqbank_home_top = view.findViewById(R.id.nqbank_home_top)
        qbank_home_nbyt_vip_tv = view.findViewById(R.id.qbank_home_nbyt_vip_tv)
        qbank_home_topic_quantity_cl = view.findViewById(R.id.qbank_home_topic_quantity_cl)
        qbank_home_accuracy_cl = view.findViewById(R.id.qbank_home_accuracy_cl)
        qbank_home_big_entrance = view.findViewById(R.id.qbank_home_big_entrance)
        qbank_cl_zjlx = view.findViewById(R.id.qbank_cl_zjlx)
        qbank_cl_kdst = view.findViewById(R.id.qbank_cl_kdst)
        qbank_home_nbyt = view.findViewById(R.id.qbank_home_nbyt)
        qbank_iv_nbyt_vip_icon = view.findViewById(R.id.qbank_iv_nbyt_vip_icon)
        qbank_iv_nbyt_icon = view.findViewById(R.id.qbank_iv_nbyt_icon)
        qbank_tv_nbyt_title = view.findViewById(R.id.qbank_tv_nbyt_title)
        qbank_tv_nbyt_des = view.findViewById(R.id.qbank_tv_nbyt_des)
        qbank_home_user_count_tv = view.findViewById(R.id.qbank_home_user_count_tv)
        // Toggle and back button never show together: the toggle appears only when the transfer
        // helper allows it, and the back button otherwise.
        if (QbankTransferHelper.getInstance(context!!).isShowToggle()) {
            qbank_home_toggle.visibility = View.VISIBLE
            qbank_home_back_iv.visibility = View.GONE
        } else {
            qbank_home_toggle.visibility = View.GONE
            qbank_home_back_iv.visibility = View.VISIBLE
        }
        // frameLayout1 is hidden only when there is no toggle and the page was opened as a tab,
        // which is the default.
        if (!QbankTransferHelper.getInstance(context!!).isShowToggle() && isFromTab) {
            view.findViewById<View>(R.id.frameLayout1).visibility = View.GONE
        }
        ll_zx_layout = view.findViewById(R.id.ll_zx_layout)
        // 创建服务器繁忙弹框
        serverBusyDialog = DismissDialog(context!!).setOnRetryListener(
            object : DismissDialog.DismissListener {
                // The server-busy dialog's retry reloads data only, not posters or VIP state.
                override fun onRetry(dialog: DialogInterface) {
                    refreshData()
                }
            }
        )
    }

    override fun onClick(v: View?) {
        // Single handler for every view registered with this in initListener.
        when (v!!.id) {
            // Head, name and login text act only when logged out; when logged in, the click does
            // nothing.
            R.id.qbank_home_head_iv, R.id.qbank_home_name_tv, R.id.qbank_home_rl_login_text -> {
                //未登录-点击头像或者昵称登录
                if (!LoginState.isLogin()) {
                    QbankTrackUtils.toLogin("r_tiku")
                }
            }
            R.id.qbank_home_back_iv -> {
                activity?.finish()
            }
            R.id.qbank_home_toggle -> {
                // Rechecks the toggle setting, then sends a LocalBroadcastManager broadcast with
                // action "<package>.QBANK_ACTION" and type 11, which only receivers in the same
                // process get.
                if (QbankTransferHelper.getInstance(context!!).isShowToggle()) {
                    Intent().apply {
                        action = "${AppContextHolder.getContext().packageName}.QBANK_ACTION"
                        putExtra("QBANK_ACTION_TYPE", 11)
                        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(this)
                    }
                }
            }
            R.id.qbank_home_title_pull_cl -> {
                // The popup exists only after a non-empty subject list was rendered. Showing it
                // rotates the arrow and fades in the shadow; the popup's dismiss listener reverses
                // both.
                if (subjectPopup != null) {
                    qbankHomeViewModel.rotateArrow(titlePullIv, true)
                    subjectPopup?.show(v)
                    shadowView.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.nqbank_home_pop_fade_in
                        )
                    )
                    shadowView.visibility = View.VISIBLE
                }
            }
            R.id.qbank_home_exam_count_down_ll -> {
                // Non-null only when the last exam list had more than one entry.
                examPicker?.show()
            }
            R.id.qbank_home_iv_robot_zx -> {
                QbankTrackUtils.toConsult("c_guide_login")
            }
            // Hides the consult bar (GONE) before opening the consultation. The robot click opens
            // the same consultation without hiding anything.
            R.id.ll_zx_layout -> {
                hideZxLayout()
                QbankTrackUtils.toConsult("c_guide_login")
            }
            R.id.qbank_cl_zjlx -> {
                // Once a mode is recorded in ZjModeUtils, opens the list with code 2. Otherwise it
                // shows the mode dialog, titled with the module name or an empty string.
                guardVipAction(zjEntity, "r_ztmkzczj_tikuregister") {
                    if (ZjModeUtils.hasSelectedMode()) {
                        startActivity(
                            Intent(context, QbankPSCListActivity::class.java).apply {
                                putExtra("code", 2)
                                putExtra("title", zjEntity?.modelName)
                            }
                        )
                    } else {
                        QbankZjSelectedModeDialog.newInstance(zjEntity?.modelName ?: "")
                            .show(childFragmentManager, "QbankZjSelectedModeDialog")
                    }
                }
            }
            R.id.qbank_cl_kdst -> {
                // The kd entrance opens the same list activity with code 10, the same extra the
                // grid uses for code 21.
                guardVipAction(kdEntity, "r_ztmkzckd_tikuregister") {
                    startActivity(
                        Intent(context, QbankPSCListActivity::class.java).apply {
                            putExtra("code", 10)
                            putExtra("title", kdEntity?.modelName)
                        }
                    )
                }
            }
            R.id.qbank_home_nbyt -> {
                // When access is allowed, opens QbankBetActivity. When the module is gated, goes
                // to the goods detail page if the view model holds a usable commodity id, and
                // otherwise falls back to the same VIP dialogs as guardVipAction.
                guardVipActionWithCallback(nbytEntity, "r_ztmkzcmn_tikuregister", { comId ->
                    WapJumpUtils.jumpToGoodsDetail(context, comId, "tiku_index")
                }, {
                    startActivity(
                        Intent(
                            context,
                            QbankBetActivity::class.java
                        )
                    )
                })
            }
        }
    }

    /**
     * 高端模块用户认证检查和跳转
     */
    private fun guardVipAction(
        entity: HomeModelInfoEntity?,
        track: String,
        action: () -> Unit
    ) {
        // Checks run in order. No entity means no action. A logged-out user goes to login with the
        // track tag. A VIP user, or any module whose isVip is not 2, runs the action. Anything
        // else gets a VIP dialog. Example: a logged-in non-VIP user on an entity with isVip 2,
        // with vipSkuEntity loaded, sees VipDialogUtils.
        entity ?: return
        if (!LoginState.isLogin()) {
            // 未登录
            QbankTrackUtils.toLogin(track)
            return
        }

        if (QbankConfig.isVip() || entity.isVip != 2) {
            action()
            return
        }
        // vipSkuEntity is filled by the SKU request in refreshData. Until that request returns a
        // SKU, the plain showVipDialog is used.
        if (vipSkuEntity != null) {
            VipDialogUtils.show(context, childFragmentManager)
        } else {
            showVipDialog()
        }
    }

    private fun guardVipActionWithCallback(
        entity: HomeModelInfoEntity?,
        track: String,
        callback: (comId: String) -> Unit,
        action: () -> Unit
    ) {
        // Same gate as guardVipAction, with a commodity check added before the dialogs.
        entity ?: return
        if (!LoginState.isLogin()) {
            // 未登录
            QbankTrackUtils.toLogin(track)
            return
        }

        if (QbankConfig.isVip() || entity.isVip != 2) {
            action()
            return
        }

        // The commodity pair counts only when first is non-empty and second is 1. Examples:
        // ("abc", 1) yields "abc"; ("abc", 0) and ("", 1) yield null. A null LiveData value also
        // yields null.
        val comId = qbankHomeViewModel.getCommodityLiveData().value?.run {
            if (!first.isNullOrEmpty() && second == 1) first else null
        }

        if (comId != null) {
            callback(comId)
        } else if (vipSkuEntity != null) {
            VipDialogUtils.show(context, childFragmentManager)
        } else {
            showVipDialog()
        }
    }

    private fun hideZxLayout() {
        ll_zx_layout.visibility = View.GONE
    }

    /**
     * 展示会员弹框
     */
    fun showVipDialog() {
        // Cannot be dismissed by tapping outside. Confirm opens the consultation only when
        // QbankApi.isConsultOpen(); otherwise it shows a toast.
        QbankConfirmDialog(context!!)
            .setContent("本项目只有VIP成员可以学习哈!").setType(1)
            .setConfirmText("点击咨询").setConfirmIcon(R.drawable.nqbank_dialog_common_consult).setShowIcon(true)
            .setCancelableOutside(false)
            .setOnConfirmListener(object : QbankConfirmDialog.OneButtonListener {
                override fun onClick() {
                    if (QbankApi.isConsultOpen()) {
                        QbankTrackUtils.toConsult("c_guide_vip")
                    } else {
                        showToast("暂未开通咨询功能")
                    }
                }
            }).show()
    }

    /**
     * 展示消息弹框
     */
    fun showMessageDialog(content: String) {
        // Notice dialog whose single confirm button only closes it; tapping outside does not
        // dismiss it.
        QbankConfirmDialog(context!!)
            .setContent(content).setType(0).setCancelableOutside(false)
            .setTitleText("通 知").setConfirmText("我知道了")
            .setOnConfirmListener(object : QbankConfirmDialog.OneButtonListener {
                override fun onClick() {}
            }).show()
    }

    /**
     * Starts every online load. Offline, it changes nothing except finishing the pull refresh.
     */
    fun refreshData() {
        // 离线不访问
        if (NetworkUtils.isConnected()) {
            // Removes any network-error or no-data page before reloading.
            showStatePage(null)
            qbankHomeViewModel.loadSubjects(QbankApi.getCurrentUserId(), false)
            // Without a subject, only the subject list loads; renderSubjects then picks one and
            // calls back here.
            if (subjectId != 0L) {
                qbankHomeViewModel.loadExamInfos(QbankApi.getCurrentUserId(), subjectId)
                qbankHomeViewModel.loadUserInfo(QbankApi.getCurrentUserId(), subjectId)
                // Clearing these first makes module clicks and progress loads wait for the new
                // module list, which renderModelInfos uses to set them again.
                hasVipModel = false
                zjEntity = null
                kdEntity = null
                nbytEntity = null
                qbankHomeViewModel.loadModelInfos(QbankApi.getCurrentUserId(), subjectId)

                // Requests the VIP SKU with argument 1. A non-null result is kept in vipSkuEntity,
                // and a saved flag records whether one came back. Errors and exceptions change
                // nothing.
                IntegralAExportHelper.getInstance()
                    .getVipBySkuAndTime(1, object : IntegralExportCallback {
                        override fun onSuccess(integralVipSkuEntity: IntegralVipSkuEntity?) {
                            if (integralVipSkuEntity != null) {
                                vipSkuEntity = integralVipSkuEntity
                                SPUtils.getInstance("qbank-setting")
                                    .put("sp_qbank_have_integral_shop", true)
                            } else {
                                SPUtils.getInstance("qbank-setting")
                                    .put("sp_qbank_have_integral_shop", false)
                            }
                        }

                        override fun onError(throwable: Throwable?) {
                        }

                        override fun onException(i: Int) {
                        }
                    })
            }
        }
        // Runs both online and offline, so the refresh header never stays open.
        srl.finishRefresh()
    }

    /**
     * 更新头像
     */
    fun updateUserHead() {
        // The login banner shows only while logged out.
        if (LoginState.isLogin()) {
            qbank_home_rl_login.visibility = View.GONE
        } else {
            qbank_home_rl_login.visibility = View.VISIBLE
        }
        // Loads the avatar with a circle crop; the same default image is used while loading and on
        // failure.
        Glide.with(this)
            .load(ImageUrlUtils.getFullUrl(QbankConfig.getAvatar()))
            .placeholder(R.drawable.nqbank_user_img)
            .error(R.drawable.nqbank_user_img)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(handIv)
        val imgUrl = ImageUrlUtils.getFullUrl(
            UserInfoHelper.getVipFrameUrl(
                activity
            )
        )
        // The VIP frame overlay needs a login, VIP type 1 and a non-null frame URL; otherwise it
        // is hidden.
        if (LoginState.isLogin() && QbankApi.getVipType() == 1 && imgUrl != null) {
            handVipIv.visibility = View.VISIBLE
            Glide.with(this)
                .load(imgUrl)
                .into(handVipIv)
        } else {
            handVipIv.visibility = View.GONE
        }
        // When logged out, the name field shows a fixed login prompt instead of the user name.
        contentView?.findViewById<TextView>(R.id.qbank_home_name_tv)?.text =
            if (LoginState.isLogin()) QbankConfig.getUserName() else "登录/注册"
    }

    private fun updateSwitchButton() {
        // Mode 0 selects the left tab and any other value the right one, matching what the switch
        // listener stores.
        qbank_switch_button.setSelectedTab(
            if (QbankModeHelper.get(context).getMode() == 0) TwoTabSwitchButton.Tab.left
            else TwoTabSwitchButton.Tab.right
        )
    }

    /**
     * Switches the header image, VIP label, stat backgrounds and name colour together, and records
     * the choice in isVipStyle.
     */
    private fun applyVipStyle() {
        val nameColor: String
        if (QbankConfig.isVip()) {
            isVipStyle = true
            nqbank_home_top.setImageResource(R.drawable.nqbank_home_userinfo_background_vip)
            qbank_home_nbyt_vip_tv.visibility = View.VISIBLE
            qbank_home_topic_quantity_cl.setBackgroundResource(R.drawable.nqbank_shepe_quantity_background_vip)
            qbank_home_accuracy_cl.setBackgroundResource(R.drawable.nqbank_shepe_quantity_background_vip)
            nameColor = "#865E22"
        } else {
            isVipStyle = false
            nqbank_home_top.setImageResource(R.drawable.nqbank_home_userinfo_background)
            qbank_home_nbyt_vip_tv.visibility = View.GONE
            qbank_home_topic_quantity_cl.setBackgroundResource(R.drawable.nqbank_shepe_quantity_background)
            qbank_home_accuracy_cl.setBackgroundResource(R.drawable.nqbank_shepe_quantity_background)
            nameColor = "#ffffff"
        }
        qbank_home_name_tv.setTextColor(Color.parseColor(nameColor))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }

    /**
     * Cancels the coroutines so no pending render or delayed finishLoading runs afterwards, then
     * unregisters from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Every resume re-checks the login state, the subject and the VIP state.
        refreshOnResume()
    }

    private fun refreshOnResume() {
        val loginChanged: Boolean
        // Example: logged out at the last check and logged in now gives loginChanged true and sets
        // lastLoginState to true. The next resume without a change then only syncs VIP state.
        if (LoginState.isLogin() != lastLoginState) {
            lastLoginState = LoginState.isLogin()
            loginChanged = true
        } else {
            loginChanged = false
        }
        // Header, robot and switch are refreshed on every call, whichever branch follows.
        updateUserHead()
        updateRobotVisibility()
        updateSwitchButton()
        // With the same non-zero subject and the same login state, only VIP state is rechecked.
        // Otherwise subjectId is taken from QbankApi and the whole page reloads through
        // initDataAfterView.
        if (0L != subjectId && subjectId == QbankApi.getSubjectId() && !loginChanged) {
            syncVipState()
        } else {
            subjectId = QbankApi.getSubjectId()
            initDataAfterView()
        }
    }

    /**
     * 同步会员状态并刷新进度
     */
    private fun syncVipState() {
        // Stays false until the check answers. If the result is true and the VIP state differs
        // from the current style, the page reloads and restyles, and renderModelInfos then loads
        // progress for the new modules. Otherwise progress loads only for entrances already
        // present. An error does nothing.
        isVipRefreshed = false
        QbankInitManager.getInstance().getHomeCallback().checkVip(object : QbankInitCallback<Boolean> {
            override fun onSuccess(result: Boolean) {
                if (result) {
                    isVipRefreshed = true
                    if (isVipStyle != QbankConfig.isVip()) {
                        refreshData()
                        applyVipStyle()
                        updateRobotVisibility()
                        return
                    }
                }
                if (zjEntity != null) {
                    qbankHomeViewModel.loadZjProgress(subjectId)
                }
                if (kdEntity != null) {
                    qbankHomeViewModel.loadKdProgress(subjectId)
                }
            }

            override fun onError() {}
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Ignores visibility hints that arrive before onCreate. After that, becoming visible runs
        // the same refresh as onResume.
        if (!created) {
            return
        }
        if (isVisibleToUser) {
            refreshOnResume()
        }
    }

    /**
     * Sticky subscriber on the main thread. Type 1 reloads the page for the subject now stored in
     * QbankApi. Type 2 scrolls to the top and clears scrolledFar. Type 3 applies the consult-bar
     * setting, but only in an independent app. Other types do nothing. Afterwards the event is
     * removed from the sticky store, so a later registration does not receive it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun changeHomePageState(vo: QbankHomePageStateChangeEventVo) {
        val type = vo.type
        if (1 == type) {
            subjectId = QbankApi.getSubjectId()
            showSubjectName(QbankApi.getSubjectName())
            qbankHomeViewModel.loadSubjects(QbankApi.getCurrentUserId(), false)
            refreshPoster()
            refreshData()
            syncVipState()
            updateRobotVisibility()
        } else if (2 == vo.type) {
            sv.fling(0)
            sv.smoothScrollTo(0, 0)
            scrolledFar = false
        } else if (3 == vo.type && QbankTransferHelper.getInstance(context).isIndependentApp()) {
            // Any value other than "1" or "2" hides the consult bar.
            consultantConfig =
                OnlineConfigAgent.getInstance().getConfigParams(context, "learning_consultant")
            if ("1" != consultantConfig && "2" != consultantConfig) {
                ll_zx_layout.visibility = View.GONE
            } else {
                ll_zx_layout.visibility = View.VISIBLE
            }
        }
        EventBus.getDefault().removeStickyEvent(vo)
    }

    /**
     * 获取最新的轮播
     */
    fun refreshPoster() {
        // The poster type is read from the home callback on every call.
        qbank_home_banner.loadPoster(type = QbankInitManager.getInstance().getHomeCallback().getPosterType())
    }

    /**
     * Not sticky, so it is delivered only while registered. It reloads and restyles only when
     * QbankConfig now reports VIP; loss of VIP is left to syncVipState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVip(vo: RefreshVipEvent) {
        Log.e("refreshVip", "接收到EventBus")
        isVipRefreshed = true
        if (QbankConfig.isVip()) {
            refreshData()
            applyVipStyle()
            updateRobotVisibility()
        }
    }

    private fun showSubjectName(subjectName: String) {
        Log.e("QBankLog", "QbankHomeFragment-subname:$subjectName")
        // Truncates at 7 characters in an independent app and at 10 otherwise. Example: a
        // 12-character name in an independent app shows its first 7 characters followed by "...".
        val length = if (QbankTransferHelper.getInstance(activity).isIndependentApp()) 7 else 10
        val subname = if (subjectName.length > length)
            subjectName.substring(0, length) + "..."
        else subjectName
        this.titleText.text = subname
        Log.e("QBankLog", "QbankHomeFragment-subname-after:${this@QbankHomeFragment.titleText.text}")
    }

    /**
     * 科目列表
     */
    private fun renderSubjects(list: ArrayList<HomeSubjectEntity>?) {
        if (list != null && list.size > 0) {
            // On a first load with no subject, the first entry is chosen and saved to QbankApi,
            // and refreshData runs again to fetch that subject's data.
            if (0L == subjectId) {
                val id = list[0].id
                val firstSubjectName = list[0].subName
                subjectId = id
                QbankApi.setSubjectId(id)
                QbankApi.setSubjectName(firstSubjectName)
                showSubjectName(firstSubjectName)
                refreshData()
            }
            titlePullIv.visibility = View.VISIBLE
            var selectIndex = -1
            // Matches by name, not id. The last match wins, and -1 means no entry is preselected.
            for (i in 0 until list.size) {
                if (list[i].subName == QbankApi.getSubjectName()) {
                    selectIndex = i
                }
            }
            // The popup's click callback reads names and ids from the list passed here.
            subjectPopup = SubjectPopup(
                context!!,
                list,
                selectIndex,
                object : SubjectPopup.OnItemClickListener {
                    // Picking a subject updates the title, subjectId and QbankApi, then reloads
                    // data; posters and VIP state are not refreshed here.
                    override fun onClick(index: Int) {
                        showSubjectName(list[index].subName)
                        subjectId = list[index].id
                        QbankApi.setSubjectId(list[index].id)
                        QbankApi.setSubjectName(list[index].subName)
                        refreshData()
                    }
                },
                object : SubjectPopup.OnDismissListener {
                    override fun onDismiss() {
                        shadowView.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.nqbank_home_pop_fade_out)
                        )
                        shadowView.visibility = View.GONE
                        qbankHomeViewModel.rotateArrow(titlePullIv, false)
                    }
                })
        } else {
            // An empty list removes the popup and shows the no-data page; a null list only removes
            // the popup.
            subjectPopup = null
            if (list != null) {
                showStatePage(QbankNotDataFragment())
            }
        }
        // Runs for every input, null included. The view model's loading state ends 500 ms later
        // unless the scope is cancelled first.
        scope.launch {
            delay(500)
            qbankHomeViewModel.finishLoading()
        }
    }

    /**
     * The home's network-error page (QbankNetWorkErrorFragment, whose retry is retryListener) or
     * no-data page (QbankNotDataFragment) over its modules; null takes the page away.
     */
    private fun showStatePage(page: QbankBaseFragment?) {
        // Works in the child fragment manager's qbank_home_state_fl container.
        // commitAllowingStateLoss lets the change go through even after state has been saved.
        val shown = childFragmentManager.findFragmentById(R.id.qbank_home_state_fl)
        contentView!!.findViewById<View>(R.id.qbank_home_state_fl).visibility = if (page != null) View.VISIBLE else View.GONE
        if (page != null) {
            childFragmentManager.beginTransaction().replace(R.id.qbank_home_state_fl, page).commitAllowingStateLoss()
        } else if (shown != null) {
            childFragmentManager.beginTransaction().remove(shown).commitAllowingStateLoss()
        }
    }

    private fun showPeakUsers(users: TikuPeakConcurrentUsers?) {
        if (users != null) {
            qbank_home_user_count_tv.visibility = View.VISIBLE
            // Null hides the counter; otherwise it shows users.num inside a fixed label.
            qbank_home_user_count_tv.text = "正在做题 : ${users.num}人"
        } else {
            qbank_home_user_count_tv.visibility = View.GONE
        }
    }

    /**
     * 模块信息监听实现
     */
    private fun renderModelInfos(models: ArrayList<HomeModelInfoEntity>?) {
        // A null or empty list returns without touching the layout or the cache, so the previous
        // modules stay.
        models?.let {
            if (it.size <= 0) {
                return
            }
            val gridList = ArrayList<HomeModelInfoEntity>()
            // Each Triple holds whether the module was found, its entity and its list index; the
            // indexes decide which big entrance goes first. hasNBYT pairs "found" with that
            // module's isVip.
            var hasZJLX = Triple(false, HomeModelInfoEntity(), 0)
            var hasKDLX = Triple(false, HomeModelInfoEntity(), 0)
            var hasNBYT = false to 1
            // Codes 2, 21 and 5 get their own entrances and start their describe and progress or
            // commodity loads. Every other module goes into the grid in list order. If a code
            // appears twice, the later entry wins.
            for (i in 0 until it.size) {
                if (it[i].isVip == 2) {
                    hasVipModel = true
                }
                if (it[i].code == 2) {
                    zjEntity = it[i]
                    hasZJLX = Triple(true, it[i], i)
                    qbankHomeViewModel.loadModelDescribe(2)
                    qbankHomeViewModel.loadZjProgress(subjectId)
                } else if (it[i].code == 21) {
                    kdEntity = it[i]
                    hasKDLX = Triple(true, it[i], i)
                    qbankHomeViewModel.loadModelDescribe(21)
                    qbankHomeViewModel.loadKdProgress(subjectId)
                } else if (it[i].code == 5) {
                    nbytEntity = it[i]
                    hasNBYT = true to it[i].isVip
                    qbankHomeViewModel.loadModelDescribe(5, "tikuinternal")
                    // Resets the commodity pair before any new load, so guardVipActionWithCallback
                    // cannot use an id left from an earlier list.
                    qbankHomeViewModel.getCommodityLiveData().value = "" to 0
                    // A commodity is looked up only for a non-VIP user on a module with isVip 2,
                    // using the online parameter keyed by the current user id. An empty parameter
                    // leaves the pair reset.
                    if (!QbankConfig.isVip() && 2 == it[i].isVip) {
                        val commodityId = OnlineConfigAgent.getInstance().getConfigParams(
                            context,
                            "tiku_commodity_id_sku" + QbankApi.getCurrentUserId().toLong()
                        )
                        if (!commodityId.isNullOrEmpty()) {
                            qbankHomeViewModel.loadCommodity(commodityId)
                        }
                    }
                } else {
                    gridList.add(it[i])
                }
            }
            // When both are present, the ConstraintSet chains them side by side, 6 dp apart, in
            // list order. Example: code 21 at index 1 and code 2 at index 3 put qbank_cl_kdst at
            // the start and qbank_cl_zjlx at the end. setData receives false here and true in the
            // single-entrance branches below.
            if (hasZJLX.first && hasKDLX.first) {
                val kdIndex = hasKDLX.third
                val zjIndex = hasZJLX.third
                val constraintSet = ConstraintSet()
                constraintSet.clone(qbank_home_big_entrance)
                val lastView: FrameLayout
                if (zjIndex < kdIndex) {
                    constraintSet.connect(qbank_cl_zjlx.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet.connect(qbank_cl_zjlx.id, ConstraintSet.END, qbank_cl_kdst.id, ConstraintSet.START)
                    constraintSet.connect(qbank_cl_kdst.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    constraintSet.connect(qbank_cl_kdst.id, ConstraintSet.START, qbank_cl_zjlx.id, ConstraintSet.END)
                    constraintSet.setMargin(qbank_cl_zjlx.id, ConstraintSet.END, SizeUtils.dp2px(6f))
                    constraintSet.setMargin(qbank_cl_zjlx.id, ConstraintSet.START, 0)
                    constraintSet.setMargin(qbank_cl_kdst.id, ConstraintSet.START, SizeUtils.dp2px(6f))
                    lastView = qbank_cl_kdst
                } else {
                    constraintSet.connect(qbank_cl_kdst.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet.connect(qbank_cl_kdst.id, ConstraintSet.END, qbank_cl_zjlx.id, ConstraintSet.START)
                    constraintSet.connect(qbank_cl_zjlx.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    constraintSet.connect(qbank_cl_zjlx.id, ConstraintSet.START, qbank_cl_kdst.id, ConstraintSet.END)
                    constraintSet.setMargin(qbank_cl_kdst.id, ConstraintSet.END, SizeUtils.dp2px(6f))
                    constraintSet.setMargin(qbank_cl_kdst.id, ConstraintSet.START, 0)
                    constraintSet.setMargin(qbank_cl_zjlx.id, ConstraintSet.START, SizeUtils.dp2px(6f))
                    lastView = qbank_cl_zjlx
                }
                // The trailing entrance gets no end margin, so it ends flush with the parent.
                constraintSet.setMargin(lastView.id, ConstraintSet.END, 0)
                constraintSet.applyTo(qbank_home_big_entrance)
                qbank_home_big_entrance.visibility = View.VISIBLE
                qbank_cl_zjlx.visibility = View.VISIBLE
                qbank_cl_kdst.visibility = View.VISIBLE
                qbank_cl_zjlx.setData(false, hasZJLX.second.isVip, hasZJLX.second.modelName)
                qbank_cl_kdst.setData(false, hasKDLX.second.isVip, hasKDLX.second.modelName)
            } else if (hasZJLX.first) {
                qbank_home_big_entrance.visibility = View.VISIBLE
                qbank_cl_zjlx.visibility = View.VISIBLE
                qbank_cl_kdst.visibility = View.GONE
                qbank_cl_zjlx.setData(true, hasZJLX.second.isVip, hasZJLX.second.modelName)
            } else if (hasKDLX.first) {
                qbank_home_big_entrance.visibility = View.VISIBLE
                qbank_cl_zjlx.visibility = View.GONE
                qbank_cl_kdst.visibility = View.VISIBLE
                qbank_cl_kdst.setData(true, hasKDLX.second.isVip, hasKDLX.second.modelName)
            } else {
                qbank_home_big_entrance.visibility = View.GONE
            }
            // A VIP user sees the VIP icon set. A non-VIP user on a module whose isVip is not 2
            // gets no badge. A non-VIP user on a module with isVip 2 gets the non-VIP badge.
            if (hasNBYT.first) {
                qbank_home_nbyt.visibility = View.VISIBLE
                qbank_iv_nbyt_vip_icon.visibility = View.VISIBLE
                if (QbankConfig.isVip()) {
                    qbank_iv_nbyt_icon.setImageResource(R.drawable.nqbank_home_gvp_nbyt_big_vip)
                    qbank_iv_nbyt_vip_icon.setImageResource(R.drawable.nqbank_home_nbyt_vip_new)
                } else if (2 != hasNBYT.second) {
                    qbank_iv_nbyt_icon.setImageResource(R.drawable.nqbank_home_gvp_nbyt_big_unvip)
                    qbank_iv_nbyt_vip_icon.visibility = View.GONE
                } else {
                    qbank_iv_nbyt_icon.setImageResource(R.drawable.nqbank_home_gvp_nbyt_big_unvip)
                    qbank_iv_nbyt_vip_icon.setImageResource(R.drawable.nqbank_home_nbyt_unvip_new)
                }
            } else {
                qbank_home_nbyt.visibility = View.GONE
            }
            // The grid's click listener repeats the login and VIP checks of guardVipAction inline,
            // using a track tag chosen by the module code.
            contentView?.findViewById<GridViewPager>(R.id.qbank_home_gv)
                ?.setPageSize(Int.MAX_VALUE)
                ?.setOnItemClickListener(object : GridViewPager.OnItemClickListener {
                    override fun onItemClick(pageIndex: Int, position: Int, homeModelInfo: HomeModelInfoEntity) {
                        val track = when (homeModelInfo.code) {
                            8 -> "r_ztmkzczx_tikuregister"
                            21 -> "r_ztmkzckd_tikuregister"
                            2 -> "r_ztmkzczj_tikuregister"
                            3 -> "r_ztmkzczt_tikuregister"
                            5 -> "r_ztmkzcmn_tikuregister"
                            else -> "r_tiku"
                        }
                        // A logged-out user goes to login with that tag, and a non-VIP user on a
                        // module with isVip 2 gets a VIP dialog. Only after both checks is the
                        // module opened by its code; unlisted codes do nothing.
                        if (!LoginState.isLogin()) {
                            QbankTrackUtils.toLogin(track)
                            return
                        }
                        if (!QbankConfig.isVip() && homeModelInfo.isVip == 2) {
                            if (vipSkuEntity != null) {
                                VipDialogUtils.show(context, childFragmentManager)
                            } else {
                                showVipDialog()
                            }
                            return
                        }
                        val intent = Intent(context, QbankPSCListActivity::class.java)
                        when (homeModelInfo.code) {
                            1 -> QbankTrackUtils.openModuleEntry()
                            2 -> startActivity(intent.putExtra("code", 2))
                            3 -> {
                                // Code 3 goes to the applet through an EventBus event only when
                                // "Pop_ups_test" is exactly "true" and the home callback reports
                                // the applet open; otherwise the history screen opens.
                                if (OnlineConfigAgent.getInstance().getConfigParams(context, "Pop_ups_test") == "true"
                                    && QbankInitManager.getInstance().getHomeCallback().isAppletOpen()
                                ) {
                                    EventBus.getDefault().post(QbankZTToAppletEvent())
                                    return
                                }
                                startActivity(Intent(context, QbankHistoryActivity::class.java))
                            }
                            5 -> startActivity(Intent(context, QbankBetActivity::class.java))
                            12 -> startActivity(Intent(context, QbankFastTrainActivity::class.java))
                            8 -> startActivity(intent.putExtra("code", 8))
                            9 -> QbankTrackUtils.openExtraEntry()
                            20 -> startActivity(Intent(context, QbankTopicTrainingActivity::class.java))
                            21 -> startActivity(intent.putExtra("code", 10))
                            -447 -> startActivity(Intent(context, QbankWrongTopicSetActivity::class.java))
                            -446 -> startActivity(Intent(context, QbankQuestionRecordActivity::class.java))
                            -445 -> startActivity(Intent(context, QbankCollectSetActivity::class.java))
                        }
                    }
                })
                ?.setImageLoader { imageView: ImageView, url: String ->
                    Glide.with(imageView).load(url).into(imageView)
                }
                ?.setData(gridList)
            // Shows the grid and saves the full module list, the three entrance modules included,
            // under the user and subject key that loadOfflineData reads.
            contentView!!.findViewById<View>(R.id.qbank_home_gv).visibility = View.VISIBLE
            SPUtils.getInstance("qbank-setting").put(
                "qbank_home_moodel_infos_${QbankApi.getCurrentUserId()}_$subjectId",
                Gson().toJson(models)
            )
        }
    }

    /**
     * 考期模块
     */
    private fun renderExamPeriod(examInfos: ArrayList<HomeExamInfosEntity>?) {
        // One entry is shown directly and its city saved. Several entries show the one matching
        // the saved city and keep a picker. An empty or null list hides the countdown. Only the
        // multi-entry branch keeps examPicker; every other path clears it at the end.
        if (examInfos != null) {
            if (examInfos.size == 1) {
                contentView!!.findViewById<View>(R.id.qbank_home_exam_count_down_ll).visibility = View.VISIBLE
                if (examInfos[0].cityName != null) {
                    SPUtils.getInstance("qbank-setting")
                        .put("qbank_home_exam_city_$subjectId", examInfos[0].cityName)
                }
                setCountDown(examInfos[0])
            } else if (examInfos.size > 1) {
                contentView!!.findViewById<View>(R.id.qbank_home_exam_count_down_ll).visibility = View.VISIBLE
                var found = false
                // Every entry is compared, so with duplicate city names the last match is shown;
                // no match shows dashes.
                for (entity in examInfos) {
                    if (entity.cityName == getExamCity()) {
                        setCountDown(entity)
                        found = true
                    }
                }
                if (!found) {
                    setCountDown(null)
                }
                examPicker = ExamPickerDialog(context!!, examInfos, object : ExamPickerDialog.ExamPickerListener {
                    override fun onSelected(index: Int) {
                        // A pick updates the countdown and saves its city for this subject, so the
                        // next load preselects it.
                        setCountDown(examInfos[index])
                        SPUtils.getInstance("qbank-setting")
                            .put("qbank_home_exam_city_$subjectId", examInfos[index].cityName)
                    }

                    override fun onCancel() {}
                })
                return
            } else {
                setCountDown(null)
                contentView!!.findViewById<View>(R.id.qbank_home_exam_count_down_ll).visibility = View.GONE
            }
        } else {
            contentView!!.findViewById<View>(R.id.qbank_home_exam_count_down_ll).visibility = View.GONE
            setCountDown(null)
        }
        examPicker = null
    }

    /**
     * Reads the city saved for the current subjectId; renderExamPeriod matches entries against it
     * by name.
     */
    fun getExamCity(): String {
        return SPUtils.getInstance("qbank-setting").getString("qbank_home_exam_city_$subjectId")
    }

    /**
     * 考试倒计时
     */
    fun setCountDown(data: HomeExamInfosEntity?) {
        // Starts with every box, label and the container visible; the branches below hide what
        // they do not use.
        day1.visibility = View.VISIBLE
        day2.visibility = View.VISIBLE
        day3.visibility = View.VISIBLE
        daytv2.visibility = View.VISIBLE
        contentView!!.findViewById<View>(R.id.qbank_home_exam_count_down_ll).visibility = View.VISIBLE
        if (data != null) {
            // Type 1 shows a month value in two boxes; other types show a day count in three
            // boxes, one character of ext per box. Example: type 0 with ext "045" gives 0, 4 and 5
            // with the day unit; type 1 with ext "06" gives 0 and 6, with day3 hidden.
            daytv1.text = if (data.type == 1) "预计开考" else "考试倒计时"
            daytv2.text = if (data.type == 1) {
                if (!data.isNextYear) "月" else "月 (次年)"
            } else "天"
            if (data.type == 1) {
                if (data.ext.toString().length == 2) {
                    day1.text = data.ext.substring(0, 1)
                    day2.text = data.ext.substring(1, 2)
                    day3.visibility = View.GONE
                }
            } else if (data.ext.toString() != "000") {
                // A non-month ext whose length is not 3 leaves the boxes with their earlier text.
                if (data.ext.toString().length == 3) {
                    day1.text = data.ext.substring(0, 1)
                    day2.text = data.ext.substring(1, 2)
                    day3.text = data.ext.substring(2, 3)
                }
            } else {
                // For a non-month type, ext "000" replaces the digits with the exam-day message
                // and hides every box and the unit.
                daytv1.text = "今日考试，祝学海学员旗开得胜！"
                day1.visibility = View.GONE
                day2.visibility = View.GONE
                day3.visibility = View.GONE
                daytv2.visibility = View.GONE
            }
            // "-2" resets to dashes and hides the whole countdown. "-1" falls through to the dash
            // defaults below. Any other value returns with the text set above. Example: type 1
            // with ext "-1" is first split into "-" and "1", then the defaults replace both with
            // dashes and show day3 again.
            if (data.ext.toString() != "-1") {
                if (data.ext.toString() == "-2") {
                    daytv1.text = "考试倒计时"
                    daytv2.text = "天"
                    day1.text = "-"
                    day2.text = "-"
                    day3.text = "-"
                    day3.visibility = View.VISIBLE
                    contentView!!.findViewById<View>(R.id.qbank_home_exam_count_down_ll).visibility = View.GONE
                }
                return
            }
        }
        // Default for null data and for ext "-1": the countdown label, the day unit and three
        // dashes.
        daytv1.text = "考试倒计时"
        daytv2.text = "天"
        day1.text = "-"
        day2.text = "-"
        day3.text = "-"
        day3.visibility = View.VISIBLE
    }
}
