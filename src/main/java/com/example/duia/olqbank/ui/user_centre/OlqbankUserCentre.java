/*
 * Builds the personal-centre tab of the question bank app: a fragment that shows the logged-in
 * user's name, avatar and registration date, and sends taps on its rows to other screens,
 * app-store pages or a login screen. initView inflates the layout, binds the views, fills in their
 * content and only then attaches this fragment as the one click listener for every row. Login
 * state comes from the "is_login" preference plus the first user row in UserInfo_DB. On each
 * resume three red dots are refreshed: a message dot driven by a per-SKU preference flag, a
 * feedback dot from a Umeng feedback sync, and a reply dot from a Retrofit call that counts
 * replies to the user.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankMessageListActivity;
import com.example.duia.olqbank.ui.WXActivity;
import com.example.duia.olqbank.ui.find.OlqbankCollectActivity;
import com.example.duia.olqbank.ui.find.OlqbankErrorJLActivity;
import com.example.duia.olqbank.ui.find.OlqbankNoFinishActivity;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.OlqbankALBCUtil;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import duia.com.resources_library.api.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * ClassName：OlqbankUserCentre
 * Description：个人中心
 */
public class OlqbankUserCentre extends OlqbankBaseFragment implements View.OnClickListener {

    private LinearLayout ll_mypost;
    private RelativeLayout ll_myreply;
    private LinearLayout ll_storedpost;
    private RelativeLayout rl_center_editUserInfo;
    private RelativeLayout rl_centre_about;
    private RelativeLayout rl_centre_good;
    private RelativeLayout rl_centre_setting;
    private RelativeLayout rl_centre_topic_difficulty;
    private RelativeLayout rl_centre_umeng_feedback;
    private RelativeLayout rl_center_mianfeidayi;//免费答疑
    private RelativeLayout rl_center_study_duiaapp;//对啊学习工具
    private RelativeLayout rl_study_tool_first;//第一个学习工具
    private SimpleDraweeView iv_umeng_res_red;
    private SimpleDraweeView user_center_fg_reply_me_tip;//回复我的小红点
    private TextView tv_center_no_login;//未登陆的文字
    private TextView tv_regist_date;//登录注册时间
    private SimpleDraweeView iv_usercenter_pic;//用户头像
    private File tempFile;
    private File finalfile;
    private Uri tempuri;
    private Bitmap head_bitmap;
    private Bitmap photo;
    private String temppath;
    private Context mContext;
    private int userId;//用户Id
    private RelativeLayout rl_centre_nps;//满意度调查
    private RelativeLayout rl_centre_wx;//微信公众号
    private RelativeLayout rl_centre_message;
    private SimpleDraweeView iv_message_res_red;
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/TIKU/picImages/");
    private ProgressDialog progressDialog;
    private int createnum = 0;
    private Handler serverHandler = new ServerHandler();
    private final static int CAMERA_WITH_DATA = 50;
    private final static int PHOTO_PICKED_WITH_DATA = 60;
    private final static int CUT_PHOTO = 70;
    //我的错题 我的未完成 我的收藏
    private LinearLayout ll_centre_cuoti;
    private LinearLayout ll_centre_shoucang;
    private LinearLayout ll_centre_weiwancheng;

    @Override
    public View initView() {
        // The order of the calls below matters: initView1 must run first because initData and
        // initUserInfo write into the views it looks up, and listeners are attached last, once
        // every view has been bound.
        View view = View.inflate(context, R.layout.activity_olqbank_user_centre,
                null);
        // The inherited context is kept here and cast to Activity in onClick, so the fragment has
        // to be hosted directly by an Activity.
        mContext = context;
        initView1(view);//实例化控件
        initData();//获取数据，初始化布局
        initUserInfo();
        initListener();//添加监听
        return view;
    }

    /**
     * Fills the header from stored login data; it runs from initView and again from every
     * onResume, so a login or profile edit made on another screen shows up when the user comes
     * back.
     */
    private void initUserInfo() {
        boolean is_login = SharePreUtil.getBooleanData(mContext, "is_login",
            false);
        if (is_login) {
            try {
                // Takes the first Users row. If the table is empty, the null result makes the next
                // line throw, the catch below swallows it, and the header keeps whatever text it
                // had.
                Users users = UserInfo_DB.getDB(mContext).findFirst(
                    Selector.from(Users.class));
                userId = users.getId();
                String username = users.getUsername();
                String picUrl = users.getPicUrl();
                String registDate = users.getRegistDate();
                // With an empty picture URL the avatar is not touched, so an image loaded earlier
                // stays; otherwise the image is requested at the view's layout width and height
                // with olqbank_tx passed as the drawable.
                if (!TextUtils.isEmpty(picUrl)) {
                    FrescoUtil.loadNetImageByWH(mContext, iv_usercenter_pic,
                            FrescoUtil.getUriByNetUrl(picUrl),
                            iv_usercenter_pic.getLayoutParams().width,
                            iv_usercenter_pic.getLayoutParams().height, null,
                            mContext.getResources().getDrawable(R.drawable.olqbank_tx), true, 0, 0, 0, null, null);
                }
                tv_center_no_login.setText(username);
                // Shows the stored registration date with a fixed suffix appended, exactly as the
                // string is saved, with no date parsing.
                tv_regist_date.setText(registDate+",我们邂逅");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The logged-out branch resets all three header views, so after a logout the next
            // resume clears the previous user's name, date and avatar.
            tv_center_no_login.setText("点击登录");
            tv_regist_date.setText("获得更多惊喜");
            iv_usercenter_pic.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_tx));
        }
    }

    /**
     * Binds every view by its layout id. These ids must match the ones compared in onClick, and
     * several field names differ from their ids: rl_center_study_duiaapp is bound to
     * R.id.rl_learntwo_teacher and rl_center_mianfeidayi to R.id.rl_centre_mianfeidayi.
     */
    private void initView1(View v) {
        rl_centre_topic_difficulty = (RelativeLayout) v.findViewById(R.id.rl_centre_topic_difficulty);
        rl_center_mianfeidayi = (RelativeLayout) v.findViewById(R.id.rl_centre_mianfeidayi);
        ll_mypost = (LinearLayout) v.findViewById(R.id.ll_center_mypost);
        ll_myreply = (RelativeLayout) v.findViewById(R.id.ll_center_myreply);
        user_center_fg_reply_me_tip = (SimpleDraweeView) v.findViewById(R.id.user_center_fg_reply_me_tip);
        ll_storedpost = (LinearLayout) v.findViewById(R.id.ll_center_storedpost);
        rl_centre_umeng_feedback = (RelativeLayout) v.findViewById(R.id.rl_centre_umeng_feedback);
        rl_centre_good = (RelativeLayout) v.findViewById(R.id.rl_centre_good);
        rl_centre_about = (RelativeLayout) v.findViewById(R.id.rl_centre_about);
        rl_centre_setting = (RelativeLayout) v
                .findViewById(R.id.rl_center_setting);
        rl_center_study_duiaapp = (RelativeLayout) v
                .findViewById(R.id.rl_learntwo_teacher);
        rl_study_tool_first = (RelativeLayout) v.findViewById(R.id.rl_study_tool_first);
        rl_centre_message = (RelativeLayout) v.findViewById(R.id.rl_centre_message);
        rl_centre_wx = (RelativeLayout) v.findViewById(R.id.rl_centre_wx);
        rl_centre_nps = (RelativeLayout) v.findViewById(R.id.rl_centre_nps);
        ll_centre_cuoti = (LinearLayout) v.findViewById(R.id.ll_centre_cuoti);
        ll_centre_shoucang = (LinearLayout) v.findViewById(R.id.ll_centre_shoucang);
        ll_centre_weiwancheng = (LinearLayout) v.findViewById(R.id.ll_centre_weiwancheng);
        iv_message_res_red = (SimpleDraweeView) v.findViewById(R.id.iv_message_res_red);
        tv_center_no_login = (TextView) v.findViewById(R.id.click_log);
        rl_center_editUserInfo = (RelativeLayout) v.findViewById(R.id.rl_log);
        iv_usercenter_pic = (SimpleDraweeView) v.findViewById(R.id.iv_usercenter_pic);
        tv_regist_date = (TextView) v.findViewById(R.id.center_desc);
        iv_umeng_res_red = (SimpleDraweeView) v.findViewById(R.id.iv_umeng_res_red);
        // The second study-tool row is made visible only when the STUDY_TOOL_DUIA flag is set;
        // otherwise it keeps the visibility the layout gives it.
        if (Constants.STUDY_TOOL_DUIA) {
            rl_center_study_duiaapp.setVisibility(View.VISIBLE);
        }
        // The difficulty row is always hidden here, although initListener still registers a click
        // handler for it.
        rl_centre_topic_difficulty.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        initRed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serverHandler != null) {
            serverHandler.removeCallbacks(null);
            // Dropping the reference after destroy means the fragment no longer refers to the
            // handler that was created with it.
            serverHandler = null;
        }
    }

    /**
     * Every row shares this fragment as its listener and onClick tells them apart by view id, so
     * adding a row takes both a registration here and a branch there.
     */
    private void initListener() {
        rl_centre_topic_difficulty.setOnClickListener(this);
        rl_centre_umeng_feedback.setOnClickListener(this);
        rl_centre_good.setOnClickListener(this);
        rl_centre_about.setOnClickListener(this);
        rl_centre_setting.setOnClickListener(this);
        rl_center_editUserInfo.setOnClickListener(this);
        rl_center_mianfeidayi.setOnClickListener(this);
        ll_mypost.setOnClickListener(this);
        ll_myreply.setOnClickListener(this);
        ll_storedpost.setOnClickListener(this);
        rl_center_study_duiaapp.setOnClickListener(this);
        rl_study_tool_first.setOnClickListener(this);
        rl_centre_message.setOnClickListener(this);
        rl_centre_wx.setOnClickListener(this);
        rl_centre_nps.setOnClickListener(this);
        ll_centre_cuoti.setOnClickListener(this);
        ll_centre_shoucang.setOnClickListener(this);
        ll_centre_weiwancheng.setOnClickListener(this);
    }

    /**
     * Syncs the default Umeng feedback conversation and uses the result only to drive the feedback
     * red dot. The "Umeng_Response" preference makes the dot sticky: once it is saved as true,
     * every later sync shows the dot without looking at the list, and nothing in this class sets
     * it back to false.
     */
    private void initUmengResponse() {
        final FeedbackAgent agent = new FeedbackAgent(mContext);
        Conversation defaultConversation = agent.getDefaultConversation();
        defaultConversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
                LogUtils.e("Umeng反馈onSendUserReply:" + replyList.toString());
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                LogUtils.e("Umeng反馈onReceiveDevReply:" + replyList.toString());
                if (SharePreUtil.getBooleanData(mContext, "Umeng_Response",
                    false)) {
                    iv_umeng_res_red.setVisibility(View.VISIBLE);
                } else {
                    if ("".equals(replyList.toString()) || replyList == null || replyList.size() == 0) {
                        SharePreUtil.saveBooleanData(mContext,
                            "Umeng_Response", false);
                        iv_umeng_res_red.setVisibility(View.GONE);
                    } else {
                        SharePreUtil.saveBooleanData(mContext,
                            "Umeng_Response", true);
                        iv_umeng_res_red.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    //记录点击时间
    long clickTime = 0;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Login state is read once per click and used by the four login-gated branches below.
        boolean is_login = SharePreUtil.getBooleanData(mContext, "is_login",
            false);
        if (id == R.id.rl_centre_topic_difficulty) {
            ActivityUtils.startActivity((Activity) mContext, OlqbankChoosediffActivity.class);
        } else if (id == R.id.rl_centre_umeng_feedback) {
            // The feedback row hands off to OlqbankALBCUtil; the Umeng sync in initUmengResponse
            // only controls the red dot next to this row.
            OlqbankALBCUtil.getInstance().showALBC(context, true);

        } else if (id == R.id.rl_centre_good) {// 给我点个赞吧
            MobclickAgent.onEvent(mContext, "我的", "好评");
            try {
                // The app's own package name is appended, so this opens the store listing of this
                // app.
                Uri uri = Uri.parse("market://details?id="
                        + QbankUtils.getAppPackageName(mContext));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.rl_centre_about) {// 关于
            MobclickAgent.onEvent(mContext, "我的", "关于");
            ActivityUtils.startActivity((Activity) mContext, OlqbankAboutActivity.class);
        } else if (id == R.id.rl_center_setting) {// 设置
            MobclickAgent.onEvent(mContext, "我的", "设置");
            // Debounces the settings row. For example, a click at t=1000 ms opens settings and
            // stores 1000; a click at 2500 is 1500 ms later, under 2000, so it only shows a toast
            // and leaves clickTime at 1000; a click at 3100 is 2100 ms later and opens settings
            // again.
            long currtTime = System.currentTimeMillis();
            if (currtTime - clickTime < 2000) {
                MyToast.showToast(mContext, "别着急，等会再点", Toast.LENGTH_SHORT);
            } else {
                clickTime = currtTime;
                ActivityUtils.startActivity((Activity) mContext, OlqbankSetting.class);
            }

        } else if (id == R.id.rl_log) {// 编辑个人信息
            MobclickAgent.onEvent(mContext, "我的", "编辑个人信息");
            // Logged-out users get the login screen instead. The same check guards my posts, my
            // replies and stored posts, and all four start the login activity with a plain
            // startActivity.
            if (is_login) {
                ActivityUtils.startActivity((Activity) mContext, OlabankEditInfoActivity_.class);
            } else {
                Intent it = new Intent(mContext, OlqbankLoginActivity_.class);
                startActivity(it);
            }
        } else if (id == R.id.rl_study_tool_first) {
            MobclickAgent.onEvent(mContext, "我的", "学习工具" + getResources().getString(R.string.study_tool_first));
            try {
                // The target package comes from a string resource, so which app this row
                // advertises is set in resources, not in code.
                Uri uri = Uri.parse("market://details?id=" + getResources().getString(R.string.study_tool_first_package));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.rl_learntwo_teacher) {
            MobclickAgent.onEvent(mContext, "我的", "学习工具对啊课堂");
            try {
                Uri uri = Uri.parse("market://details?id=com.evdanix.duiaapp");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.rl_centre_message) {
            MobclickAgent.onEvent(mContext, "我的", "重要通知");
            // Opening the message list counts as reading it: the flag stored under the SKU code
            // followed by "msgclose" is cleared and the dot hidden before the list starts, so the
            // initRed call in the next onResume keeps the dot hidden.
            if (SharePreUtil.getBooleanData(mContext, Cache.getVersion().getSkuCode() + "msgclose", false)) {
                SharePreUtil.saveBooleanData(mContext, Cache.getVersion().getSkuCode() + "msgclose", false);
                iv_message_res_red.setVisibility(View.GONE);
            }
            startActivity(new Intent(mContext, OlqbankMessageListActivity.class));
        } else if (id == R.id.rl_centre_wx) {
            MobclickAgent.onEvent(mContext, "我的", "微信订阅号");
            ActivityUtils.startActivity((Activity) mContext, WXActivity.class);
        } else if (id == R.id.rl_centre_nps) {
            // Entry into the satisfaction survey is left entirely to NpsConfig; this branch logs
            // no analytics event.
            NpsConfig.getInstence().enterNps(mContext);
        } else if (id == R.id.rl_centre_mianfeidayi) {
            MobclickAgent.onEvent(mContext, "我的", "免费答疑");
            // The free Q&A row opens the home screen of the kjb_lib module through its IntentUtil
            // helper.
            IntentUtil.jumpKjbLibHomeActivity((Activity) mContext);
        } else if (id == R.id.ll_center_mypost) {//我的帖子

            MobclickAgent.onEvent(mContext, "我的", "我的帖子");
            if (is_login) {
                // My posts, my replies and stored posts all live in the kjb_lib module and are
                // opened through IntentUtil with the hosting Activity.
                IntentUtil.jumpMyTopicActivity((Activity) mContext);
            } else {
                Intent it = new Intent(mContext, OlqbankLoginActivity_.class);
                startActivity(it);
            }
        } else if (id == R.id.ll_center_myreply) {//我的回复
            MobclickAgent.onEvent(mContext, "我的", "我的回复");
            if (is_login) {
                IntentUtil.jumpReplyMyActivity((Activity) mContext);
            } else {
                Intent it = new Intent(mContext, OlqbankLoginActivity_.class);
                startActivity(it);
            }
        } else if (id == R.id.ll_center_storedpost) {//收藏帖子
            MobclickAgent.onEvent(mContext, "我的", "收藏帖子");
            if (is_login) {
                IntentUtil.jumpMyCollectActivity((Activity) mContext);
            } else {
                Intent it = new Intent(mContext, OlqbankLoginActivity_.class);
                startActivity(it);
            }
        } else if (id == R.id.ll_centre_cuoti) {//查看错题集
            // The error, unfinished and collected question lists open without a login check and
            // without an analytics event.
            startActivity(new Intent(context, OlqbankErrorJLActivity.class));
        } else if (id == R.id.ll_centre_weiwancheng) {//未完成
            startActivity(new Intent(context, OlqbankNoFinishActivity.class));
        } else if (id == R.id.ll_centre_shoucang) {//收藏集
            startActivity(new Intent(context, OlqbankCollectActivity.class));
        }
    }

    //显示小红点
    public void initRed() {
        // Reads the same per-SKU flag that the message row clears; true means there is an unread
        // notice and the dot is shown. This runs from initData, onResume and onHiddenChanged.
        boolean msgclose = SharePreUtil.getBooleanData(mContext, Cache.getVersion().getSkuCode() + "msgclose", false);
        // The null check keeps a call made before initView1 has bound the views from failing; the
        // preference is still read in that case.
        if (iv_message_res_red != null) {
            if (msgclose) {
                iv_message_res_red.setVisibility(View.VISIBLE);
            } else {
                iv_message_res_red.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // Every resume refreshes the header, the feedback dot, the reply dot and the message dot,
        // in that order.
        super.onResume();
        initUserInfo();
        initUmengResponse();
        if (SharePreUtil.getBooleanData(mContext, "is_login",
                false)) {
            // 查询是否有用户回复我
            Map<String, String> map = new HashMap<>();
            // The request uses Cache.getUserid(), not the userId field that initUserInfo reads
            // from the database.
            map.put("userId", String.valueOf(Cache.getUserid()));
            map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(context.getApplicationContext()));
            Call<BaseModle<Integer>> call = RestUtils.getService(context.getApplicationContext()).getKJBReplayMeCount(map);
            // enqueue runs the request asynchronously, so the reply tip keeps its previous
            // visibility until one of the callbacks below runs.
            call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(context.getApplicationContext()) {

                @Override
                public void onSuccess(BaseModle<Integer> integerbaseModle) {
                    Integer replyNum = integerbaseModle.getResInfo();
                    // Only a positive count shows the tip: resInfo 3 makes it visible, while 0, a
                    // null resInfo or a failed call hide it.
                    if (replyNum != null && replyNum.intValue() > 0) {
                        user_center_fg_reply_me_tip.setVisibility(View.VISIBLE);
                    } else {
                        user_center_fg_reply_me_tip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    user_center_fg_reply_me_tip.setVisibility(View.GONE);

                }
            });
        } else {
            // When logged out, the reply tip is hidden without any network call.
            user_center_fg_reply_me_tip.setVisibility(View.GONE);
        }
        initRed();
    }

    // 重新显示时刷新小红点
    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fragment switched with hide and show does not get onResume, so the message dot is
        // refreshed here each time the fragment becomes visible again.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initRed();
        }
    }
}
