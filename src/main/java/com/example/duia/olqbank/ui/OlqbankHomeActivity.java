/*
 * Runs the main screen. A bottom RadioGroup switches among three fragments that share one
 * container, showing one and hiding the others, and a left SlidingMenu holds OlqbankMenuFragment.
 * onCreate binds the views, builds the menu, registers EventBus and JPush tags, registers a
 * receiver for reminder dialogs and starts a background version check. onResume refreshes the
 * fragments and the title, recomputes the score red dot on a worker thread, fetches a notice
 * banner for non-VIP users and asks Retrofit for the user's VIP skus again. VIP state flows from
 * the server list, or its saved copy in preferences, into the stored Users record, Cache, other
 * modules and the title buttons.
 */
package com.example.duia.olqbank.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.XNSDKListener;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.nps_sdk.bean.NpsAdvertisement;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.onlineconfig.api.OnlineUpdateAgent;
import com.evdanix.zhibo.bean.Msgdesc;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.utlis.Constants;
import com.evdanix.zhibo.zhibo.ZhiboFragment;
import com.evdanix.zhibo.zhibo.ZhiboFragment_;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.LiveBean;
import com.example.duia.olqbank.bean.MessageCache;
import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.duia.olqbank.bean.PushMessageInfo;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.MessageCacheDao;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.retrofit.RetrofitUtil;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.find.WebTeacherActivity;
import com.example.duia.olqbank.ui.fragment.OlqbankHomeFragment;
import com.example.duia.olqbank.ui.fragment.OlqbankMenuFragment;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankUserCentre;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.duia.olqbank.view.DownLoadDialog;
import com.example.duia.olqbank.view.slidingmenu.SlidingMenu;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorSet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaoneng.XNConstants;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity
public class OlqbankHomeActivity extends BaseActivity implements View.OnClickListener , ZhiboFragment.JumpWeb,ZhiboFragment.JumpLiving,ZhiboFragment.JumpRecord{
    public RadioGroup home_tab;
    public OlqbankHomeActivity mContext;
    private RelativeLayout iv_apply;
    private SimpleDraweeView riv_user, riv_zixun, riv_fenxiang;
    private SimpleDraweeView iv_menu;
    public TextView tv_subject, tv_difficulty;
    private LinearLayout home;
    /**
     * initTitle overwrites this with the index of the checked tab (0, 1 or 2), so the starting
     * value only lasts until the first initTitle call.
     */
    public int checkIndex = 1;    // 当前选中的tab
    /**
     * Time in milliseconds of the last back press that showed the quit toast; onBackPressed
     * measures the next press against it.
     */
    private long exitTime = 0;  // 再按一次退出
    public OlqbankHomeFragment mOlqbankHomePageFragment;
    public ZhiboFragment_ mZhiBoFragment;
    public OlqbankBaseFragment meFragment;
    public OlqbankBaseFragment menuFragment;
    /**
     * Holds the three tab fragments; switchFragment walks this list to decide which one is shown.
     */
    private List<Fragment> mFragments;
    private RelativeLayout title_rl_fenxiang, title_rl_zixun;
    public SlidingMenu mSlidingMenu;
    private SimpleDraweeView olqbank_xiaoneng_tishi;
    private Bitmap head_bitmap;
    boolean is_login;
    String picUrl;
    int userId;
    Users users;
    private LinearLayout message_layout;
    private SimpleDraweeView message_img;
    private LinearLayout message_anim;
    private ImageView sdv_close_msg;
    /**
     * Last notice stored by initMessage; the message_img click reads it to open the detail page
     * and opens nothing while it is still null.
     */
    private PushMessageInfo messageInfo;
    private File finalfile;
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/TIKU/picImages/");
    AnimatorSet animatorSet1;
    AnimatorSet animatorSet2;
    private SimpleDraweeView riv_msg_redpoint;
    RadioButton rb_tiku, rb_zhibo, rb_me;
    private AlertDialog dialog;
    /**
     * Sku codes where the user is VIP. It is created at the end of initView, and checkVip and
     * requestVipSkuFail both clear it before refilling it.
     */
    private List<Integer> vipSkus;
    /**
     * Each Call field keeps the latest request of its kind so that onDestroy can cancel it.
     */
    private Call<BaseModle<PushMessageInfo>> getMessage;
    private Call<BaseModle<List<Integer>>> getVipSkus;
    private Call<BaseModle<List<Integer>>> getMessageStatus;

    /**
     * Order matters here. initView must set the content view and create the fragments before
     * initMenu attaches the SlidingMenu and before any callback touches views. The Umeng and
     * online update checks run only when NpsConfig reports npsIsOpen as false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        register();
        initView();
        initMenu();
        getDBVersion();
        regiestZhiBoListYuYueReceiver();
        MobclickAgent.onEvent(mContext, "人数占比", Cache.getVersion().getSkuName());
        if (!NpsConfig.getInstence().npsIsOpen()) {
            OnlineUpdateAgent.getInstance().updateApp(this);
            initUpdateVersion();
        }
    }

    /**
     * Runs on a worker thread, so the blocking execute() does not stall the UI. It hands off to
     * upDataDB only when the reply's state is 0 and a data path is present; any exception,
     * including a network failure, is printed and dropped.
     */
    @Background
    public void getDBVersion() {
        try {
            Call<OnlineGetDBVersionBean> call = RetrofitUtil.getTikuService().getDBVersion(Cache.getVersion().getSkuCode());
            OnlineGetDBVersionBean dbVersion = call.execute().body();
            if (dbVersion != null && dbVersion.getState() == 0) {
                if (!TextUtils.isEmpty(dbVersion.getResInfo().getData_path()))
                    upDataDB(dbVersion.getResInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main thread by getDBVersion. The saved version is kept per sku under
     * "DBVersion" plus the sku id, and a DownLoadDialog appears whenever it differs from the
     * server's version string. When that dialog is dismissed, the home fragment reloads its data,
     * but only if it is visible.
     */
    @UiThread
    public void upDataDB(OnlineGetDBVersionBean.ResInfoEntity resInfo) {
        // The activity may have begun finishing while the request ran, and a dialog cannot be
        // shown on a finishing activity.
        if (isFinishing()) {
            return;
        }
        boolean isDownLoad = false;
        String dbVersion = PrefUtils.getString(OlqbankHomeActivity.this, "DBVersion" + resInfo.getSku_id(), "");
        if (!dbVersion.equals(resInfo.getVersion())) {
            DownLoadDialog downLoadDialog = new DownLoadDialog(OlqbankHomeActivity.this, isDownLoad, resInfo);
            downLoadDialog.show();
            downLoadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOlqbankHomePageFragment != null) {
                        if (!mOlqbankHomePageFragment.isHidden()) {
                            mOlqbankHomePageFragment.initData();
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only while the rb_tiku tab is checked. It starts two independent requests. The first
     * fetches the current notice for the sku and shows the banner when that notice is new. The
     * second sends the cached notice ids and deletes from the local cache the ids the server
     * returns.
     */
    public void initMessage() {
        if (home_tab.getCheckedRadioButtonId() == R.id.rb_tiku) {
            final MessageCacheDao messageCacheDao = new MessageCacheDao(getApplicationContext());
            getMessage = RetrofitUtilOlqbank.getService().getMsgBySkuIdAndAppType(String.valueOf(Cache.getVersion().getSkuCode()), String.valueOf(26));
            getMessage.enqueue(new Callback<BaseModle<PushMessageInfo>>() {
                @Override
                public void onResponse(Call<BaseModle<PushMessageInfo>> call, Response<BaseModle<PushMessageInfo>> response) {
                    BaseModle<PushMessageInfo> resInfo = response.body();
                    if (resInfo != null && resInfo.getState() == 0 && resInfo.getResInfo() != null) {
                        messageInfo = resInfo.getResInfo();
                        // A notice already in MessageCacheDao is skipped, so a given notice id
                        // raises the banner at most once while it stays cached.
                        boolean isExist = messageCacheDao.isExistMessageCache(messageInfo.getId());
                        if (!isExist) {
                            // Only notices that have an image and a hasContent of 1 are cached and
                            // shown. The image path is URL-encoded and prefixed with getTuUrl()
                            // both for the cache row and for the Fresco URI.
                            if (messageInfo.getImage() != null && messageInfo.getHasContent() == 1) {
                                try {
                                    String stringReplaceCN = getStringReplaceCN(messageInfo.getImage());
                                    messageCacheDao.saveMessageCache(new MessageCache(messageInfo.getId(), messageInfo.getSku(), messageInfo.getTitle()
                                            , messageInfo.getCreateTime(), RetrofitUtilOlqbank.getTuUrl() + stringReplaceCN));
                                    message_img.setVisibility(View.VISIBLE);
                                    message_layout.setVisibility(View.VISIBLE);
                                    message_anim.setVisibility(View.VISIBLE);
                                    sdv_close_msg.setVisibility(View.VISIBLE);
                                    riv_msg_redpoint.setVisibility(View.VISIBLE);
                                    Uri uri = FrescoUtil.getUriByNetUrl(RetrofitUtilOlqbank.getTuUrl() + stringReplaceCN);
                                    message_img.setImageURI(uri);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseModle<PushMessageInfo>> call, Throwable t) {
                    if (t != null && "Canceled".equals(t.getMessage())) {
                    }
                }
            });
            // Retrofit delivers the callback above later, on the main thread, so this read sees
            // the cache as it was before this call's notice is saved.
            List<MessageCache> messageList = messageCacheDao.getMessageCache(Cache.getVersion().getSkuCode());
            if (messageList != null && messageList.size() > 0) {
                StringBuffer messageBuffer = new StringBuffer();
                for (MessageCache message : messageList) {
                    messageBuffer.append(message.getMessageid() + ",");
                }

                // Example: cached ids 12 and 15 build "12,15,", and the substring below gives
                // "12,15". The size check above ensures there is a trailing comma to drop.
                final String messageStr = messageBuffer.toString();
                // 最后的逗号去掉
                String message = messageStr.substring(0, messageStr.length() - 1);
                getMessageStatus = RetrofitUtilOlqbank.getService().messageStatus(message);
                getMessageStatus.enqueue(new Callback<BaseModle<List<Integer>>>() {
                    @Override
                    public void onResponse(Call<BaseModle<List<Integer>>> call, Response<BaseModle<List<Integer>>> response) {
                        // The reply lists the ids to delete; a missing or empty list leaves the
                        // cache untouched.
                        if (response.body() != null && response.body().getState() == 0 && response.body().getResInfo() != null
                                && response.body().getResInfo().size() > 0) {
                            //表示查询出来有需要删除的id
                            messageCacheDao.delMessageCacheById(response.body().getResInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModle<List<Integer>>> call, Throwable t) {
                        if (t != null && "Canceled".equals(t.getMessage())) {
                        }
                    }
                });
            }

        }
    }

    /**
     * 对图片地址进行URL编码，保留其中的":"和"/"
     */
    public String getStringReplaceCN(String url) {
        // Example: "a b/c.png" encodes to "a+b%2Fc.png", the plus becomes "a%20b%2Fc.png", and
        // restoring slashes and colons gives "a%20b/c.png". If encoding throws, the initial value
        // of result is returned.
        String result = "";
        try {
            result = URLEncoder.encode(url, "utf-8");
            result = result.replaceAll("\\+", "%20");
            result = result.replaceAll("%3A", ":").replaceAll("%2F", "/");

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Fresco listener whose only active hook starts the banner's entry animation once the final
     * image is set; every other callback is empty.
     */
    ControllerListener controllerListener = new ControllerListener() {
        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            setMsgImgAnimation();
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {

        }

        @Override
        public void onRelease(String id) {

        }
    };

    /**
     * Plays two animator sets on message_img one after the other. The accelerating set starts now,
     * and its end listener starts the bouncing set. Both are inflated fresh on each call and
     * replace the earlier instances in the fields.
     */
    private void setMsgImgAnimation() {
        animatorSet1 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.msg_in_anim1);
        animatorSet1.setTarget(message_img);
        animatorSet1.setInterpolator(new AccelerateInterpolator());
        animatorSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.msg_in_anim2);
        animatorSet2.setTarget(message_img);
        animatorSet2.setInterpolator(new BounceInterpolator());
        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatorSet2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        animatorSet1.start();
    }

    //预测分数是否有变化
    boolean left_score = false;
    //平均分是否有变化
    boolean right_score = false;

    /**
     * Both reply counters feed the red-dot test in serverHandler. initOthers resets replyCount to
     * 0 when is_login is false or there is no network.
     */
    int replycount = 0;
    private int replyCount;
    /**
     * This Handler is created while the activity is constructed on the main thread, so its
     * messages are handled there. initOthers sends what 2 from its worker thread to bring its
     * result back to the UI.
     */
    private Handler serverHandler = new ServerHandler() {
        public void onSuccess(int what, Bundle data) {
            super.onSuccess(what, data);
            // The per-sku "update_remind" preference can turn the dot on by itself, even when no
            // score changed.
            boolean update_dialog = PrefUtils.getBoolean(OlqbankHomeActivity.this, "update_remind" + Cache.getVersion().getSkuCode(), false);
            switch (what) {
                case 2:
                    // Any single reason is enough for the dot: a changed forecast, a changed
                    // average, a positive reply count or the update reminder.
                    if (right_score || left_score || replycount > 0 || replyCount > 0 || update_dialog) {
                        // 需要显示红点
                        isShowDot(true);
                    } else {
                        isShowDot(false);
                    }
                    break;
            }

        }

        public void onFail(String reason) {
            super.onFail(reason);
        }
    };

    /**
     * Waits 100 ms on serverHandler before asking QbankUtils whether the rating prompt is due. If
     * it is, OlqbankDialogActivity opens with a zoom transition.
     */
    private void showHaoPingDialog() {
        LogUtils.e("好评对话框：===============onResume=============");
        serverHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean is_show = QbankUtils.showDialogForOlqbank(mContext);
                if (is_show) {
                    ActivityUtils.startActivity(mContext, OlqbankDialogActivity.class);
                    overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
                }
            }
        }, 100);
    }

    final UmengUpdateListener listener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            switch (updateStatus) {

            }
        }
    };

    /**
     * 友盟检测更新
     */
    private void initUpdateVersion() {
        // The setters run before update() so the check uses this configuration: any network,
        // automatic popup and delta updates. setUpdateCheckConfig(false) is applied after the
        // check has started.
        UmengUpdateAgent.setUpdateListener(listener);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setDeltaUpdate(true);// 开启增量更新
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateCheckConfig(false);
    }

    private void initUserInfo() {
    }

    /**
     * EventBus handler: every posted NpsAdvertisement opens NpsConfig with argument 0. It only
     * receives events between register() and unregister().
     */
    public void onEvent(NpsAdvertisement messageEvent) {
        NpsConfig.getInstence().openNps(mContext, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NpsConfig.getInstence().pause(mContext);
    }

    /**
     * Runs after onCreate and on every return to the screen, so the fragments, title, red dot and
     * VIP state are refreshed each time. initTab runs after initTitle, and a tab it checks fires
     * onCheckedChanged, which calls initTitle again for the new tab. tinkerResume comes last
     * because it may kill the process.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFragment();
        initTitle();
        WelcomeBannerUtil.welcomeBannerHttpRequest(getApplicationContext());
        tv_difficulty.setText(Cache.getVersion().getDifficultyName());
        initUserInfo();
        initOthers();
        if (!NpsConfig.getInstence().npsIsOpen()) {
            showHaoPingDialog();
        }
        initTab();
        if (QbankUtils.showXiaoHuangTiaoForOlqbank(getApplicationContext())) {
            if (Cache.getUser() == null || !"1".equals(Cache.getUser().getVip())) {
                initMessage();
            }
        }
        checkVip();
        NpsConfig.getInstence().resume(mContext);
        tinkerResume();
    }

    /**
     * When the application-wide haveNewPatch flag is set, the whole app is restarted.
     */
    private void tinkerResume() {
        if (SoftApplicationLike.haveNewPatch) {
            resetSystem();
        }
    }

    // 重启整个APP
    private void resetSystem() {
        Log.v("Tinker", "补丁需要生效重启了");

        // An alarm 100 ms from now relaunches OlqbankHomeActivity_ through a PendingIntent, and
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code. The flag
        // is cleared before killProcess, so this process never acts on it a second time.
        Intent mStartActivity = new Intent(this, OlqbankHomeActivity_.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        SoftApplicationLike.haveNewPatch = false;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 查询用户是VIP的sku并刷新VIP状态
    public void checkVip() {
        // Asks the server for the sku codes where the current user is VIP. On state 0 the list
        // replaces vipSkus and is saved as a comma list, so [3, 7] is stored as "3,7,". Any other
        // reply, or a failure that is not a cancellation, falls back to the saved list. Either
        // path ends in refreshVipState and initTitle.
        getVipSkus = RetrofitUtilOlqbank.getService().getVipSkuForUserId(Cache.getUserid());
        getVipSkus.enqueue(new Callback<BaseModle<List<Integer>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<Integer>>> call, Response<BaseModle<List<Integer>>> response) {
                if (response != null && response.body() != null && response.body().getState() == 0) {
                    Log.e("CheckVip", "resInfo:" + response.body().getResInfo() + ";UserId:" + Cache.getUserid());
                    vipSkus.clear();
                    vipSkus.addAll(response.body().getResInfo());
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < vipSkus.size(); i++) {
                        sb.append(vipSkus.get(i) + ",");
                    }
                    SharePreUtil.saveStringData(OlqbankHomeActivity.this, "vip_sku", sb.toString());
                    refreshVipState();
                    initTitle();
                } else {
                    requestVipSkuFail();
                }
            }

            @Override
            public void onFailure(Call<BaseModle<List<Integer>>> call, Throwable t) {
                // A call cancelled in onDestroy fails with the message "Canceled". That case does
                // nothing more, so the destroyed activity's views are not touched.
                if (t != null && "Canceled".equals(t.getMessage())) {
                } else {
                    requestVipSkuFail();
                }
            }
        });
    }

    /**
     * Rebuilds vipSkus from the saved "vip_sku" string. String.split drops trailing empty pieces,
     * so "3,7," parses to [3, 7]. Any piece that is not a number empties the whole list, so a
     * partial list is never kept.
     */
    private void requestVipSkuFail() {
        String vip = SharePreUtil.getStringData(this, "vip_sku", "");
        String[] skus = vip.split(",");
        vipSkus.clear();
        try {
            for (int i = 0; i < skus.length; i++) {
                vipSkus.add(Integer.parseInt(skus[i]));
            }
        } catch (NumberFormatException e) {
            vipSkus.clear();
        }
        refreshVipState();
        initTitle();
    }

    /**
     * When the user is logged out or Cache holds no user, it only clears the saved list. Otherwise
     * it looks up the current sku code in vipSkus and sets the user's vip flag to "1" or "0". It
     * then rewrites the stored user, updates Cache, and pushes the same boolean to the other
     * modules and the home fragment.
     */
    private void refreshVipState() {
        Users user = Cache.getUser();
        if (!LoginUtils.isLogin(this) || user == null) {
            SharePreUtil.saveStringData(this, "vip_sku", "");
            return;
        }
        boolean isVip = false;
        for (int i = 0;i<vipSkus.size();i++){
            if(Cache.getVersion().getSkuCode()==vipSkus.get(i)) {
                isVip = true;
                break;
            }
        }

        if (isVip) {
            user.setVip("1");
        } else {
            user.setVip("0");
        }
        try {
            // Deleting every Users row before saving leaves the current user as the only stored
            // row.
            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Cache.setUser(user);
        refreshModuleVip(isVip);
        refreshVipView(isVip);
    }

    /**
     * Gives ZhiBoUtil's list module and LivingCache the same VIP flag the home screen uses.
     */
    private void refreshModuleVip(boolean isVip) {
        ZhiBoUtil.setIsSkuVipToZhiBoListMoudle(this, isVip);
        LivingCache.getInstance().setVip(isVip);
    }

    private void refreshVipView(boolean isVip) {
        if (mOlqbankHomePageFragment != null) {
            mOlqbankHomePageFragment.initXiaoHuangTiao();
        }
    }

    /**
     * setIntent makes the new extras visible through getIntent(), which initTab reads in the
     * onResume that follows. Without it, initTab would keep reading the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        boolean isTabZhibo = intent.getBooleanExtra("start_tab_zhibo", false);
        if (isTabZhibo) {
            home_tab.check(R.id.rb_zhibo);
        }
    }

    private void initTab() {
        // 跳转到指定的tab
        int radioButtonId = getIntent().getIntExtra("current_tab", -1);
        // The extra holds a RadioButton id. It is reset to -1 after use, so later onResume calls
        // don't force the same tab again.
        if (radioButtonId != -1) {
            home_tab.check(radioButtonId);
            getIntent().putExtra("current_tab", -1);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Takes the tab index from getCheckIndex and stores it in checkIndex. On tab 0 only sku codes
     * 563 and 664 get a title, and for 664 the city comes from preferences with a default; any
     * other sku leaves the title empty. A logged-in VIP sees the share button and everyone else
     * sees the consult button. The hidden one is set INVISIBLE rather than GONE, so the header
     * keeps its space.
     */
    public void initTitle() {
        iv_apply.setVisibility(View.GONE);
        String title = "";
        switch (checkIndex = getCheckIndex()) {
            case 0:
                if (Cache.getVersion().getSkuCode() == 563) {//国家公务员
                    title = "国家 ▪ "  + Cache.getVersion().getSubjectName();

                } else if (Cache.getVersion().getSkuCode() == 664) {
                    String city = SharePreUtil.getStringData(mContext, "olqbank_gwy_city_name", "北京市");
                    title = city + " ▪ " + Cache.getVersion().getSubjectName();
                }
                break;
            case 1:
                title = "直播";
                break;
            case 2:
                title = "我的";
                break;
        }

        if (LoginUtils.isLogin(this) && Cache.getUser() != null && "1".equals(Cache.getUser().getVip())) {
            title_rl_fenxiang.setVisibility(View.VISIBLE);
            title_rl_zixun.setVisibility(View.INVISIBLE);
        } else {
            title_rl_fenxiang.setVisibility(View.INVISIBLE);
            title_rl_zixun.setVisibility(View.VISIBLE);
        }
        tv_difficulty.setVisibility(View.GONE);
        tv_subject.setText(title);

    }


    /**
     * Maps rb_zhibo to 1 and rb_me to 2; rb_tiku, or no checked button, gives 0.
     */
    private int getCheckIndex() {
        int checkIndex = 0;

        if (home_tab.getCheckedRadioButtonId() != R.id.rb_tiku) {

            if (home_tab.getCheckedRadioButtonId() == R.id.rb_zhibo) {
                checkIndex = 1;
            } else if (home_tab.getCheckedRadioButtonId() == R.id.rb_me) {
                checkIndex = 2;
            }
        }
        return checkIndex;

    }

    /**
     * Works out on a new thread whether the scores changed. left_score is true when there are at
     * least 50 answers, the weighted forecast sum is not negative, and the sum differs from the
     * per-subject "Score_YuCe_Left" preference. That preference defaults to "-1", so the first
     * non-negative sum always counts as changed. An exception, such as a saved value that is not a
     * number, is logged, and then no message is sent.
     */
    public void initOthers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int subjectCode = Cache.getVersion().getSubjectCode();

                    if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
                        forecastScore_01 = (int) new UserPaperAnswer_Dao(mContext).getForecastScore(1, 1.0);
                        forecastScore_02 = (int) new UserPaperAnswer_Dao(mContext).getForecastScore(2, 0.0);
                        forecastScore_03 = (int) new UserPaperAnswer_Dao(mContext).getForecastScore(3, 0.0);
                    } else {
                        forecastScore_01 = (int) new UserPaperAnswer_Dao(mContext).getForecastScore(1, 0.4);
                        forecastScore_02 = (int) new UserPaperAnswer_Dao(mContext).getForecastScore(2, 0.4);
                        forecastScore_03 = (int) new UserPaperAnswer_Dao(mContext).getForecastScore(3, 0.2);
                    }

                    LogUtils.e(forecastScore_01 + "," + forecastScore_02 + "," + forecastScore_03);
                    //预测的Dialog
                    answerByExpAndChp = new UserPaperAnswer_Dao(mContext).getAnswerByExpAndChp();
                    if (answerByExpAndChp == null || answerByExpAndChp.size() < 50
                            || (forecastScore_01 + forecastScore_02 + forecastScore_03 < 0)) {
                        left_score = false;
                    } else {
                        String score_yuCe_left = SharePreUtil.getStringData(mContext, "Score_YuCe_Left" + subjectCode, "-1");
                        LogUtils.e("小红点：" + score_yuCe_left + ";" + (forecastScore_01 + forecastScore_02 + forecastScore_03));
                        if (forecastScore_01 + forecastScore_02 + forecastScore_03 != Integer.parseInt(score_yuCe_left)) {
                            left_score = true;
                        } else {
                            left_score = false;
                        }
                    }
                    //竞争排名的Dialog
                    scoreLists = (ArrayList<Integer>) new Userpaper_Dao(mContext).getUserPaperBy5();
                    // The average needs at least three scores from getUserPaperBy5; with fewer,
                    // right_score is false.
                    if (scoreLists == null || scoreLists.size() < 3) {
                        right_score = false;
                    } else {
                        // Example: scores 70, 80 and 85 sum to 235, and integer division by 3
                        // gives 78, which is compared with the saved "Score_YuCe_Right" value.
                        int i = 0;
                        for (int j = 0; j < scoreLists.size(); j++) {
                            i = i + scoreLists.get(j);
                        }
                        int scoreAverage_total = i / scoreLists.size();
                        String score_yuCe_right = SharePreUtil.getStringData(mContext, "Score_YuCe_Right" + subjectCode, "-1");
                        if (scoreAverage_total != Integer.parseInt(score_yuCe_right)) {
                            right_score = true;
                        } else {
                            right_score = false;
                        }
                    }

                    if (!is_login || !SSXUtils.hasNetWorkConection(mContext)) {
                        replyCount = 0;
                    }

                    // Hands the result to serverHandler, whose case 2 decides the dot on the main
                    // thread.
                    serverHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    LogUtils.e("OlqbankHomeActivity2崩溃了initOthers：" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Written by the worker thread in initOthers and kept between runs.
     */
    ArrayList<Integer> scoreLists;
    int forecastScore_01, forecastScore_02, forecastScore_03;
    List<UserPaperAnswer> answerByExpAndChp;

    /**
     * 刷新各个Fragment
     */
    public void refreshFragment() {
        // The home fragment reloads whenever it exists, while the other two reload only when
        // visible. Both of them are created in initView, which runs before the first onResume.
        if (mOlqbankHomePageFragment != null) {
            mOlqbankHomePageFragment.initData();
        }
        if (!mZhiBoFragment.isHidden()) {
            mZhiBoFragment.refreshList();
        }

        if (!meFragment.isHidden()) {
            meFragment.initData();
        }
    }
    /**
     * Passes the new sku id to three other modules so they follow the same sku.
     */
    public void changeSku(int skuId){
        ZhiBoUtil.setSkuIdToZhiBoListMoudle(mContext,skuId);
        KJBUtils.setSkuIdToKjbLib(mContext, skuId);
        WelcomeBannerUtil.setSkuId(mContext, skuId);
    }
    /**
     * Binds the views and click handlers, restores the teacher dot from the saved XN_XIAOHONGDIAN
     * count and registers the Ntalker listener. It then adds the three fragments with only the
     * home one visible and installs the tab listener. vipSkus is created last, before checkVip in
     * onResume needs it.
     */
    public void initView() {
        setContentView(R.layout.activity_olqbank_home);
        olqbank_xiaoneng_tishi = (SimpleDraweeView) findViewById(R.id.olqbank_xiaoneng_tishi);
        home_tab = (RadioGroup) findViewById(R.id.home_tab);
        rb_tiku = (RadioButton) findViewById(R.id.rb_tiku);
        rb_zhibo = (RadioButton) findViewById(R.id.rb_zhibo);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        home = (LinearLayout) findViewById(R.id.home);
        home.setOnClickListener(this);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        iv_apply = (RelativeLayout) findViewById(R.id.iv_apply);
        riv_user = (SimpleDraweeView) findViewById(R.id.riv_user);
        riv_zixun = (SimpleDraweeView) findViewById(R.id.riv_zixun);
        riv_fenxiang = (SimpleDraweeView) findViewById(R.id.riv_fenxiang);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_difficulty = (TextView) findViewById(R.id.tv_difficulty);
        title_rl_fenxiang = (RelativeLayout) findViewById(R.id.title_rl_fenxiang);
        title_rl_zixun = (RelativeLayout) findViewById(R.id.title_rl_zixun);
        message_layout = (LinearLayout) findViewById(R.id.message_layout);
        message_img = (SimpleDraweeView) findViewById(R.id.message_img);
        message_anim = (LinearLayout) findViewById(R.id.message_anim);
        sdv_close_msg = (ImageView) findViewById(R.id.sdv_close_msg);
        riv_msg_redpoint = (SimpleDraweeView) findViewById(R.id.olqbank_msg_tishi);
        sdv_close_msg.setOnClickListener(this);
        message_img.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_apply.setOnClickListener(this);
        riv_user.setOnClickListener(this);
        riv_zixun.setOnClickListener(this);
        riv_fenxiang.setOnClickListener(this);
        int xnDot = PrefUtils.getInt(mContext, "XN_XIAOHONGDIAN", 0);
        if (xnDot > 0) {
            olqbank_xiaoneng_tishi.setVisibility(View.VISIBLE);
            riv_msg_redpoint.setVisibility(View.VISIBLE);
        } else {
            olqbank_xiaoneng_tishi.setVisibility(View.INVISIBLE);
            riv_msg_redpoint.setVisibility(View.INVISIBLE);
        }
        // The unread callback's id argument is treated as the unread count. It updates the dots
        // and, for non-VIP users, tells the home fragment. It then broadcasts the count and a tips
        // action when the count is positive, or a hide action otherwise.
        Ntalker.getInstance().setSDKListener(new XNSDKListener() {
            @Override
            public void onChatMsg(boolean isSend, String uid, String msg, String language, String time, long id) {

            }

            @Override
            public void onUnReadMsg(String uid, String msg, String language, String time, int id) {
                initTeacherDot(id);
                if (Cache.getUser() == null || !"1".equals(Cache.getUser().getVip())) {
                    mOlqbankHomePageFragment.handlerShowXiaoHuangTiao(id);
                }
                if (id > 0) {
                    sendBroadcast(new Intent().putExtra("total", id).setAction(getPackageName() + "XN_FRAMMAINF"));
                    sendBroadcast(new Intent().setAction(XNConstants.getLivingSdkReceiverAction(mContext, ".livingsdk.action.xntips")));
                }else {
                    sendBroadcast(new Intent().setAction(XNConstants.getLivingSdkReceiverAction(mContext, ".livingsdk.action.gonetips")));
                }

            }

            @Override
            public void onClickFunctionIcon(String s, String s1) {

            }

            @Override
            public void onClickUrlorEmailorNumber(int i, String s) {

            }

            @Override
            public void onClickMatchedStr(String s, String s1) {

            }

            @Override
            public void onClickShowGoods(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5) {

            }

            @Override
            public void onError(int i) {

            }
        });
        /*********************************************添加底部导航条****************************************/
        home_tab.check(R.id.rb_tiku);
        // The tab was checked just above, before the listener below exists, so that check does not
        // switch fragments; the transaction below sets the first visibility instead.
        mOlqbankHomePageFragment = new OlqbankHomeFragment();
        mZhiBoFragment = ZhiboFragment_.newInstance();
        meFragment = new OlqbankUserCentre();
        mFragments = new ArrayList<Fragment>();
        mFragments.add(mOlqbankHomePageFragment);
        mFragments.add(mZhiBoFragment);
        mFragments.add(meFragment);
        // All three fragments are added once and then shown or hidden, so each keeps its state
        // across tab switches.
        getSupportFragmentManager().beginTransaction().add(R.id.home_content, mOlqbankHomePageFragment)
                .add(R.id.home_content, mZhiBoFragment)
                .add(R.id.home_content, meFragment)
                .show(mOlqbankHomePageFragment).hide(mZhiBoFragment).hide(meFragment).commit();
        // Every tab change refreshes the title, and for non-VIP users the notice banner, before
        // switching fragments; the rb_zhibo tab also reloads its list.
        home_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 有关title
                initTitle();
                if (QbankUtils.showXiaoHuangTiaoForOlqbank(getApplicationContext())) {
                    if (Cache.getUser() == null || !"1".equals(Cache.getUser().getVip())) {
                        initMessage();
                    }
                }
                if (R.id.rb_tiku == checkedId) {
                    // 将Fragment生效
                    switchFragment(mFragments, mOlqbankHomePageFragment);
                } else if (R.id.rb_zhibo == checkedId) {
                    switchFragment(mFragments, mZhiBoFragment);
                    // 刷新直播列表
                    mZhiBoFragment.refreshList();

                } else if (R.id.rb_me == checkedId) {
                    switchFragment(mFragments, meFragment);
                }
            }
        });
        vipSkus = new ArrayList<>();
    }

    // 初始化侧滑菜单
    public void initMenu() {
        // The menu fragment is created only once. The behind width is three quarters of the screen
        // width, divided first, so 1080 px gives 1080/4*3 = 810. attachToActivity needs the
        // content view from initView. An open_drawer extra opens the menu once and is then
        // cleared, so it is not acted on again.
        if (menuFragment == null) {
            menuFragment = new OlqbankMenuFragment();
        }
        mSlidingMenu = new SlidingMenu(getApplicationContext());
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setBehindWidth(SSXUtils.getWidth(this) / 4 * 3);
        mSlidingMenu.setFadeDegree(0.35f);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.left_menu, null);
        mSlidingMenu.setMenu(view);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_slindingmenu, menuFragment).commit();
        boolean isOpen = getIntent().getBooleanExtra("open_drawer", false);
        if (isOpen) {
            this.mSlidingMenu.toggle();
            getIntent().putExtra("open_drawer", false);
        }
    }

    private ScaleAnimation getScaleAnimation() {
        // Grows from 30% to full size around the view's centre over 400 ms with an
        // anticipate-overshoot curve.
        ScaleAnimation sa = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(400);
        sa.setRepeatMode(Animation.REVERSE);
        sa.setInterpolator(new AnticipateOvershootInterpolator());
        return sa;
    }

    /**
     * 替换fragment
     */
    public void replaceFragment(Fragment fragment, String tag) {
        // replace removes every fragment in home_content, including the three tab fragments that
        // initView added.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment, tag).commit();
    }

    public OlqbankBaseFragment getFragment() {
        return (OlqbankBaseFragment) getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id; ids that match no branch are ignored.
        int viewId = v.getId();
        if (viewId == R.id.iv_menu) {
            mSlidingMenu.toggle();
        } else if (viewId == R.id.iv_apply) {
            // 报班
            MobclickAgent.onEvent(this, "报班", "导航栏");
            // With IS_JUMP_XIAON set, only the analytics event is logged; otherwise
            // WebTeacherActivity opens.
            boolean isJumpXiaoN = PrefUtils.getBoolean(mContext, "IS_JUMP_XIAON", false);
            if (isJumpXiaoN) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Where", "WebTeacher");
                MobclickAgent.onEvent(mContext, "XNChat", map);
            } else {
                ActivityUtils.startActivity(mContext, WebTeacherActivity.class);
            }
        } else if (viewId == R.id.riv_zixun) {
            MobclickAgent.onEvent(mContext, "我的", "重要通知");
            riv_msg_redpoint.setVisibility(View.GONE);
            // 咨询（小能）
            XiaoNengUtil.startXiaoNengActivity(this);
            // Records per sku, under the sku code plus "_is_show", that this button was used.
            SharePreUtil.saveBooleanData(this, Cache.getVersion().getSkuCode() + "_is_show", false);
        } else if (viewId == R.id.riv_fenxiang) {
            // 分享
            String shareUrl = "http://share.example/o/simple.jsp?pkgname=" + getPackageName();
            OlqbankShareSDKUtils.showShare(this, getString(R.string.app_share_title), getString(R.string.app_share_content), shareUrl);
        } else if (viewId == R.id.message_img) {
            MobclickAgent.onEvent(getApplicationContext(), "home_important_message", "查看重要通知");
            // Opening the notice hides the banner first. The detail page gets the same encoded
            // image URL that initMessage built.
            message_layout.setVisibility(View.GONE);
            message_anim.setVisibility(View.GONE);
            sdv_close_msg.setVisibility(View.INVISIBLE);
            if (messageInfo != null) {
                Intent intent = new Intent(getApplicationContext(), OlqbankWebMessageShowActivity.class);
                intent.putExtra("htmlID", messageInfo.getId());
                intent.putExtra("title", messageInfo.getTitle());
                intent.putExtra("sku", messageInfo.getSku());
                intent.putExtra("publishtime", messageInfo.getCreateTime());
                intent.putExtra("source", "咨询");
                intent.putExtra("imgUrl", RetrofitUtilOlqbank.getTuUrl() +
                        getStringReplaceCN(messageInfo.getImage()));
                startActivity(intent);
            }
        } else if (viewId == R.id.sdv_close_msg) {
            MobclickAgent.onEvent(getApplicationContext(), "home_important_message", "重要通知关闭");
            message_layout.setVisibility(View.GONE);
            message_anim.setVisibility(View.GONE);
            sdv_close_msg.setVisibility(View.INVISIBLE);
            // Closing the banner is remembered per sku under the sku code plus "msgclose".
            SharePreUtil.saveBooleanData(getApplicationContext(), Cache.getVersion().getSkuCode() + "msgclose", true);
        }
    }

    /**
     * Example: a press at time t shows the toast and records t. Another press at t+1500 ms
     * finishes the activity, while one at t+2500 ms only shows the toast again. An open menu is
     * closed first, and exitTime is left unchanged.
     */
    @Override
    public void onBackPressed() {
        // 侧滑没有关闭，关闭侧滑
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
        } else {
            // 关闭APP
            long currtTime = System.currentTimeMillis();
            if (currtTime - exitTime > 2000) {
                Toast.makeText(this, R.string.app_quit, Toast.LENGTH_SHORT).show();
                exitTime = currtTime;
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling turns pending replies into "Canceled" failures, which the callbacks ignore,
        // so no callback touches this activity's views after it is gone. The receiver registered
        // in onCreate is removed here.
        if(getVipSkus != null){
            getVipSkus.cancel();
        }
        if (getMessage != null){
            getMessage.cancel();
        }
        if (getMessageStatus != null){
            getMessageStatus.cancel();
        }
        unregister();
        unregisterReceiver(zhiBoListYuYueReceiver);
        // Saves the result of selectUserAnswerOrderByMin as a string under
        // "Dialog_UserAnswerCount".
        SharePreUtil.saveStringData(mContext, "Dialog_UserAnswerCount", new Userpaper_Dao(mContext).selectUserAnswerOrderByMin() + "");
    }

    @UiThread
    public void isShowDot(boolean isShowDot) {
    }

    /**
     * Saves the count so that initView restores the dot on the next start. A positive count shows
     * both dots, and zero or less hides them.
     */
    @UiThread
    public void initTeacherDot(int teacherDot) {
        PrefUtils.putInt(mContext, "XN_XIAOHONGDIAN", teacherDot);
        if (teacherDot > 0) {
            olqbank_xiaoneng_tishi.setVisibility(View.VISIBLE);
            riv_msg_redpoint.setVisibility(View.VISIBLE);
        } else {
            olqbank_xiaoneng_tishi.setVisibility(View.INVISIBLE);
            riv_msg_redpoint.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Called first in onCreate; unregister in onDestroy is its pair.
     */
    public void register() {
        EventBus.getDefault().register(this);
        setJpushTag();
    }

    /**
     * The tag set includes the current sku code, so the tags change with the sku. On result 6002
     * the method calls itself again, with no delay and no retry limit.
     */
    public void setJpushTag() {
        Set<String> set = new HashSet<>();
        set.add("SYSMSG");
        set.add("SYSMSG_VIP0_" + Cache.getVersion().getSkuCode());
        set.add("SYSMSG_VIP0");
        set.add("OPEN_LIVE_"+ Cache.getVersion().getSkuCode());
        JPushInterface.setTags(this, set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("XXXXXX", i + "------" + s);
                if (i == 6002) {
                    setJpushTag();
                }
            }
        });
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name. The login
     * string opens OlqbankLoginActivity_, "showRed" and "hideRed" set the teacher dot to 1 or 0,
     * and other strings are ignored.
     */
    public void onEventMainThread(String loading) {
        if (loading.equals("登陆")) {
            Intent intent = new Intent(this, OlqbankLoginActivity_.class);
            startActivity(intent);
        } else if (loading.equals("showRed")) {
            initTeacherDot(1);
        } else if (loading.equals("hideRed")) {
            initTeacherDot(0);
        }
    }

    @UiThread
    public void show_Toast(String stringinfo) {
        this.showToast(stringinfo);
    }

    /**
     * Registered for the action formed from the package name plus
     * Constants.LOCALPUSHSTATICRECEIVER; onDestroy unregisters it.
     */
    public void regiestZhiBoListYuYueReceiver() {
        ZhiBoUtil.getZhiBo(mContext, 1, null);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(getPackageName() + Constants.LOCALPUSHSTATICRECEIVER);
        registerReceiver(zhiBoListYuYueReceiver, mFilter);
    }

    // 本地推送对话框
    private BroadcastReceiver zhiBoListYuYueReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only on its own action with a VedioList "info" extra. It reads the login flag
            // from the "login" preferences and passes both to showDialog.
            if (!TextUtils.isEmpty(action) && (action.equals(getPackageName() + Constants.LOCALPUSHSTATICRECEIVER))) {
                VedioList vedioListInfo = (VedioList) intent.getSerializableExtra("info");
                if (vedioListInfo != null) {
                    VedioList info = (VedioList) intent.getSerializableExtra("info");
                    SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                    //读取登录状态
                    boolean  islogin = preferences.getBoolean("islogin", false);
                    showDialog(info, islogin);
                }
            }
        }
    };

    /**
     * One AlertDialog is reused for every reminder, so a new broadcast refills the same dialog.
     * setContentView comes after show() because AlertDialog installs its own layout when first
     * shown, which would replace a view set earlier. The later setCanceledOnTouchOutside(false)
     * overrides the earlier true.
     */
    private void showDialog(final VedioList info, boolean islogin) {

         if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();

        }
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.olqbank_localpushdialog, null);
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView relext = (TextView) view.findViewById(R.id.relext);
        TextView gotostudy = (TextView) view.findViewById(R.id.gotostudy);
        TextView content = (TextView) view.findViewById(R.id.title);
        TextView living_title = (TextView) view.findViewById(R.id.living_title);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The dialog takes 70% of the screen width, so 1080 px gives 756 px.
        layoutParams.width = (int) (metrics.widthPixels * 0.7);

        dialogWindow.setAttributes(layoutParams); // 设置生效
        // Getisyuyue chooses between the two reminder texts.
        if (info.Getisyuyue()) {
            living_title.setText("预约提醒");
            content.setText("学习时间到了，您预约的【" + info.getTitle() + "】，正在直播中");
        } else {
            living_title.setText("课程提醒");
            content.setText(" 邀您参加【" + info.getTitle() + "】，免费提分，不看就亏啦！！！");

        }



        relext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "直播弹窗提醒", "取消");
                dialog.dismiss();
            }
        });
        gotostudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "直播弹窗提醒", "前往");
                LiveBean bean = new LiveBean();
                // The live id is trimmed before the bean is built. The menu is closed before the
                // live screen starts, so the two don't overlap.
                bean.setLiveId(info.getLiveId().trim());
                bean.setId(info.getId());
                bean.setTeacherId(info.getTeacherId());
                bean.setStartTime(info.getStartTime());
                bean.setSkuId(info.getSkuId());
                //因为有侧滑菜单会出现重叠现象
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.toggle();
                }
                LivingSDKUtils.startLivingSdk(OlqbankHomeActivity.this, bean);//进入直播
                dialog.dismiss();
            }
        });

    }
    /**
     * Shows each entry whose class equals the target's class and hides all the others.
     * commitAllowingStateLoss doesn't throw when called after the state has been saved, but such a
     * change can be lost on restore.
     */
    private void switchFragment(List<Fragment> fragments, Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass() == fragment.getClass()) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Checking a tab fires the same listener as a user tap, so the title and fragment follow.
     */
    public void checkTab(@IdRes int tabId){
        home_tab.check(tabId);
    }

    /**
     * 跳转到网页
     */
    @Override
    public void jumpWebMessage(Msgdesc msgdesc)
    {
        // Callback from ZhiboFragment that opens the detail page with the HAS_TITLE_NOBT show
        // type.
        Intent intent = new Intent(this, OlqbankWebMessageShowActivity.class);
        intent.putExtra("url", msgdesc.getUrl());
        intent.putExtra("htmlID", msgdesc.getId());
        intent.putExtra("title", msgdesc.getTitle());
        intent.putExtra("sku", msgdesc.getSku());
        intent.putExtra("showType", OlqbankWebMessageShowActivity.HAS_TITLE_NOBT);
        startActivity(intent);
    }

    /**
     * Toggles only when the menu is open, so repeated calls leave it closed.
     */
    public void closeMenu() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
        }
    }

    /**
     * Toggles only when the menu is closed, so repeated calls leave it open.
     */
    public void openMenu() {
        if (!mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
        }
    }
    @Override
    public void jumpLiving(VedioList vedioList) {
        // Callback from ZhiboFragment that passes the selected VedioList to LivingSDKUtils.
        LivingSDKUtils.startLivingSdk(this, vedioList);
    }

    // 跳转到直播回放
    @Override
    public void jumpRecord(VedioList vedioList) {
        // Replay counterpart of jumpLiving, using jumpLivingHuiFang.
        LivingSDKUtils.jumpLivingHuiFang(this, vedioList);
    }
}
