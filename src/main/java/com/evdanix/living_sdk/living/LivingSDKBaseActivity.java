/*
 * A base screen for a live or recorded class player. onCreate keeps the window awake, inflates the
 * layout and registers with the default EventBus. It then runs initView, initData, the keyboard
 * listener setup and the subclass hook create, in that order, so views and intent extras are ready
 * before subclass code runs. Subclasses call initPager, which builds a one-tab pager whose
 * fragment depends on PAGERSTATUE and wires that fragment's callbacks back to abstract hooks.
 * Keyboard, orientation, network, toast, layout and gift events become visibility and layout
 * changes here, while the subclass supplies clicks, player resizing and lifecycle work.
 */
package com.evdanix.living_sdk.living;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.ASimpleCache.org.afinal.simplecache.ACache;
import com.astuetz.PagerSlidingTabStrip;
import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.View.EventTypeMsg;
import com.evdanix.living_sdk.living.View.InputMethodLayout_living;
import com.evdanix.living_sdk.living.View.PeriscopeLayout;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.cache.RecommendTeacherLesson;
import com.evdanix.living_sdk.living.cache.UserCache;
import com.evdanix.living_sdk.living.dialog.BackAskDialog;
import com.evdanix.living_sdk.living.emotion.LivingGiftManager;
import com.evdanix.living_sdk.living.emotion.LivingGiftNoticeManager;
import com.evdanix.living_sdk.living.http.HttpAsyncUtil;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKLoadingView;
import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;
import com.evdanix.living_sdk.living.ui.control.click.DuiaChooseInterface;
import com.evdanix.living_sdk.living.ui.control.hongbao.HBContract;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.DuiaLivingKitProxy;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.ui.living.receiver.BroadcastReceiverMgr;
import com.evdanix.living_sdk.living.ui.living.receiver.HeadsetPlugReceiver;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.VODFragmentContract;
import com.evdanix.living_sdk.living.ui.vod.recommend.RecommendContract;
import com.evdanix.living_sdk.living.util.HeadViewMap;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.living_sdk.living.util.SPUtils;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.belvivan.ImageLoaderUtils;
import com.gensee.view.GSImplChatView;
import com.gensee.view.xlistview.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.xiaoneng.XNConstants;

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement the abstract hooks at the bottom, and they must assign chooseInterface
 * and livingKit, because this class reads both but never sets them. Every click on a view
 * registered with this listener is forwarded unchanged to click(View).
 */
public abstract class LivingSDKBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Read from the "befinish" extra with a default of false. Being a boxed Boolean, it stays null
     * until initData runs.
     */
    public Boolean befinish;
    protected Context ctx;
    public int teacherId;
    public String teacherImg;
    public EventBus eventBus;
    public LivingChatFragment chatFragment;
    public int total;
    public TextView xiaoneng_tongzhi_txt;
    public ViewPager living_main_pager;
    public PagerSlidingTabStrip living_main_tabs;
    protected String courseName;
    public String name;
    protected String skuName;
    protected int day;
    protected int month;
    protected String startTime;
    /**
     * The default is empty, but initData overwrites it with the "QQ_NUM" extra, which is null when
     * absent. finalJumpQQ_Xiaoneng tests it with TextUtils.isEmpty, so null and empty behave the
     * same.
     */
    public String QQ = "";
    public String xiaoneng = "";
    public String xiaoNengGroupName = "";
    public ACache mCache;
    public LinearLayout viewPagerGroup;
    public List<RecommendTeacherLesson> teacherClassesList;
    public HashMap teacherInfos;
    public LivingOutLineFragment outLineFragment;
    public LivingRecomentFragment recomentFragment;
    public SharedPreferences.Editor editor;
    /**
     * Taken from the "islogin" extra in initData. It gates realVip, and onNewIntent reuses it
     * without reading the new intent's login flag.
     */
    public boolean isLogined;
    public InputMethodLayout_living allViewGroup;
    public ViewGroup.LayoutParams layoutParams;
    public float topHeight;
    public boolean ifToShare = true;
    public int localLiveId = 0;
    public ImageView xiaoneng_tongzhi_close;
    public String type = "1";
    public int isOther;
    public String nickName = "";
    public SharedPreferences sp;
    protected DuiaChooseInterface chooseInterface;
    public int lvValues;
    /**
     * True only when both the "REALVIP" and "islogin" extras are true. Every place that sets it
     * also copies the result into LivingCache.
     */
    public boolean realVip;
    public boolean isLandScreen;
    public int studentId;
    public int userId;
    /**
     * Feature string from the "funcstring" extra, passed through StringUtils.subStrNull. The
     * keyboard-hidden branch checks whether it contains "zmgx" before showing the drag group
     * again.
     */
    public String funcString = "";
    /**
     * While true, the next portrait keyboard callback only clears this flag and leaves every view
     * as it is.
     */
    public boolean isJumpToXiaoNengForResult;
    public boolean isFirstComeIn = true;
    public boolean isVideoExsit;
    public PeriscopeLayout mPeriscopeLayout;
    public boolean isPPTExsit;
    public boolean isBaoKaAllowShow;
    public BackAskDialog mBackDialog;
    protected int skuId;
    public MyPagerAdapter adapter;
    /**
     * One of the PAGERSIZE values. initPager reads it only when the adapter is first built, so it
     * must be set before the first initPager call; later changes have no effect on the existing
     * adapter.
     */
    public int PAGERSTATUE;
    public String umengFeedBack;
    /**
     * Created in onCreate as a full wake lock with ON_AFTER_RELEASE under the tag POWER_LOCK. This
     * class never acquires or releases it.
     */
    public PowerManager.WakeLock mWakeLock = null;
    public String otherpackage;
    /**
     * Reset in onCreate and onNewIntent. The recommend red-packet click measures the seconds
     * elapsed since this moment.
     */
    public long recommendStartTime;
    public int chatGroupHeight;
    public int lastX;
    public int lastY;
    public int smallWindeoHeight;
    public int smallWindeoWidth;

    /**
     * Set once the user confirms in the mobile-data dialog. After that, further "234G" network
     * events show nothing.
     */
    public boolean isAllow234GToPlay;
    /**
     * Set just before the mobile-data dialog opens and never cleared in this class, so that dialog
     * appears at most once per activity instance.
     */
    public boolean isMobileDialogShow;
    private FrameLayout rl_gift_container;
    /**
     * Set at the start of onConfigurationChanged. The next portrait keyboard callback clears it
     * and skips its visibility changes, so one keyboard report after a rotation is ignored.
     */
    public boolean isChangeScrren;
    /**
     * When true, the pending show or dismiss message stops rescheduling the other, which ends the
     * tip cycle.
     */
    public boolean tipZiXunHideAlways;
    protected DuiaSDKControlView new_control_view;
    protected DuiaSDKLoadingView duia_loading_view;
    /**
     * 耳机监听
     */
    protected HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * 来电监听
     */
    protected BroadcastReceiverMgr phoneReceiver;
    public int jpushId;
    protected DuiaLivingKitProxy livingKit;
    protected RelativeLayout player_container;
    public int classId;
    public boolean keybordState;
    public String stringExtra = "";
    public RelativeLayout livingVideo;
    public VODFragmentContract.dagangOrxnListener dagangOrxnListener;
    public final int SCREENLAND = 8;
    public final int SCREENSHUPIN = 9;
    public final int GETLIVINGTEACHERINFOMATION = 1179919143;
    /**
     * Set to 0 when the outline fragment reports location type 1, and to -1 otherwise. On a return
     * to portrait, 0 re-applies the outline layout and passes a 50dp offset to configureImpl.
     */
    public int dg_portrait = -1;

    //咨询提示的显示与隐藏轮换
    public Handler xntipsHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created without a Looper, this Handler binds to the thread that constructs the
            // activity. SHOW schedules DISMISS 120000 ms later, and DISMISS schedules SHOW 5000 ms
            // later, so once started the two alternate until tipZiXunHideAlways becomes true. This
            // handler changes no views for those two codes. TOP_XIAONENG_DISMISS_TIME switches the
            // chat fragment's xiaoNeng flag on, but only for non-VIP users.
            switch (msg.what) {
                case XNOnLine.TIP_ZIXUN_SHOW_TIME:
                    if (!tipZiXunHideAlways) {
                        xntipsHandle.sendEmptyMessageDelayed(XNOnLine.TIP_ZIXUN_DISMISS_TIME, 120000);
                    }
                    break;
                case XNOnLine.TIP_ZIXUN_DISMISS_TIME:
                    if (!tipZiXunHideAlways) {
                        xntipsHandle.sendEmptyMessageDelayed(XNOnLine.TIP_ZIXUN_SHOW_TIME, 5000);
                    }
                    break;
                case XNOnLine.TOP_XIAONENG_DISMISS_TIME:
                    if (chatFragment != null && !realVip) {
                        chatFragment.setxiaoNeng(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public boolean isBaoKaClicking;
    public int courseId;
    public String pacageMsg;
    private static final String TAG = "LivingSDKBaseActivity";
    protected String livingAction;
    /**
     * Arguments for setPlayerHightUI. The outline fragment's location callback chooses DG_PORTRAIT
     * for location type 1 and PORTRAIT otherwise.
     */
    public static final int UPDATE_FROM_LANDSCAPE = 1;
    public static final int UPDATE_FROM_PORTRAIT = 0;
    public static final int UPDATE_FROM_DG_PORTRAIT = 2;
    protected LinearLayout xiaoneng_tongzhi;
    protected CustomGSPPT view_can_drag_group;
    protected RelativeLayout living_video;
    protected int liveId;
    protected String urlAddress;
    protected RelativeLayout rl_other;
    protected FrameLayout rl_ren_container;
    public double videoProportion = 9;
    public static final int TIMECOUNT_SIGNTRAP = 300_000;
    private DuiaPlayerInterface.IKeyBoardListener iKeyBoardListener;
    public static final String POWER_LOCK = "LivingSDKActivity";
    public static String duiaAppPackage = "com.evdanix.app";
    private Animation mExpandAnimation;
    private Animation mCollapseAnimation;

    /**
     * Pager modes for PAGERSTATUE. The adapter creates a fragment only for ONLYTEACH, OTHERCLASS
     * and RECOMENT.
     */
    public interface PAGERSIZE {
        int PAGERSHOWALL = 0;//显示所有标签
        int REMOVECOMM = 1;//移除评论标签
        int ONLYTEACH = 2;//只有大纲标签
        int OTHERCLASS = 3;
        int RECOMENT = 4;//只有推荐的视频

    }

    /**
     * Message codes handled by xntipsHandle.
     */
    interface XNOnLine {
        int TIP_ZIXUN_SHOW_TIME = 1;
        int TIP_ZIXUN_DISMISS_TIME = 2;
        int TOP_XIAONENG_DISMISS_TIME = 3;
    }

    /**
     * Name of the preference file that guideSP wraps.
     */
    public static final String SPKEY_FIRSTIN = "spkey_firstIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible, independent of the wake lock
        // below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.living_activity_living_main);
        // ctx and the static LivingUtil.context hold the application context, so the static field
        // keeps no reference to this activity.
        ctx = getApplicationContext();
        LivingUtil.context = ctx;
        guideSP = new SPUtils(this, SPKEY_FIRSTIN);
        ShareSDK.initSDK(this);
        recommendStartTime = System.currentTimeMillis();
        // sp is later reassigned to the COMMENT_CONTENT and XIAONENG_DATA files by initPager and
        // refreshXN. After that, sp and editor point to different files.
        sp = getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE);
        editor = sp.edit();
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
        eventBus = EventBus.getDefault();
        // The onEventMainThread methods below receive posts only from here until onDestroy
        // unregisters them.
        eventBus.register(this);
        // Order matters: initView finds allViewGroup and the other views that intiKeyBoard and the
        // handlers use, and initData fills the intent fields before the subclass's create runs.
        initView();
        initData();
        intiKeyBoard();
        create();
    }


    //清除jpush通知栏的消息
    private void clearNotifycation() {
        // initData stores -1 when the "JPUSH_ID" extra is missing, and in that case no
        // notification is cleared.
        if (jpushId != -1) {
            JPushInterface.clearNotificationById(ctx, jpushId);
        }
    }

    public void setPacageMsg(String pacageMsg) {
        this.pacageMsg = pacageMsg;
    }

    public String getPacageMsg() {
        return pacageMsg;
    }

    public void setChatGroupHeight(int chatGroupHeight) {
        this.chatGroupHeight = chatGroupHeight;
    }

    public SPUtils guideSP;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as in
        // getCurrentTeacherName, read the new extras.
        setIntent(intent);
        studentId = getIntent().getIntExtra("STUDENT_ID", 0);
        // Unlike initData, this reuses the isLogined value from the first launch rather than
        // reading the new intent's login flag.
        realVip = getIntent().getBooleanExtra("REALVIP", false) && isLogined;
        LivingCache.getInstance().setVip(realVip);
        pacageMsg = getIntent().getStringExtra("diff_pacage");
        otherpackage = getIntent().getStringExtra("other_package");
        isOther = getIntent().getIntExtra("FROMSOURCE", 0);

        setPacageMsg(pacageMsg);
        recommendStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearNotifycation();
        resume();
        // On a resume in landscape the landscape layout is applied again by calling
        // onConfigurationChanged directly. This also sets isChangeScrren, so the next portrait
        // keyboard callback is skipped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before the subclass's destroy, so no event handler here runs during or after
        // that teardown.
        eventBus.unregister(this);
        destroy();
    }


    public int getClassId() {
        return classId;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the nickname of the first lesson whose course id equals the "record_vodmsg" extra.
     * It returns null when the list is unset or nothing matches, and the caller then omits the
     * name from the analytics map.
     */
    private String getCurrentTeacherName() {
        if (teacherClassesList != null) {
            for (RecommendTeacherLesson teacherLesson : teacherClassesList) {
                if (teacherLesson.getCourseId().equals(getIntent().getStringExtra("record_vodmsg"))) {
                    return teacherLesson.getTeacherNickName();
                }
            }
        }
        return null;
    }

    public void initData() {
        Log.e("CoursePlayerActivity", "CoursePlayerActivity>>>>>>>>>2.8.0  补丁9");
        // Both spellings of the reload key are removed from the LocalIsAllowMap preferences on
        // every launch, so a stale flag cannot carry over.
        SPUtils spo = new SPUtils(ctx, "LocalIsAllowMap");
        if (spo.contains("reloadLiving")) {
            spo.remove("reloadLiving");
        }
        if (spo.contains("reloadliving")) {
            spo.remove("reloadliving");
        }
        // Without a cached user, userId becomes -1 and nickName keeps its empty default.
        UserCache userCache = LivingCache.getInstance().getUserCache();
        if (userCache != null) {
            userId = userCache.getUserId();
            nickName = userCache.getNickName();
        } else {
            userId = -1;
        }
        jpushId = getIntent().getIntExtra("JPUSH_ID", -1);
        teacherImg = getIntent().getStringExtra("TEACHER_IMG");
        // A non-empty relative image path is turned into a full URL through
        // HttpAsyncUtil.getFileUrl; null or empty values are left as they are.
        if (teacherImg != null && teacherImg.length() > 0) {
            teacherImg = HttpAsyncUtil.getFileUrl(teacherImg);
        }

        befinish = getIntent().getBooleanExtra("befinish", false);
        stringExtra = getIntent().getStringExtra("TITLE");
        teacherId = getIntent().getIntExtra("TEACHER_ID", 0);
        classId = getIntent().getIntExtra("CLASS_ID", 0);
        className = getIntent().getStringExtra("ClassName");
        // Overwrites the default "1" with the "CLASS_TYPE" extra, which is null when absent.
        type = getIntent().getStringExtra("CLASS_TYPE");
        // For example, REALVIP true with islogin false leaves realVip false after the check below.
        realVip = getIntent().getBooleanExtra("REALVIP", false);
        isLogined = getIntent().getBooleanExtra("islogin", false);
        if (!isLogined) {
            realVip = false;
        }
        isOther = getIntent().getIntExtra("FROMSOURCE", 0);
        LivingCache.getInstance().setVip(realVip);
        pacageMsg = getIntent().getStringExtra("diff_pacage");
        otherpackage = getIntent().getStringExtra("other_package");
        setPacageMsg(pacageMsg);
        lessonId = getIntent().getIntExtra("lessonId", 0);
        umengFeedBack = getIntent().getStringExtra("umeng_feedback");
        localLiveId = getIntent().getIntExtra("LOCAL_LIVEID", 0);
        xiaoneng = getIntent().getStringExtra("XIAONENG_ID");
        xiaoNengGroupName = getIntent().getStringExtra("XIAONENG_GROUP");
        QQ = getIntent().getStringExtra("QQ_NUM");

        studentId = getIntent().getIntExtra("STUDENT_ID", 0);
        courseId = getIntent().getIntExtra("COURSE_ID", 0);

        funcString = StringUtils.subStrNull(getIntent().getStringExtra("funcstring"));

    }

    protected String className;
    public int lessonId;

    /**
     * Keyboard states come from InputMethodLayout_living: -3 is handled as the keyboard opening,
     * -2 as it closing, and -1 only logs. Nothing happens in landscape.
     */
    private void intiKeyBoard() {
        allViewGroup.setOnkeyboarddStateListener(new InputMethodLayout_living.onKeyboardsChangeListener() {
            @Override
            public void onKeyBoardStateChange(final int state) {
                // iKeyBoardListener, the chat fragment in OTHERCLASS mode, gets every portrait
                // state before the isChangeScrren and isJumpToXiaoNengForResult checks.
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    if (iKeyBoardListener != null) {
                        iKeyBoardListener.keyboadState(state);
                    }
                    // Both the activity's and the application context's configuration must report
                    // portrait; otherwise the else branch only consumes isChangeScrren.
                    if (!isChangeScrren && ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        if (isJumpToXiaoNengForResult) {
                            isJumpToXiaoNengForResult = false;
                        } else {
                            Log.e("InputMesdfs", "============" + state);
                            switch (state) {
                                // With the keyboard open, the notice bar, drag group, video and
                                // controls are hidden so the chat input has room. A type 11 "gone"
                                // event tells other listeners, and a type 2 "chatrefresh" is
                                // posted when a chat fragment exists.
                                case -3: {
                                    keybordState = true;
                                    if (chatFragment != null) {
                                        EventBus.getDefault().post(new EventDuiaSDKMsg(2, "chatrefresh"));
                                    }
                                    xiaoneng_tongzhi.setVisibility(View.GONE);
                                    //隐藏监听容器
                                    view_can_drag_group.setVisibility(View.GONE);
                                    living_video.setVisibility(View.GONE);
                                    new_control_view.setVisibility(View.GONE);
                                    eventBus.post(new EventDuiaSDKMsg(11, "gone"));
                                }
                                break;
                                case -2: {
                                    keybordState = false;
                                    if (chatFragment != null) {
                                        EventBus.getDefault().post(new EventDuiaSDKMsg(2, "chatrefresh"));
                                    }
                                    // The drag group returns only when funcString lacks "zmgx";
                                    // the video and control view always return.
                                    if (!funcString.contains("zmgx")) {
                                        view_can_drag_group.setVisibility(View.VISIBLE);
                                    }
                                    living_video.setVisibility(View.VISIBLE);
                                    new_control_view.setVisibility(View.VISIBLE);
                                    if (chatFragment != null) {
                                        // The type 11 "visible" event is posted only when a chat
                                        // fragment exists and its getViewpager() returns false.
                                        if (!chatFragment.getViewpager()) {
                                            eventBus.post(new EventDuiaSDKMsg(11, "visible"));
                                        }
                                    }
                                }
                                break;
                                case -1: {
                                    Log.w("InputMethodLayout", "=============init");

                                }
                                break;
                            }
                        }
                    } else {
                        // This is the single skip that follows a rotation.
                        isChangeScrren = false;
                    }

                }

            }
        });
    }


    /**
     * Besides finding views, this reads the URL, sku, title, live id, action and "DIVIDE" extras.
     * Callers that run before initData, such as create, can rely on them.
     */
    public void initView() {
        mCache = ACache.get(getApplicationContext());
        allViewGroup = (InputMethodLayout_living) findViewById(R.id.living_group);
        urlAddress = getIntent().getStringExtra("URL_ADDRESS");
        skuId = getIntent().getIntExtra("skuId", 0);
        skuName = getIntent().getStringExtra("skuName");
        courseName = getIntent().getStringExtra("TITLE");
        liveId = getIntent().getIntExtra("LIVEID", 0);
        livingAction = getIntent().getStringExtra("action");
        startTime = getIntent().getStringExtra("DIVIDE");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January becomes 1 here.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);


        living_video = (RelativeLayout) findViewById(R.id.living_video);
        player_container = (RelativeLayout) findViewById(R.id.player_container);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        rl_ren_container = (FrameLayout) findViewById(R.id.rl_ren_container);
        //拖动控制视图
        view_can_drag_group = (CustomGSPPT) findViewById(R.id.view_can_drag_group);
        //控制视图
        new_control_view = (DuiaSDKControlView) findViewById(R.id.new_control_view);
        duia_loading_view = (DuiaSDKLoadingView) findViewById(R.id.duia_loading_view);
        //ViewPager控制容器
        viewPagerGroup = (LinearLayout) findViewById(R.id.view_viewpager_ll);
        living_main_tabs = (PagerSlidingTabStrip) findViewById(R.id.living_main_tabs);
        living_main_pager = (ViewPager) findViewById(R.id.living_main_pager);

        xiaoneng_tongzhi = (LinearLayout) findViewById(R.id.xiaoneng_tongzhi);
        xiaoneng_tongzhi_txt = (TextView) findViewById(R.id.xiaoneng_tongzhi_txt);
        xiaoneng_tongzhi_close = (ImageView) findViewById(R.id.xiaoneng_tongzhi_close);

        // Both the close icon and the notice bar itself go through onClick to the subclass's
        // click.
        xiaoneng_tongzhi_close.setOnClickListener(this);
        xiaoneng_tongzhi.setOnClickListener(this);
        rl_gift_container = (FrameLayout) findViewById(R.id.rl_gift_container);

    }


    public void initPager() {
        // The adapter is built only once, so a later call with another PAGERSTATUE keeps the first
        // set of fragments but re-applies the tab styling.
        if (adapter == null) {
            adapter = new LivingSDKBaseActivity.MyPagerAdapter(getSupportFragmentManager(), PAGERSTATUE);
            living_main_pager.setAdapter(adapter);
        }
        // 2dp converted to pixels, for example 6 px at a density of 3.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());
        living_main_pager.setPageMargin(pageMargin);
        living_main_tabs.setViewPager(living_main_pager);
        //设置pager标题下的滑动的线的颜色
        living_main_tabs.setShouldExpand(true);
        living_main_tabs.setIndicatorColor(getResources().getColor(R.color.green_font));
        living_main_tabs.setIndicatorHeight(LivingUtils.dip2px(ctx, 2));


        living_main_tabs.setTextSize(LivingUtils.dip2px(ctx, 13));
        living_main_tabs.setTextColor(getResources().getColor(R.color.color_view_tran_default));

        living_main_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (PAGERSTATUE != PAGERSIZE.ONLYTEACH){
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // A non-zero "pagerCount" opens that page once and is then reset to 0, so the jump happens
        // only on the first pager setup after it was saved.
        sp = ctx.getSharedPreferences("COMMENT_CONTENT", Context.MODE_PRIVATE);
        int num = sp.getInt("pagerCount", 0);
        if (num != 0) {
            living_main_pager.setCurrentItem(num);
            sp.edit().putInt("pagerCount", 0).commit();
        }
        refreshXN();
    }

    /**
     * The unread consult count is stored per sku under "msg_count@" plus skuId; for example, skuId
     * 7 reads "msg_count@7" and defaults to 0.
     */
    private void refreshXN() {
        sp = ctx.getSharedPreferences("XIAONENG_DATA", Context.MODE_PRIVATE);
        total = sp.getInt("msg_count@" + skuId, 0);

        if (total > 0) {
            MobclickAgent.onEvent(ctx, " living_seller_reply");
        }
        showXiaoNeng();
    }


    /**
     * Nothing happens without a chat fragment. With a positive count and an action other than
     * "record_recomment", the flag goes on when PermissionCreater's ifHardZX is set.
     */
    private void showXiaoNeng() {
        if (chatFragment != null) {
            if (total > 0 && !"record_recomment".equals(livingAction)) {
                Log.e("vip", isLogined + " " + skuId + " " + LivingCache.getInstance().isVip());
                if (PermissionCreater.getInstance().ifHardZX) {
                    chatFragment.setxiaoNeng(true);
                } else {
                    // Otherwise both branches need skuId other than 4 and 202, so the login and
                    // VIP test decides nothing extra. For example, skuId 4 with total 3 calls
                    // neither branch and leaves the current state.
                    if (isLogined && skuId != 4 && skuId != 202 && !realVip) {
                        chatFragment.setxiaoNeng(true);
                    } else if (skuId != 4 && skuId != 202) {
                        chatFragment.setxiaoNeng(true);
                    }

                }

            } else {
                // A zero count, or the "record_recomment" action, hides the notice bar and
                // switches the chat flag off.
                xiaoneng_tongzhi.setVisibility(View.GONE);
                chatFragment.setxiaoNeng(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set before anything else so that the keyboard callback the rotation causes is skipped.
        isChangeScrren = true;
        super.onConfigurationChanged(newConfig);
        // Clears the foreground image so only the background selector set below shows the
        // full-screen state.
        new_control_view.getLiving_full_screen().setImageDrawable(null);
        int offset = 0;
        // The new orientation is read from the resources rather than from newConfig; both match
        // when the framework calls this.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_other.setVisibility(View.VISIBLE);
            new_control_view.getLiving_full_screen().setBackgroundResource(R.drawable.living_btn_full_seletor);
            EventBus.getDefault().post(new EventDuiaSDKMsg(4, "HB_P"));
            if (outLineFragment != null && dg_portrait == 0) {
                setPlayerHightUI(UPDATE_FROM_DG_PORTRAIT);
                offset = LivingUtils.dip2px(ctx, 50);
            }
        } else {
            // In landscape the drag group and its small view are hidden, the lower area goes away
            // and the control view fills the parent. A type 3 "HB_L" event is posted, mirroring
            // the type 4 "HB_P" event in portrait.
            new_control_view.getLiving_full_screen().setBackgroundResource(R.drawable.living_btn_unfull_seletor);
            view_can_drag_group.setVisibility(View.GONE);
            view_can_drag_group.getGsviewgroup_small().setVisibility(View.GONE);
            rl_other.setVisibility(View.GONE);
            new_control_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            EventBus.getDefault().post(new EventDuiaSDKMsg(3, "HB_L"));
        }
        // The subclass resizes first, and then configureImpl lays out the video and drag group
        // with the offset, which is 50dp only for the outline portrait layout and 0 otherwise.
        onWindowChange(newConfig.orientation);
        chooseInterface.configureImpl(this, newConfig.orientation, living_video, view_can_drag_group, funcString, offset);
        new_control_view.restorePPTBg();
    }

    @Override
    public void onClick(View v) {
        click(v);
    }

    /**
     * Every title array holds one entry, so getCount is 1 in every mode. getItemPosition returns
     * POSITION_NONE, so notifyDataSetChanged rebuilds the page.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        FragmentManager mfm;
        private int pagerStatue;
        private final String[] ALLTITLES = {getString(R.string.act_living_chat)};
        private final String[] OTHERCLASS = {getString(R.string.act_living_chat)};
        private final String[] ONLYTEACHERTITLES = {"大纲"};
        private final String[] RECOMENTTITLES = {"推荐"};

        private Fragment[] OTHERCLASSARRAY = new Fragment[2];
        private Fragment[] ONLYTEACHERARRAY = new Fragment[1];
        private Fragment[] RECOMENTARRAY = new Fragment[1];

        public MyPagerAdapter(FragmentManager fm, int pageSize) {
            super(fm);
            mfm = fm;
            pagerStatue = pageSize;
            initFragment();
        }

        /**
         * Sets the shared LivingConstants.FACETYPE from the screen width: 720 or less gives 0.6,
         * and for example 1080 gives 0.9.
         */
        private void initFragment() {
            if (LivingUtils.getWidth(LivingSDKBaseActivity.this) <= 720)
                LivingConstants.FACETYPE = 0.6;
            else
                LivingConstants.FACETYPE = 0.9;
            if (pagerStatue == PAGERSIZE.ONLYTEACH) {
                outLineFragment = LivingOutLineFragment.newInstance();
                outLineFragment.setSkuID(skuId);
                outLineFragment.setOnPlayerLocationListener(new VODFragmentContract.OnPlayerLocationListener() {
                    @Override
                    public void playerChanged(int pid, int locationType) {
                        // Location type 1 switches the player to the outline portrait layout and
                        // records dg_portrait 0 so rotations keep it.
                        if (locationType == 1) {
                            dg_portrait = 0;
                            setPlayerHightUI(UPDATE_FROM_DG_PORTRAIT);
                        } else {
                            dg_portrait = -1;
                            setPlayerHightUI(UPDATE_FROM_PORTRAIT);
                        }
                    }
                });
                outLineFragment.setOnDGItemClickListener(new VODFragmentContract.DGItemClickListener() {
                    @Override
                    public void onDGItemCLick(int currentTP) {
                        dg2ResetSeekPostion(currentTP);
                    }
                });
                ONLYTEACHERARRAY[0] = outLineFragment;

            } else if (pagerStatue == PAGERSIZE.OTHERCLASS) {
                // The second argument is true only for the "living_otherclass" action.
                chatFragment = LivingChatFragment.newInstance(realVip, "living_otherclass".equals(livingAction));
                chatFragment.setiSetChatView(new DuiaPlayerInterface.ISetChatView() {
                    @Override
                    public void setChatView(GSImplChatView chatView) {
                        // The chat view is handed to livingKit, which the subclass must have set
                        // before the fragment delivers it.
                        livingKit.addView(chatView);
                    }
                });
                chatFragment.setRestoreStatusWindowListener(new LivingChatFragment.IRestoreStatusWindowListener() {
                    @Override
                    public void restoreWindow() {
                        // The restore runs on the UI thread whichever thread calls restoreWindow,
                        // and it ends with the same type 11 "visible" event the keyboard close
                        // posts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view_can_drag_group.setVisibility(View.VISIBLE);
                                living_video.setVisibility(View.VISIBLE);
                                player_container.setVisibility(View.VISIBLE);
                                eventBus.post(new EventDuiaSDKMsg(11, "visible"));
                            }
                        });

                    }
                });
                chatFragment.setXNTongzhiListener(new LivingChatFragment.XNTongzhiListenr() {
                    @Override
                    public void showXNTongzhiView() {
                        xiaoneng_tongzhi.setVisibility(View.VISIBLE);
                    }
                });
                // The chat fragment now receives every portrait keyboard state through
                // intiKeyBoard.
                iKeyBoardListener = chatFragment;
                chatFragment.setSkuId(skuId);
                chatFragment.isUserVip = realVip;
                OTHERCLASSARRAY[0] = chatFragment;
            } else if (pagerStatue == PAGERSIZE.RECOMENT) {
                recomentFragment = LivingRecomentFragment.newInstance();
                Bundle bundle = new Bundle();
                // Arguments come straight from the launch intent: the record message, the
                // recommend list, the start index (default 0), plus sku, live and user ids.
                bundle.putString("vod_msg", getIntent().getStringExtra("record_vodmsg"));
                bundle.putParcelableArrayList("vod_list", getIntent().getExtras().getParcelableArrayList("recommendList"));
                bundle.putInt("current_index", getIntent().getIntExtra("recommend_lesson_position", 0));
                bundle.putInt("recommend_skuid", skuId);
                bundle.putInt("live_id", LivingSDKBaseActivity.this.liveId);
                bundle.putInt("user_id", userId);
                recomentFragment.setArguments(bundle);
                recomentFragment.setRecommendPlayChangListener(new RecommendContract.RecommendPlayChangListener() {
                    @Override
                    public void recommendPlayChang(String msg) {
                        recommendPlayChangd(msg);
                    }
                });
                recomentFragment.setHBClickListener(new HBContract.HBClick() {
                    @Override
                    public void hbclick() {
                        Map<String, String> map_ekv = new HashMap<>();
                        // The sku label sent to analytics is the prefix of xiaoNengGroupName
                        // before the first occurrence of the marker text.
                        map_ekv.put("sku", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")));
                        map_ekv.put("param", "公开课");
                        MobclickAgent.onEvent(ctx, "xiaoneng", map_ekv);

                        // Whole seconds since recommendStartTime; for example, 95400 ms gives 95.
                        long duration = (System.currentTimeMillis() - recommendStartTime) / 1000;
                        Map<String, String> map = new HashMap<String, String>();

                        String teacherName = getCurrentTeacherName();

                        if (teacherName != null) {
                            map.put("duia_recommend_xiaoneng_name", teacherName);
                        }
                        MobclickAgent.onEventValue(ctx, "duia_recommend_xiaoneng_time", map, (int) duration);
                        // The same map is cleared and reused for the summary event, so the
                        // duration keys do not leak into it.
                        map.clear();

                        map.put("xiaoneng_summary_sku", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")));
                        map.put("xiaoneng_summary_source", "推荐红包");
                        map.put("xiaoneng_summary_sku+source", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")) + " + 推荐红包");
                        MobclickAgent.onEvent(ctx, "xiaoneng_summary", map);

                        finalJumpQQ_Xiaoneng();
                    }
                });
            }
            // This runs after every branch, so outside RECOMENT mode it stores the current
            // recomentFragment field, null unless set earlier.
            RECOMENTARRAY[0] = recomentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // PAGERSHOWALL and REMOVECOMM fall through to ALLTITLES.
            return pagerStatue == PAGERSIZE.ONLYTEACH ? ONLYTEACHERTITLES[position] :
                    pagerStatue == PAGERSIZE.OTHERCLASS ? OTHERCLASS[position] :
                            pagerStatue == PAGERSIZE.RECOMENT ? RECOMENTTITLES[position] : ALLTITLES[position];
        }

        @Override
        public int getCount() {
            return pagerStatue == PAGERSIZE.ONLYTEACH ? ONLYTEACHERTITLES.length :
                    pagerStatue == PAGERSIZE.OTHERCLASS ? OTHERCLASS.length : pagerStatue == PAGERSIZE.RECOMENT ? RECOMENTTITLES.length : ALLTITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (pagerStatue == PAGERSIZE.ONLYTEACH) {
                fragment = ONLYTEACHERARRAY[position];
            } else if (pagerStatue == PAGERSIZE.OTHERCLASS)
                fragment = OTHERCLASSARRAY[position];
            else if (pagerStatue == PAGERSIZE.RECOMENT)
                fragment = RECOMENTARRAY[position];
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to drop and recreate pages on notifyDataSetChanged instead of
            // keeping cached positions.
            return PagerAdapter.POSITION_NONE;
        }


        @Override
        public Object instantiateItem(View container, int position) {
            Object obj = super.instantiateItem(container, position);

            return obj;
        }
    }


    /**
     * The "not enough data" button leaves through onBackPressed. The other button only sets
     * isAllow234GToPlay, which suppresses the prompt for later events.
     */
    public void dialogMobil() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.need_234_record));
        builder.setTitle(getString(R.string.need_234_warn));
        builder.setPositiveButton(getString(R.string.not_has_234), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.has_enough_234, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isAllow234GToPlay = true;
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    //网络监听
    private boolean toReTryNetLiving;

    /**
     * Ignored for the "record_offline" action. A "234G" message opens the data dialog when it is
     * not yet allowed and has not been shown. Any other message sets toReTryNetLiving and shows
     * the network error toast.
     */
    public void onEventMainThread(EventNetMsg eventNetMsg) {
        if (!"record_offline".equals(livingAction)) {

            if (eventNetMsg.getmMsg().equals("234G")) {
                if (!isAllow234GToPlay) {
                    if (!isMobileDialogShow) {
                        isMobileDialogShow = true;
                        dialogMobil();
                    }
                }
            } else {
                toReTryNetLiving = true;

                LivingToast.showToast(this, getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
            }
        }
    }

    public void onEventMainThread(final EventDuiaSDKMsg sdkMsg) {
        // Type 14 toasts the event's need value as text. Types 18 and 19 apply the same layout:
        // the lower area is stretched to full width and pinned to the parent's bottom.
        if (sdkMsg.getType() == 14) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LivingToast.showToast(ctx, String.valueOf(sdkMsg.getNeed()), Toast.LENGTH_SHORT);
                }
            });
        } else if (sdkMsg.getType() == 18) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_other.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_other.setLayoutParams(params);
        } else if (sdkMsg.getType() == 19) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_other.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_other.setLayoutParams(params);
        } else if (sdkMsg.getType() == 20 || sdkMsg.getType() == 21) {
            // Types 20 and 21 are broadcast to the host's consult receiver, unless that action
            // contains "com.evdanix.duiaapp", in which case the jump is made directly.
            if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
                Intent intent = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
                ctx.sendBroadcast(intent);
            } else {
                finalJumpQQ_Xiaoneng();
            }
        }
    }

    public void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingToast.showToast(ctx, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    //礼物通知
    public void onEventMainThread(final EventTypeMsg eventNetMsg) {
        // Only type 0 is handled. Any previous gift view is cleared first, so a single notice
        // shows at a time.
        if (eventNetMsg.getType() == 0) {
            if (rl_gift_container.getChildCount() > 0) {
                rl_gift_container.removeAllViews();
            }
            final LivingGiftNoticeManager.NoticeGift noticeGift = (LivingGiftNoticeManager.NoticeGift) eventNetMsg.getmMsg();
            Drawable giftImg = LivingGiftManager.getDrawable(getApplicationContext(), noticeGift.getGiftText());
            // With no drawable for the gift text, the queue is released at once through
            // resumeGift(1) so later notices still show.
            if (giftImg == null) {
                LivingGiftNoticeManager.resumeGift(1);
            } else {
                // inflate with a non-null root attaches the layout and returns that root, so ll is
                // rl_gift_container itself and the finds search inside it.
                final FrameLayout ll = (FrameLayout) getLayoutInflater().inflate(R.layout.gift_show_layout, rl_gift_container);
                final CircleImageView user_img = (CircleImageView) ll.findViewById(R.id.user_img);
                TextView tv_name = (TextView) ll.findViewById(R.id.tv_name);
                TextView tv_descri = (TextView) ll.findViewById(R.id.tv_descri);
                ImageView iv_gift = (ImageView) ll.findViewById(R.id.iv_gift);
                LinearLayout ll_back = (LinearLayout) ll.findViewById(R.id.ll_back);
                ll_back.setBackgroundResource(R.drawable.gift_background);
                Log.e("qwe", "====noticeGift.getImg_url()=====" + noticeGift.getImg_url());
                // The avatar is loaded from the URL when there is one. On failure, or without a
                // URL, the image HeadViewMap maps to the sender name is used.
                if (noticeGift.getImg_url() != null) {
                    ImageLoaderUtils.LoadImage(null, HttpAsyncUtil.getFileUrl(noticeGift.getImg_url()), user_img, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ImageLoaderUtils.LoadImage(HeadViewMap.getInstence().
                                    getImage(noticeGift.getSendName()), user_img);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    ImageLoaderUtils.LoadImage(HeadViewMap.getInstence().getImage(noticeGift.getSendName()), user_img);
                }
                iv_gift.setImageDrawable(giftImg);
                tv_name.setText(noticeGift.getSendName());

                // Takes the text after the first underscore and drops the last character; for
                // example, "a_b_cx" gives "b_c", and text without an underscore starts from index
                // 0.
                String giftText = noticeGift.getGiftText()
                        .substring(noticeGift.getGiftText().indexOf("_") + 1, noticeGift.getGiftText().length() - 1);
                tv_descri.setText(" 老师 " + giftText);

                // The animations are rebuilt for each notice; the expand starts after 500 ms.
                initExpandView(rl_gift_container);
                mExpandAnimation.setInterpolator(new AccelerateInterpolator());
                mExpandAnimation.setStartOffset(500);
                rl_gift_container.startAnimation(mExpandAnimation);
            }
        }
    }

    /**
     * Chains the two animations: the end of the expansion starts the collapse 1000 ms later, and
     * the end of the collapse empties the container and calls resumeGift(1), which lets the next
     * notice in.
     */
    private void initExpandView(final View view) {
        mExpandAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand);
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                Log.e("zhixing","=====onAnimationStart");
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // mCollapseAnimation is assigned after this listener is created, but it is set by the
            // time the expansion ends.
            public void onAnimationEnd(Animation animation) {
                mExpandAnimation.setFillAfter(true);
                mCollapseAnimation.setInterpolator(new DecelerateInterpolator(1));
                mCollapseAnimation.setStartOffset(1000);
                view.startAnimation(mCollapseAnimation);
            }
        });
        mCollapseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapse);
        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Removing the views before resumeGift(1) keeps the container empty for the next
            // inflate.
            public void onAnimationEnd(Animation animation) {
                rl_gift_container.removeAllViews();
                view.clearAnimation();
                LivingGiftNoticeManager.resumeGift(1);
            }
        });
    }

    /**
     * Only acts when the count is 0: it records an analytics event, sets the count to 1 and turns
     * the chat flag on. Any other count is left unchanged.
     */
    public void setMsg() {
        if (total == 0) {
            MobclickAgent.onEvent(ctx, " xiaoneng_msg_false");
            total = 1;
            if (chatFragment != null) {
                chatFragment.setxiaoNeng(true);
            }
        }
    }

    /**
     * 判断小能跳转方式
     */
    public void finalJumpQQ_Xiaoneng() {
        // The video height is sent along with the target. An empty QQ sends the xiaoneng id, an
        // empty xiaoneng sends QQ, and when both are set the chat type from LivingUtils decides;
        // with both empty the empty xiaoneng value is sent.
        int height = living_video.getHeight();
        if (TextUtils.isEmpty(QQ)) {
            LivingUtils.xiaonengSendBroadcast(ctx, pacageMsg, xiaoneng, skuId, height, teacherImg);
        } else if (TextUtils.isEmpty(xiaoneng)) {
            LivingUtils.xiaonengSendBroadcast(ctx, pacageMsg, QQ, skuId, height, teacherImg);
        } else if (LivingUtils.getDuiaChatType(ctx).equals(LivingUtils.DUIA_CHAT_TYPE.XIAONENG)) {
            LivingUtils.xiaonengSendBroadcast(ctx, pacageMsg, xiaoneng, skuId, height, teacherImg);
        } else {
            LivingUtils.xiaonengSendBroadcast(ctx, pacageMsg, QQ, skuId, height, teacherImg);
        }

    }

    public void setDagangOrxnListener(VODFragmentContract.dagangOrxnListener dagangOrxnListener) {
        this.dagangOrxnListener = dagangOrxnListener;
    }

    /**
     * 子类需要实现的方法
     */
    public abstract void click(View v);

    /**
     * Called last in onCreate, after the views, intent data and keyboard listener are in place.
     */
    public abstract void create();


    /**
     * Called with the message the recommend fragment reports when playback changes.
     */
    protected abstract void recommendPlayChangd(String msg);


    /**
     * Receives UPDATE_FROM_PORTRAIT, UPDATE_FROM_DG_PORTRAIT or UPDATE_FROM_LANDSCAPE.
     */
    protected abstract void setPlayerHightUI(int wrapContent);

    /**
     * Called with the position from an outline item click.
     */
    protected abstract void dg2ResetSeekPostion(int currentTP);

    /**
     * Called on every configuration change with the new orientation, before configureImpl.
     */
    protected abstract void onWindowChange(int orientation);

    /**
     * Called from onResume after the push notification is cleared and before the landscape layout
     * is re-applied.
     */
    public abstract void resume();

    /**
     * Called from onDestroy after super.onDestroy and the EventBus unregister.
     */
    public abstract void destroy();

    public abstract void leave();
}
