/*
 * Renders one forum topic in a WebView and layers native controls over it: like, collect and share
 * buttons, plus a reply bar that takes text, emoji, pictures and a voice recording. onCreate reads
 * the launch extras and binds the views, then runs initOpration, which wires the listeners and
 * loads the page; in the multi-app case that last step first waits for a group id to be
 * initialised. The page talks back by navigating to URLs that carry a JSON object, and
 * shouldOverrideUrlLoading turns those into native actions. Links to other topics are loaded in
 * place and pushed onto toipcIds, so back can walk through them. Reply drafts live in replyMap
 * keyed by replyId, and clickSend posts the text first, then the pictures and the recording
 * against the returned reply id.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.ClickSubScribe;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.MyCollectDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.LuYin;
import com.evdanix.duiba.kjb_lib.entity.PostsContent;
import com.evdanix.duiba.kjb_lib.entity.ReplyTopicContent;
import com.evdanix.duiba.kjb_lib.fragment.BaseFaceFragment;
import com.evdanix.duiba.kjb_lib.fragment.FaceFragment;
import com.evdanix.duiba.kjb_lib.fragment.LuYinFragment;
import com.evdanix.duiba.kjb_lib.fragment.SelPicFragment;
import com.evdanix.duiba.kjb_lib.util.ExpressionUtil;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.FaceEdiText;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.SoftKeyboardHightRelativeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the three fragment listener interfaces so the emoji, recording and picture fragments
 * report straight back into the draft for the current replyId.
 */
public class NewsDetailActivity extends SendPicAccFaceBaseActivity implements FaceFragment.FaceFragmentListener, LuYinFragment.LuYinListener, SelPicFragment.SelPicListner {
    public static final String TAG = NewsDetailActivity.class.getSimpleName();

    private RelativeLayout newDetailOprationLayout;
    private RelativeLayout newsDetailZanLayout;
    private RelativeLayout newsDetailCollectLayout;
    private RelativeLayout newsDetailReplyOpLayout;
    private IconTextView newsDetailZanItv;
    private IconTextView newsDetailCollectItv;
    private TextView newsDetailZanNumTv;
    private TextView newsDetailCollectNumTv;
    private RelativeLayout newsDetailReplyLayout;
    private IconTextView newsDetailFaceItv;
    private FrameLayout newsDetailFaceVpLayput;
    private FrameLayout newsDetailRootFramLayout;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private WebView webView;
    private FaceEdiText responseEt;
    private TextView btSend;
    private TextView barTitle;
    private TextView barRight;
    private IconTextView barBack;

    private BaseFaceFragment baseFaceFragment;
    private PostsContent postsContent;
    /**
     * Id of the topic currently shown. It changes when the user follows a topic link inside the
     * page or goes back, while topicId_First keeps the id the screen was launched with.
     */
    private int topicId = 0;
    /**
     * Floor number of the reply being answered. It is set only by the page's replyForUserId event
     * and reset to 0 by clearReplyPars.
     */
    private int forUserNameFloorNo;
    /**
     * Key of the current draft in replyMap and the reply id sent to the server. A value of 0 means
     * a reply to the topic itself rather than to a floor.
     */
    private int replyId;
    /**
     * Stack of topic ids opened inside this WebView. The first entry is the launch topic;
     * backOrFinish pops entries as the WebView goes back, and a load error resets the stack to the
     * launch topic alone.
     */
    private ArrayList<Integer> toipcIds;
    private int isBaobanTopic;// 是否是报班贴 1.是 0.不是
    /**
     * One draft per reply target, so text, pictures and a recording typed for one floor survive
     * switching to another floor. Entries are created lazily by getReplyTopicContent and dropped
     * after a successful send or a topic change.
     */
    private Map<Integer, ReplyTopicContent> replyMap = new HashMap<Integer, ReplyTopicContent>();
    /**
     * False while the emoji or attachment panel is open. The keyboard then hides on purpose, and
     * the resize listener must not collapse the reply bar when that happens.
     */
    private boolean isAllowHideReplyEt = true;
    /**
     * Cleared when a reply request is enqueued and set again on completion or any failure, so a
     * second send is refused while uploads are still running.
     */
    private boolean isAllowReply = true;
    /**
     * Y coordinate of the last finger-down anywhere in the activity. It is used to scroll the
     * tapped floor above the keyboard.
     */
    private int clickScrennYPos = 0;
    /**
     * Armed by the replyForUserId event so that only the next keyboard show scrolls the WebView;
     * the resize listener disarms it after one use.
     */
    private boolean isAllowWebViewScrollBy = false;
    private boolean isPingLun = false;//是否点击评论
    private boolean isKaoShiJingHua = false;//是否是考试精华

    private SoftKeyboardHightRelativeLayout rootView;
    private int forUserId = 0;
    private String forUserName = "";
    private RelativeLayout nonetworkLayout;
    private Button againbutton;
    private SimpleDraweeView jumpQQIv;
    /**
     * 1 when the screen was opened with a nonzero HowManyQuestions or the isCetRankTopic extra. It
     * is passed to the URL builder for the launch topic and for the retry button.
     */
    private int isLiaoYiLiao = 0;//是否聊一聊  1是 0不是
    private boolean isCetRankTopic;//是否是cet排行榜交流帖
    /**
     * Resolved URL of the topic's first image, used as the share picture. It stays empty when the
     * topic has no images.
     */
    private String no1PicUrl = "";
    /**
     * Tracks whether the soft keyboard is up, as inferred from layout resizes. A tap on the
     * WebView then closes the keyboard instead of reaching the page.
     */
    private boolean isShowKeyBord = false;
    private RelativeLayout newsDetailAddPicAccLayout;
    private RelativeLayout newsDetailSelPicAccLayout;
    private IconTextView newsDetailAddPicAccItv;
    private SimpleDraweeView newsDetailSelPicIv;
    private SimpleDraweeView newsDetailSelLuyinIv;
    private TextView newsDetailAddPicAccTip;
    private TextView newsDetailSelPicTip;
    private TextView newsDetailSelLuyinTip;
    private LuYinFragment luYinFragment;
    private SelPicFragment selPicFragment;
    private int paperId;

    /**
     * Round back button built in code and laid over a full-screen video. Tapping it leaves full
     * screen.
     */
    private SimpleDraweeView newsDetailIvFullscreenBack;
    private int HowManyQuestions;
    /**
     * Height the layout had just before the keyboard last hid. The page-finished handler adjusts
     * the bottom bars only while this is still 0, that is, before the keyboard has ever been
     * dismissed.
     */
    private int keyboardOldh = 0;
    /**
     * Keyboard height measured on the first keyboard show. Afterwards it is used to filter resize
     * events that are not keyboard changes.
     */
    private int keyboardHeight;
    private int topicId_First;

    private MyOnclickListener listener = new MyOnclickListener();
    /**
     * True in portrait. Landscape means a video is in full screen, and back then exits the video.
     */
    private Boolean islandport = true;
    private boolean huifuBack = true;
    /**
     * Time of the last back press that was acted on, used by backOrFinish to ignore presses that
     * come within one second of it.
     */
    private long backPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_news_detail);

        //初始化请求参数
        initResulse();

        //初始化视图
        initView();

        //若多应用，初始化用户信息
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            showProgressDialog();
            Call initGroupIdCall = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()), KJBUtils.getAppTypeByKjbLib(getApplicationContext()), false, new KJBUtils.InitGroupIdListener() {

                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    initOpration();
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    showToast(getString(R.string.kjb_lib_no_net));
                }
            });

            addRetrofitCall(initGroupIdCall);
        } else {
            initOpration();
        }

    }



    /**
     * Set by onConfigurationChanged so the resize listener skips the one layout change caused by
     * rotation into or out of full-screen video.
     */
    private boolean isWebViewVideoFullScreenSwich = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            clickScrennYPos = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化请求参数
     */
    private void initResulse() {
        Intent intent = getIntent();
        topicId = intent.getIntExtra("topicId", 0);
        isBaobanTopic = intent.getIntExtra("topiIsBaoban", 0);
        if (isBaobanTopic == 1) {
            // The analytics event key is the sku id followed by a fixed suffix, so each sku is
            // counted separately.
            MobclickAgent.onEvent(context, KJBUtils.getSkuIdByKjbLib(context) + "baobantie");
        }
        // Kept apart from topicId because topicId changes while the user follows topic links. The
        // retry button and the error handler fall back to this one.
        topicId_First = topicId;
        HowManyQuestions = intent.getIntExtra("HowManyQuestions", 0);
        paperId = intent.getIntExtra("paperIdLiao", 0);
        isPingLun = intent.getBooleanExtra("isPingLun",false);
        isKaoShiJingHua = intent.getBooleanExtra("isKaoShiJingHua",false);
        isCetRankTopic = intent.getBooleanExtra("isCetRankTopic", false);
        huifuBack = false;
        if (HowManyQuestions!=0||isCetRankTopic) {
            isLiaoYiLiao = 1;
        }

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 初始化View
     */
    private void initView() {
        rootView = (SoftKeyboardHightRelativeLayout) findViewById(R.id.new_detail_root_layout);
        newsDetailRootFramLayout = (FrameLayout) findViewById(R.id.news_detail_rootFramLayout);
        newsDetailFaceItv = (IconTextView) findViewById(R.id.news_detail_face_itv);
        btSend = (TextView) findViewById(R.id.bt_send);
        webView = (WebView) findViewById(R.id.news_detail_wv);
        barRight = (TextView) findViewById(R.id.bar_right);
        responseEt = (FaceEdiText) findViewById(R.id.response_et);
        barTitle = (TextView) findViewById(R.id.bar_title);
        barBack = (IconTextView) findViewById(R.id.bar_back);
        newDetailOprationLayout = (RelativeLayout) findViewById(R.id.new_detail_opration_layout);
        newsDetailZanItv = (IconTextView) findViewById(R.id.news_detail_zan_itv);
        newsDetailCollectItv = (IconTextView) findViewById(R.id.news_detail_collect_itv);
        newsDetailZanNumTv = (TextView) findViewById(R.id.news_detail_zan_num_tv);
        newsDetailCollectNumTv = (TextView) findViewById(R.id.news_detail_collect_num_tv);
        newsDetailReplyLayout = (RelativeLayout) findViewById(R.id.news_detail_reply_layout);
        newsDetailFaceVpLayput = (FrameLayout) findViewById(R.id.news_detail_face_vp_layput);
        jumpQQIv = (SimpleDraweeView) findViewById(R.id.jump_qq_iv);
        nonetworkLayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
        againbutton = (Button) findViewById(R.id.againbutton);
        newsDetailZanLayout = (RelativeLayout) findViewById(R.id.news_detail_zan_layout);
        newsDetailCollectLayout = (RelativeLayout) findViewById(R.id.news_detail_collect_layout);
        newsDetailReplyOpLayout = (RelativeLayout) findViewById(R.id.news_detail_reply_op_layout);
        // This view is not in the layout; onShowCustomView adds it to the full-screen frame next
        // to the video.
        newsDetailIvFullscreenBack = new SimpleDraweeView(context);

        newsDetailAddPicAccLayout = (RelativeLayout) findViewById(R.id.news_detail_add_pic_acc_layout);
        newsDetailAddPicAccTip = (TextView) findViewById(R.id.news_detail_add_pic_acc_tip);
        newsDetailSelPicIv = (SimpleDraweeView) findViewById(R.id.news_detail_sel_pic_iv);
        newsDetailSelLuyinIv = (SimpleDraweeView) findViewById(R.id.news_detail_sel_luyin_iv);
        newsDetailSelPicAccLayout = (RelativeLayout) findViewById(R.id.news_detail_sel_pic_acc_layout);
        newsDetailSelPicTip = (TextView) findViewById(R.id.news_detail_sel_pic_tip);
        newsDetailSelLuyinTip = (TextView) findViewById(R.id.news_detail_sel_luyin_tip);
        newsDetailAddPicAccItv = (IconTextView) findViewById(R.id.news_detail_add_pic_acc_itv);

        //设置标题
        if (paperId == 0 && HowManyQuestions == 0) {
            barTitle.setText(getString(R.string.kjb_lib_text_theme_topic));
        }else{
            barTitle.setText(getString(R.string.kjb_lib_text_liao_yi_liao));
        }

        //设置标题字体
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        barRight.setTypeface(iconfont);
        barRight.setText(getString(R.string.kjb_lib_ic_share_03));

        //listener
        barBack.setOnClickListener(listener);

        //若多应用，则相关控件改成相关颜色
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());

            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? 0xFFF5F5F5 : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            barRight.setTextColor(mainColorTvColor == 0 ? 0xff999999 : mainColorTvColor);
            barBack.setBackgroundColor(mainColor == 0 ? 0xFFF5F5F5 : mainColor);
        }
    }


    /**
     * 初始化触发
     */
    private void initOpration() {
        //设置页面参数
        rootView.setOnResizeListener(new SoftKeyboardHightRelativeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                //第一次进这原始长高都为0，设置为行迹为输入法的高度为0是不合理的
                if (oldw == 0 && oldh == 0) {
                    return;
                }
                //1.设置了不全屏： 设置一个开关isWebViewVideoFullScreenSwich.值为true则不处理w,h,oldw,oldh的值,把该值设置为false
                // 2.设置全屏：第一进来键盘没弹出h == oldh != 0 && h ！= keyboardHeight原始高 || Math.abs(oldh - h) == keyboardHeight键盘高不处理, 产生误差
                if (isWebViewVideoFullScreenSwich) {
                    isWebViewVideoFullScreenSwich = false;
                    return;
                } else if (oldh != 0 && keyboardHeight != 0 && Math.abs(oldh - h) != keyboardHeight) {
                    return;
                }

                // The layout grew, so the keyboard went away. With isAllowHideReplyEt still true
                // the reply bar folds back into the operation bar, except when paperId is set,
                // where the reply bar stays.
                if (h > oldh) {//软键盘被隐藏
                    keyboardOldh = oldh;
                    isShowKeyBord = false;
                    if (oldh == 0) return;//第一次进这原始长高都为0，设置为行迹为输入法的高度为0是不合理的

                    if (isAllowHideReplyEt) {// 允许输入法被隐藏,有时候针对先点击回复按钮，输入法消失，又点击webview 输入法消失
                        responseEt.setHint("");
                        if (paperId==0){
                            newsDetailReplyLayout.setVisibility(View.GONE);
                            newDetailOprationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {//软键盘弹出
                    // The first show fixes the keyboard height, for example oldh 1900 minus h 1100
                    // gives 800. Later shows keep that value for the filter above.
                    if (keyboardHeight == 0) {
                        keyboardHeight = oldh - h;// 获取键盘的高度
                    }

                    if (isAllowWebViewScrollBy == true) {
                        isAllowWebViewScrollBy = false;
                        // Scrolls by tap Y minus keyboard height plus the reply bar height. A tap
                        // at 1500 with an 800 keyboard and a 120 bar scrolls 820 pixels, keeping
                        // the tapped floor in view above the bar.
                        webView.scrollBy(0, clickScrennYPos - keyboardHeight + newsDetailReplyLayout.getHeight());
                    }
                    isShowKeyBord = true;
                }

            }
        });

        // The debounce emits a click only after 1000 ms without another click, so a burst of taps
        // sends once. The checks then run in order: network, whether the topic allows replies,
        // login, and whether a send is already in flight.
        RxView.clicks(btSend).debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClickSubScribe(context) {
            @Override
            public void onClickCall() {
                if (!KJBUtils.hasNetWorkConection(context)) {
                    showToast(getString(R.string.kjb_lib_text_please_link_net));
                    return;
                }
                if (isBaobanTopic == 1) {//报班贴不能回复
                    showToast(getString(R.string.kjb_lib_text_this_topic_pause_reply));
                } else if (KJBUtils.getUserIdByKjbLib(context) == 0) {//未登录
                    IntentUtil.sendLoginBroadCast(context);
                } else if (!isAllowReply) {
                    showToast(getString(R.string.kjb_lib_replying));
                } else {
                    clickSend();
                }
            }
        });
        barRight.setOnClickListener(listener);
        responseEt.setOnClickListener(listener);
        newsDetailFaceItv.setOnClickListener(listener);
        newsDetailAddPicAccLayout.setOnClickListener(listener);
        newsDetailSelLuyinIv.setOnClickListener(listener);
        newsDetailSelPicIv.setOnClickListener(listener);

        // The receiver is registered, and these three bar buttons are bound here, only when the
        // screen opens offline. When online they are bound later by getPostDetail once the topic
        // has loaded.
        if (!KJBUtils.hasNetWorkConection(context)) {//注册广播接收器，监听网路状态
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //监听网路状态
            registerReceiver(mNetReceiver, mFilter);

            newsDetailZanLayout.setOnClickListener(listener);
            newsDetailCollectLayout.setOnClickListener(listener);
            newsDetailReplyOpLayout.setOnClickListener(listener);
        }

        //webview全屏按钮的监听
        newsDetailIvFullscreenBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xyWebChromeClient.onHideCustomView();
            }
        });

        //跳在线客服
        if (isBaobanTopic == 1) {
            if (KJBUtils.getZiXunWhetherToDistinguishVip(context)) {
                jumpQQIv.setVisibility(View.VISIBLE);
                jumpQQIv.setOnClickListener(listener);
            } else if (KJBUtils.isSkuVip(context, KJBUtils.getSkuIdByKjbLib(context))) {
                jumpQQIv.setVisibility(View.VISIBLE);
                jumpQQIv.setOnClickListener(listener);
            }
        }

        againbutton.setOnClickListener(listener);

        //设置阅读请求
        Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).readOver(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(topicId));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(context) {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(BaseModle<Integer> integerBaseModle) {
            }
        });
        addRetrofitCall(call);

        // Seeds the back stack with the launch topic so backOrFinish can tell when it has reached
        // the first page.
        toipcIds = new ArrayList<Integer>();
        toipcIds.add(topicId);
        // JavaScript must stay enabled because the page reports user actions by navigating to URLs
        // with embedded JSON, which the client below intercepts.
        WebSettings webSettings = webView.getSettings();
        //允许访问本地文件
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//开启DOM storage API功能
        webSettings.setPluginState(WebSettings.PluginState.ON); //设置是否支持插件

        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        //根据网络是否连接设置加载URL
        if (KJBUtils.hasNetWorkConection(context)) {
            // 根据cache-control获取数据。
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 没网，则优先从本地缓存获取
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
		// The launch URL is built from the topic id and the isLiaoYiLiao flag; later topic links
		// pass 0 for that flag.
		webView.loadUrl(HttpAsyncUtil.getWebNewsDetailUrl(context, topicId, isLiaoYiLiao,1));
        webView.setWebChromeClient(xyWebChromeClient);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(true); //垂直显示滚动条

        //给webview设置监听
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //根据协议头分别处理
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {// 页面中邮件地址和电话地址不处理
					return true;
				}

				// 处理携带{...}形式json的url, 用于将html中的javascript携带URL中 在这里处理
				try {
					// Percent-decodes the URL so the embedded JSON becomes readable. For example,
					// a tail of %7B%22event%22%3A%22close%22%7D becomes {"event":"close"}. If
					// decoding throws, the raw URL is used.
					url = URLDecoder.decode(url.replaceAll("%20", "\\+").replaceAll(":", "%3A").replaceAll("/", "%2F"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The greedy pattern spans from the first { to the last }, so nested objects in
				// the payload stay intact.
				String sinaPatternStr = "\\{.*\\}";
				Pattern sinaPatten = Pattern.compile(sinaPatternStr, Pattern.CASE_INSENSITIVE);
				Matcher matcher = sinaPatten.matcher(url);
				if (matcher.find()) {
					String jsonStr = matcher.group();
					JSONObject jsonObj = null;
					// An unparsable payload closes the screen. When IntentUtil.isNotifiOpenClass
					// reports true, a restart broadcast is sent first; the finally block applies
					// the same exit whenever jsonObj is still null.
					try {
						jsonObj = new JSONObject(jsonStr);
					} catch (Exception e) {
						e.printStackTrace();
						if (IntentUtil.isNotifiOpenClass(getApplicationContext(), getPackageName(), NewsDetailActivity.class.getSimpleName())) {
							IntentUtil.sendRestartAPPBroadCast(getApplicationContext());
						}
						NewsDetailActivity.this.finish();
						return true;
					} finally {
						if (jsonObj == null) {
							if (IntentUtil.isNotifiOpenClass(getApplicationContext(), getPackageName(), NewsDetailActivity.class.getSimpleName())) {
								IntentUtil.sendRestartAPPBroadCast(getApplicationContext());
							}
							NewsDetailActivity.this.finish();
							return true;
						}
					}
					// A key missing for a given event throws JSONException, which is swallowed;
					// the URL is still consumed and nothing else happens.
					try {
						String event = jsonObj.getString("event");
						if (TextUtils.isEmpty(event)) {
							return true;
						}
						if (event.equals("headImage")||event.equals("replyHeadImage")) { // 个人中心跳转
							int userId = jsonObj.getInt("userId");
							String userName = jsonObj.getString("userName");
							String userNamePicUrl = jsonObj.getString("userImageUrl");
							IntentUtil.jumpHeCenter(NewsDetailActivity.this, userId, userName, userNamePicUrl);
                        } else if (event.equals("topicImg")||event.equals("replyImg")) {//点击主贴或回复中的图片
                            // The page counts images from 1 and the viewer from 0, so indexNo 3
                            // opens the third picture at position 2.
                            int clickIndex = jsonObj.getInt("indexNo");
                            JSONArray picUrlsJsonArray = jsonObj.getJSONArray("imgUrl");
                            List<String> picUrl = new ArrayList<String>();
                            for (int i = 0; i < picUrlsJsonArray.length(); i++) {
                                picUrl.add((String) picUrlsJsonArray.get(i));
                            }
                            IntentUtil.jumpShowImageArrayActivity(NewsDetailActivity.this, (ArrayList<String>) picUrl, clickIndex - 1);
                        } else if (event.equals("practice")) {
                            //跳转到练习
                            IntentUtil.sendJumpEvdayExReceiver(NewsDetailActivity.this);
                        } else if (event.equals("replyForUserId")) { // 被点击楼层回复
                            if (isBaobanTopic == 1) {//报班贴不能回复
                                showToast(getString(R.string.kjb_lib_text_this_topic_pause_reply));
                                return true;
                            }
                            // Points the draft at the tapped floor and restores whatever was typed
                            // for that replyId before, then shows that draft's attachment badges.
                            forUserId = Integer.parseInt(jsonObj.getString("forUserId").trim());
                            forUserName = jsonObj.getString("forUsername");
                            forUserNameFloorNo = Integer.parseInt(jsonObj.getString("floorNo"));
                            replyId = Integer.parseInt(jsonObj.getString("replyId"));
                            Log.e("newsDetail", "replyForUserId replyId= "+replyId);
                            responseEt.setHint("@" + forUserName);
                            newDetailOprationLayout.setVisibility(View.GONE);
                            newsDetailReplyLayout.setVisibility(View.VISIBLE);
                            // Arms a single WebView scroll for the coming keyboard show, so the
                            // tapped floor is not hidden behind the keyboard.
                            isAllowWebViewScrollBy = true;
                            KJBUtils.showInput(responseEt);
                            validateReplyEt();
                            initSmallRedPoint(getReplyTopicContent(replyId));
                        } else if (event.equals("close")) {
                            if (IntentUtil.isNotifiOpenClass(getApplicationContext(), getPackageName(), NewsDetailActivity.class.getSimpleName())) {
                                IntentUtil.sendRestartAPPBroadCast(getApplicationContext());
                            }
                            NewsDetailActivity.this.finish();
                        } else if (event.equals("pinglun")) {
                            //跳转到评论
                            newDetailOprationLayout.setVisibility(View.GONE);
                            newsDetailReplyLayout.setVisibility(View.VISIBLE);
                            KJBUtils.showInput(responseEt);
                        }

                    } catch (JSONException e) {
                    }
                    return true;
                }//end match

                // Links on this host prefix ending in .mp4 open in the native video screen instead
                // of the page.
                if (url.startsWith("http://union.bokecc.com") && url.endsWith(".mp4")) {
                    IntentUtil.jumpVideoForAskActivity(NewsDetailActivity.this, url);
                } else if (url.startsWith("http://") && (url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".doc") || url.endsWith(".docx"))) {
                    showToast(getString(R.string.kjb_lib_text_dowloading_courseware));
                    String urlStr_ = url;
                    final String[] strings = url.split("/");
                    if (strings != null) {
                        final String fileName = strings[strings.length - 1];
                        showProgressDialog();
                        String saveFilePath = FileUtil.SDPATH_download_courseware_OtherApp(context);
                        if (!FileUtil.fileIsExists(saveFilePath)) {// 文件夹不存在，创建新文件夹
                            FileUtil.createSDDir2(saveFilePath);
                        }
                        saveFilePath += fileName;
                        if (!FileUtil.fileIsExists(saveFilePath)) {// 文件不存在，创建新文件
                            File file = new File(saveFilePath);
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        HttpAsyncUtil.getFile(urlStr_, saveFilePath, new RequestParams(), new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                dismissProgressDialog();
                                // On success the toast names the full saved path, rebuilt from the
                                // folder and the file name.
                                Toast.makeText(context, getString(R.string.kjb_lib_text_file_save_to) + FileUtil.SDPATH_download_courseware_OtherApp(context) + fileName, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                dismissProgressDialog();
                                showToast(getString(R.string.kjb_lib_text_download_fail));
                            }
                        });
                    }
                } else if (url.contains("/duibaGroupTopic/portal/") && KJBUtils.isNumeric(url.split("/")[url.split("/").length - 1])) {
                    String[] havaTopicIdStrs = url.split("/");
                    topicId = Integer.valueOf(havaTopicIdStrs[havaTopicIdStrs.length - 1]);
                    toipcIds.add(topicId);
                    newsDetailZanLayout.setOnClickListener(null);
                    newsDetailCollectLayout.setOnClickListener(null);
                    newsDetailReplyOpLayout.setOnClickListener(null);
                    getPostDetail(KJBUtils.getUserIdByKjbLib(context), topicId);
					url = HttpAsyncUtil.getWebNewsDetailUrl(context, topicId, 0,1);
					webView.loadUrl(url);
                    replyMap.clear();

                } else if (url.startsWith("http://")) {
                    //直接网页跳转
                    IntentUtil.jumpWebViewActivity(NewsDetailActivity.this, url, "", false, "", "", "", "");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        onPageFinishedHandler.sendEmptyMessage(1010);
                    }
                }, 100);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissProgressDialog();
                webView.loadUrl("file:///android_asset/kjb_empty_html.html");
                nonetworkLayout.setVisibility(View.VISIBLE);
                if (toipcIds != null) {
                    toipcIds.clear();
                    toipcIds.add(topicId_First);
                }
            }
        });

        //点击webView时，收起回复区域
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isAllowHideReplyEt) {
                        isAllowHideReplyEt = true;
                        newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_biaoqing));
                        newsDetailFaceVpLayput.setVisibility(View.GONE);
                        hideCurrentFragment();
                        newsDetailSelPicAccLayout.setVisibility(View.GONE);
                        responseEt.setHint("");
                        clearReplyPars();
                        Log.e("newsDetail", "clearReplyPars =onTouchonTouch"+replyId);
                        if (paperId==0){
                            newsDetailReplyLayout.setVisibility(View.GONE);
                            newDetailOprationLayout.setVisibility(View.VISIBLE);
                            if (isShowKeyBord) {// 输入法显示时隐藏输入法
                                KJBUtils.hiddenInput(NewsDetailActivity.this);
                                return true;
                            }
                        }
                        return true;
                    }
                    if (isShowKeyBord) {// 输入法显示时隐藏输入法
                        KJBUtils.hiddenInput(NewsDetailActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });

        // Each edit writes the whole text into the draft for the current replyId, creating the
        // draft if needed, so switching floors keeps what was typed.
        responseEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
                replyTopicContent.setContent(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns the reply target to the topic itself (replyId 0). Drafts stored under other ids stay
     * in replyMap.
     */
    private void clearReplyPars() {
        forUserId = 0;
        forUserName = "";
        forUserNameFloorNo = 0;
        replyId = 0;
    }

    /**
     * 设置方向时
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isWebViewVideoFullScreenSwich = true;
        isShowKeyBord = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            islandport = true;
        }
    }

    /**
     * Decides the bottom bar after each page load, but only while keyboardOldh is 0. When paperId
     * is set, or the screen was opened with isPingLun, the reply bar opens with the keyboard;
     * otherwise the operation bar shows.
     */
    private Handler onPageFinishedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1010) {
                if (keyboardOldh == 0) {
                    if (paperId != 0) {
                        newDetailOprationLayout.setVisibility(View.GONE);
                        newsDetailReplyLayout.setVisibility(View.VISIBLE);
                        KJBUtils.showInput(responseEt);
                    } else {
                        if (isPingLun){// 点击评论
                            newDetailOprationLayout.setVisibility(View.GONE);
                            newsDetailReplyLayout.setVisibility(View.VISIBLE);
                            KJBUtils.showInput(responseEt);
                        }else{
                            newDetailOprationLayout.setVisibility(View.VISIBLE);
                            newsDetailReplyLayout.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    };

    /**
     * 点击回复时
     */
    public void clickSend() {
        isAllowHideReplyEt = true;
        newsDetailFaceVpLayput.setVisibility(View.GONE);
        hideCurrentFragment();
        newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_biaoqing));
        String contextStr = responseEt.getText().toString().trim();

        ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
        if (TextUtils.isEmpty(contextStr) && ((replyTopicContent == null || replyTopicContent.getLuYin() == null)) && (replyTopicContent == null || replyTopicContent.getPicPaths() == null || replyTopicContent.getPicPaths().size() == 0)) {

            Toast.makeText(context, getString(R.string.kjb_lib_text_cotent_not_null), Toast.LENGTH_SHORT).show();
        } else {
            // Converts emoji spans in the text into the tag form the server stores.
            contextStr = ExpressionUtil.addFaceTagToStr(contextStr);
            int replyType = 0;
            if (forUserId != 0) {
                replyType = 2;
            }
            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).replyTopicNewSp(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(topicId), contextStr, String.valueOf(1), String.valueOf(replyType), String.valueOf(replyId), String.valueOf(forUserNameFloorNo), String.valueOf(paperId), String.valueOf(HowManyQuestions), String.valueOf(KJBUtils.getAppTypeByKjbLib(context)));
            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    isAllowReply = true;
                }

                @Override
                public void onSuccess(final BaseModle<Integer> integerBaseModle) {
                    if (paperId == 0) {
                        newsDetailReplyLayout.setVisibility(View.GONE);
                        newDetailOprationLayout.setVisibility(View.VISIBLE);
                    }
                    // Id of the reply just created. The picture and audio uploads attach to it
                    // through the replayId field.
                    final int replayTopicOrReplyForUserId = integerBaseModle.getResInfo();
                    //发送评论
                    ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
                    if ((replyTopicContent != null && replyTopicContent.getLuYin() != null) || (replyTopicContent != null && replyTopicContent.getPicPaths() != null && replyTopicContent.getPicPaths().size() > 0)) {
                        if (replyTopicContent.getPicPaths() != null && replyTopicContent.getPicPaths().size() > 0) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                            map.put("replayId", String.valueOf(replayTopicOrReplyForUserId));
                            map.put("fileType", "jpg");
                            map.put("sources",  String.valueOf(1));
                            LinkedHashMap<String, RequestBody> bodyMap = new LinkedHashMap<>();
                            ArrayList<String> picPaths = replyTopicContent.getPicPaths();
                            for (int i = 0; i < picPaths.size(); i++) {
                                File file = new File(picPaths.get(i));
                                RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(file.getName())), file);
                                // The key closes the quoted part name and appends a filename
                                // attribute. Two pictures therefore go out as parts file1 and
                                // file2, each carrying its own file name.
                                bodyMap.put("file" + (i + 1) + "\"; filename=\"" + file.getName(), requestBody);
                            }
                            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).replyTopicPics(map, bodyMap);
                            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                                @Override
                                public void onFailure() {
                                    dismissProgressDialog();
                                    isAllowReply = true;

                                }

                                @Override
                                public void onSuccess(final BaseModle<Integer> res) {
                                    // With the pictures done, the recording, if any, is uploaded
                                    // next, so the full chain is text, then pictures, then audio.
                                    ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
                                    if ((replyTopicContent != null && replyTopicContent.getLuYin() != null)) {
                                        File file = new File(replyTopicContent.getLuYin().getLuYinSavePath());
                                        RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(file.getName())), file);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                                        map.put("replayId", String.valueOf(replayTopicOrReplyForUserId));
                                        map.put("second", String.valueOf(replyTopicContent.getLuYin().getLuYinDurationn()));
                                        map.put("fileType", "aac");
                                        map.put("sources",  String.valueOf(1));

                                        Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).replyTopicAudio(map, requestBody);
                                        call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                                            @Override
                                            public void onFailure() {
                                                dismissProgressDialog();
                                                isAllowReply = true;
                                            }

                                            @Override
                                            public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                                replyComplate();
                                            }
                                        });
                                        addRetrofitCall(call);
                                    } else {
                                        replyComplate();
                                    }
                                }
                            });
                            addRetrofitCall(call);
                        } else if (replyTopicContent.getLuYin() != null) {
                            File file = new File(replyTopicContent.getLuYin().getLuYinSavePath());
                            RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(file.getName())), file);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                            map.put("replayId", String.valueOf(replayTopicOrReplyForUserId));
                            map.put("second", String.valueOf(replyTopicContent.getLuYin().getLuYinDurationn()));
                            map.put("fileType", "aac");
                            map.put("sources",  String.valueOf(1));

                            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).replyTopicAudio(map, requestBody);
                            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                                @Override
                                public void onFailure() {
                                    dismissProgressDialog();
                                    isAllowReply = true;

                                }

                                @Override
                                public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                    replyComplate();

                                }
                            });
                            addRetrofitCall(call);
                        }
                    } else {
                        replyComplate();
                    }
                }
            });
            addRetrofitCall(call);
            // Callbacks arrive later on the main thread, so the dialog and the in-flight flag are
            // set before any callback runs.
            showProgressDialog();
            isAllowReply = false;

        }
    }

    /**
     * Loads the draft text for replyId into the input, turning emoji tags into images and putting
     * the cursor at the end. With no draft, or an empty one, the field is cleared.
     */
    private void validateReplyEt() {
        if (replyMap.containsKey(replyId)) {
            String replyContent = replyMap.get(replyId).getContent();
            if (!TextUtils.isEmpty(replyContent)) {
                SpannableString facereplyContent = ExpressionUtil.getExpressionString(context, replyContent);
                responseEt.setText(facereplyContent);
                responseEt.setSelection(facereplyContent.length());
            } else {
                responseEt.setText("");
            }
        } else {
            responseEt.setText("");
        }
    }
    //加音频焦点
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener ;
    private boolean isOnPause = false;
    /**
     * After a pause it gives up the audio focus taken in onPause and resumes the WebView through
     * reflection. Every resume then reloads the topic details, so the counts and bar listeners
     * stay current.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isOnPause == true) {
            if (audioManager != null) {//释放音频
                audioManager.abandonAudioFocus(onAudioFocusChangeListener);
                audioManager = null;
            }
            try {
                if (webView != null) {
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                }
                isOnPause = false;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_topic_detail_page));
        MobclickAgent.onResume(context);
        if (huifuBack) {
            huifuBack = false;
        }
        getPostDetail(KJBUtils.getUserIdByKjbLib(context), topicId);
    }
    @Override
    public void onPause() {
        super.onPause();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int audioNum = 10;//最多获取10次的音频焦点
        final int mediaSource = AudioManager.STREAM_MUSIC;
        for (int i = 0; i < audioNum; i++) {
            onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(TAG, "onAudioFocusChange: " + focusChange);
                }

            };

            int result = audioManager.requestAudioFocus(onAudioFocusChangeListener , mediaSource,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {//获取到焦点
                Log.d(TAG, "I get Audio right: ");
                break;
            }
        }
        try {
            if (webView != null) {
                // Pauses the WebView through reflection; any failure is only printed.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_topic_detail_page));
        MobclickAgent.onPause(context);
        isOnPause = true;

    }

    @Override
    public void onBackPressed() {
        if (!islandport) {
            xyWebChromeClient.onHideCustomView();
        } else {
            backOrFinish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        //释放音频
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        try { // 注销掉网络广播
            unregisterReceiver(mNetReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Presses within 1000 ms of the last handled one are ignored: for example, presses at 5000,
     * 5600 and 6100 ms act on the first and third. A handled press closes an open panel or reply
     * bar, else steps back one topic, else finishes.
     */
    private void backOrFinish() {
        long currtTime = System.currentTimeMillis();
        if (currtTime - backPressedTime >= 1000) {
            backPressedTime = currtTime;
            if (newsDetailFaceVpLayput.getVisibility() == View.VISIBLE || newsDetailSelPicAccLayout.getVisibility() == View.VISIBLE || (paperId == 0 && newsDetailReplyLayout.getVisibility() == View.VISIBLE)) {
                newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_biaoqing));
                newsDetailFaceVpLayput.setVisibility(View.GONE);
                hideCurrentFragment();
                newsDetailSelPicAccLayout.setVisibility(View.GONE);
                responseEt.setHint("");
                clearReplyPars();
                newsDetailReplyLayout.setVisibility(View.GONE);
                newDetailOprationLayout.setVisibility(View.VISIBLE);
                KJBUtils.hiddenInput(this);
            } else {
                // Steps back only when more than the launch topic is stacked. For example, [10,
                // 25, 31] pops 31, shows 25 and goes back in the WebView, while [10] finishes the
                // screen.
                if (webView.canGoBack() && toipcIds != null && toipcIds.size() > 1) {

                    int topicsSize = toipcIds.size();
                    if (topicsSize > 0 && toipcIds.size() > 0) {
                        toipcIds.remove(topicsSize - 1);
                    }
                    topicsSize = toipcIds.size();
                    if (topicsSize > 0 && toipcIds.size() > 0) {
                        topicId = toipcIds.get(topicsSize - 1);
                    }

                    newsDetailZanLayout.setOnClickListener(null);
                    newsDetailCollectLayout.setOnClickListener(null);
                    newsDetailReplyOpLayout.setOnClickListener(null);
                    getPostDetail(KJBUtils.getUserIdByKjbLib(context), topicId);
                    webView.goBack();
                    replyMap.clear();
                } else {
                    if (IntentUtil.isNotifiOpenClass(getApplicationContext(), getPackageName(), NewsDetailActivity.class.getSimpleName())) {
                        IntentUtil.sendRestartAPPBroadCast(getApplicationContext());
                    }
                    finish();
                }
            }
        }
    }

    /**
     * 添加fragment
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        fragmentManager.beginTransaction().add(R.id.news_detail_face_vp_layput, fragment).commit();
    }



    /**
     * 得到Fragment
     */
    public Fragment getFragment() {
        return fragmentManager.findFragmentById(R.id.news_detail_face_vp_layput);
    }


    /**
     * 切换Fragment
     *
     * @param from
     * @param to
     */
    public void switchContent(Fragment from, Fragment to) {
        newsDetailFaceVpLayput.setVisibility(View.VISIBLE);
        if (from == null) {
            addFragment(to);
            currentFragment = to;
        } else {
            currentFragment = to;
            //显示和隐藏
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.news_detail_face_vp_layput, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public FaceFragment.FaceFragmentListener getFaceFragmentListener() {
        return this;
    }

    @Override
    public void onFaceClick(SpannableString faceSpannableString) {
        newsDetailReplyLayout.setVisibility(View.VISIBLE);
        int index = responseEt.getSelectionStart();
        Editable editable = responseEt.getText();
        editable.insert(index, faceSpannableString);// 光标所在位置插入文字

    }


    @Override
    public void luYinListenrt(boolean isHasLuYin, LuYin luYin) {
        ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
        replyTopicContent.setLuYin(luYin);
        initSmallRedPoint(replyTopicContent);
    }

    @Override
    public void onSelPicChange(boolean isHasPic, ArrayList<String> picFilePaths) {
        ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
        replyTopicContent.setPicPaths(picFilePaths);
        initSmallRedPoint(replyTopicContent);
    }

    /**
     * Returns the draft for the id, creating and storing an empty one when none exists, so it
     * never returns null.
     */
    private ReplyTopicContent getReplyTopicContent(int replyId) {
        ReplyTopicContent replyTopicContent = replyMap.get(replyId);
        if (replyTopicContent == null) {
            replyTopicContent = new ReplyTopicContent();
            replyMap.put(replyId, replyTopicContent);
        }
        return replyTopicContent;
    }

    /**
     * The add-attachment badge shows when the draft has any picture or a recording, and the
     * picture and audio badges each reflect their own part. For example, two pictures and no
     * recording show the add and picture badges and hide the audio badge.
     */
    private void initSmallRedPoint(ReplyTopicContent replyTopicContent) {
        if (replyTopicContent == null) {
            newsDetailAddPicAccTip.setVisibility(View.GONE);
            newsDetailSelLuyinTip.setVisibility(View.GONE);
            newsDetailSelPicTip.setVisibility(View.GONE);
            return;
        }

        List<String> picPathsByCurrentRid = replyTopicContent.getPicPaths();
        LuYin luYinByCurrentRid = replyTopicContent.getLuYin();

        if (luYinByCurrentRid == null && (picPathsByCurrentRid == null || picPathsByCurrentRid.size() <= 0)) {
            newsDetailAddPicAccTip.setVisibility(View.GONE);
            newsDetailSelLuyinTip.setVisibility(View.GONE);
            newsDetailSelPicTip.setVisibility(View.GONE);
        } else {
            newsDetailAddPicAccTip.setVisibility(View.VISIBLE);
            if (picPathsByCurrentRid != null && picPathsByCurrentRid.size() > 0) {
                newsDetailSelPicTip.setVisibility(View.VISIBLE);
            } else {
                newsDetailSelPicTip.setVisibility(View.GONE);
            }
            if (luYinByCurrentRid != null) {
                newsDetailSelLuyinTip.setVisibility(View.VISIBLE);
            } else {
                newsDetailSelLuyinTip.setVisibility(View.GONE);
            }
        }
    }

    private void clearAllSmallPoint() {
        newsDetailAddPicAccTip.setVisibility(View.GONE);
        newsDetailSelPicTip.setVisibility(View.GONE);
        newsDetailSelLuyinTip.setVisibility(View.GONE);
    }

    /**
     * Runs after the last upload step. It reloads the page so the new reply appears and removes
     * the sent draft before clearReplyPars resets replyId, since the removal needs the old id.
     */
    private void replyComplate() {
        isAllowReply = true;
        dismissProgressDialog();
        Toast.makeText(context, context.getString(R.string.kjb_lib_text_reply_succsess), Toast.LENGTH_SHORT).show();
		webView.scrollTo(0, 0);
        replyMap.remove(replyId);
        webView.reload();

        clearReplyPars();
        responseEt.setText("");
        responseEt.setHint("");
        if (selPicFragment != null) {
            selPicFragment.setPicFilePaths(null);
        }
        if (luYinFragment != null) {
            luYinFragment.setLuYin(null);
        }
        KJBUtils.hiddenInput(this);
    }

    /**
     * Hides the tracked panel fragment without removing it, so its state is kept for the next
     * switchContent.
     */
    private void hideCurrentFragment() {
        if (currentFragment != null && fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 获取当前帖子信息
     *topicId 帖子id
     */
    public void getPostDetail(int userId, int topicId) {
        Call<BaseModle<PostsContent>> call = RestUtils.getService(getApplicationContext()).getTopic(userId, topicId);
        call.enqueue(new ApiCallBackAlert<BaseModle<PostsContent>>(context) {

            @Override
            public void onSuccess(BaseModle<PostsContent> postsContentBaseModle) {
                postsContent = postsContentBaseModle.getResInfo();
                if (postsContent != null) {
                    postsContent.setTime(new Date());
                    List<String> topicImageUrls = postsContent.getImages();
                    if (topicImageUrls != null && topicImageUrls.size() > 0) {
                        // Resolves the first image into the URL sent with shares; later images are
                        // not used.
                        no1PicUrl = HttpAsyncUtil.getCurrentFilepath(context, topicImageUrls.get(0), "");
                    }
                    newsDetailZanLayout.setOnClickListener(listener);
                    newsDetailCollectLayout.setOnClickListener(listener);
                    newsDetailReplyOpLayout.setOnClickListener(listener);
                    newsDetailCollectNumTv.setText(String.valueOf(postsContent.getCollectCount()));
                    newsDetailZanNumTv.setText(String.valueOf(postsContent.getUpNum()));
                    if (postsContent.getIsCollect() == 1  && KJBUtils.getUserIdByKjbLib(context) != 0) {
                        newsDetailCollectItv.setText(getResources().getString(R.string.kjb_lib_ic_collect_checked));
                        newsDetailCollectItv.setTextColor(getResources().getColor( R.color.kjb_orange));
                    } else {
                        newsDetailCollectItv.setText(getResources().getString(R.string.kjb_lib_ic_collect));
                        newsDetailCollectItv.setTextColor(getResources().getColor(R.color.kjb_lib_text3));
                    }

                    if (postsContent.getUpYet() == 1  && KJBUtils.getUserIdByKjbLib(context) != 0) {
                        newsDetailZanItv.setText(getResources().getString(R.string.kjb_lib_ic_zan_checked));
                        newsDetailZanItv.setTextColor(getResources().getColor(R.color.kjb_orange));
                    } else {
                        newsDetailZanItv.setText(getResources().getString(R.string.kjb_lib_ic_zan));
                        newsDetailZanItv.setTextColor(getResources().getColor(R.color.kjb_lib_text3));
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
        super.addRetrofitCall(call);
    }

    /**
     * Routes every bar and panel click by view id, so one instance serves all the buttons it is
     * attached to.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.bar_back) {
                backOrFinish();

            } else if (i == R.id.bar_right) {
                // Sharing needs both a connection and loaded post details; without the details the
                // tap does nothing. The shared link is built with 0 as the last argument, where
                // in-app loads pass 1.
                if (KJBUtils.hasNetWorkConection(context)) {
                    //友盟统计
                    if (null!=postsContent){
                        if (isKaoShiJingHua){
                            MobclickAgent.onEvent(context,KJBUtils.getSkuIdByKjbLib(context)+"jinghuafenxiang");
                        }

                        IntentUtil.sendShareBroadCast(context, postsContent.getTitle(), HttpAsyncUtil.getWebNewsDetailUrl(context, topicId, 0, 0), no1PicUrl, getString(R.string.kjb_self_app_name));
                    }
                } else {
                    showToast(getString(R.string.kjb_lib_text_please_link_net));
                }

            } else if (i == R.id.jump_qq_iv) {
                IntentUtil.sendXiaoNengBroadCast(context);

            } else if (i == R.id.news_detail_zan_layout) {
                if (!KJBUtils.hasNetWorkConection(context)) {
                    showToast(getString(R.string.kjb_lib_text_please_link_net));
                    return;
                }
                // Sends a like only when the post is not yet liked; there is no unlike. On success
                // the count shows upNum + 1 and upYet becomes 1, so later taps send nothing.
                if (postsContent != null) {
                    if (KJBUtils.getUserIdByKjbLib(context) != 0) {
                        if (postsContent.getUpYet() != 1) {
                            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).upTopic(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(topicId), String.valueOf(1));
                            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onSuccess(BaseModle<Integer> listBaseModle) {
                                    Toast.makeText(context, getString(R.string.kjb_lib_text_zan_succsess), Toast.LENGTH_SHORT).show();
                                    newsDetailZanItv.setText(getResources().getString(R.string.kjb_lib_ic_zan_checked));
                                    newsDetailZanItv.setTextColor(getResources().getColor(R.color.kjb_orange));
                                    newsDetailZanNumTv.setText(String.valueOf(postsContent.getUpNum() + 1));
                                    postsContent.setUpYet(1);
                                }
                            });
                            addRetrofitCall(call);
                        }
                    } else {
                        IntentUtil.sendLoginBroadCast(context);
                    }

                }

            } else if (i == R.id.news_detail_collect_layout) {
                // Toggles the collect state: delCollect when collected, otherwise setFavorite. The
                // listener is removed right after enqueuing and restored in either callback, so
                // taps made while a request is pending are ignored.
                if (KJBUtils.hasNetWorkConection(context)) {
                    if (KJBUtils.getUserIdByKjbLib(context) <= 0) {
                        IntentUtil.sendLoginBroadCast(context);
                        return;
                    }

                    if (postsContent != null) {
                        if (postsContent.getIsCollect() == 1) {
                            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).delCollect(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(topicId));
                            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                                @Override
                                public void onFailure() {
                                    newsDetailCollectLayout.setOnClickListener(listener);
                                }

                                @Override
                                public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                    //根据topicId删除本地的TOPIC
                                    MyCollectDao.deleteMyCollectByTopicId(context,topicId);
                                    newsDetailCollectLayout.setOnClickListener(listener);
                                    showToast(getString(R.string.kjb_lib_text_cancel_collect));
                                    newsDetailCollectItv.setText(getResources().getString(R.string.kjb_lib_ic_collect));
                                    newsDetailCollectItv.setTextColor(getResources().getColor( R.color.kjb_lib_text3));
                                    newsDetailCollectNumTv.setText(String.valueOf(postsContent.getCollectCount() - 1));
                                    postsContent.setCollectCount(postsContent.getCollectCount() - 1);
                                    postsContent.setIsCollect(0);
                                }
                            });
                            addRetrofitCall(call);
                        } else {
                            // 设置收藏
                            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).setFavorite(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(topicId));
                            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                                @Override
                                public void onFailure() {
                                    newsDetailCollectLayout.setOnClickListener(listener);
                                }

                                @Override
                                public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                    newsDetailCollectLayout.setOnClickListener(listener);
                                    newsDetailCollectItv.setText(getResources().getString(R.string.kjb_lib_ic_collect_checked));
                                    newsDetailCollectItv.setTextColor(getResources().getColor(R.color.kjb_orange));
                                    newsDetailCollectNumTv.setText(String.valueOf(postsContent.getCollectCount() + 1));
                                    postsContent.setCollectCount(postsContent.getCollectCount() + 1);
                                    postsContent.setIsCollect(1);
                                    showToast(getString(R.string.kjb_lib_text_collect_succsess));
                                }
                            });
                            addRetrofitCall(call);
                        }
                        newsDetailCollectLayout.setOnClickListener(null);
                    }
                } else {
                    showToast(getString(R.string.kjb_lib_text_please_link_net));
                }

            } else if (i == R.id.news_detail_reply_op_layout) {
                // Opening the reply bar from the operation bar always targets the topic itself,
                // restoring the topic-level draft and its badges.
                if (isBaobanTopic == 1) {//报班贴不能回复
                    showToast(getString(R.string.kjb_lib_text_this_topic_pause_reply));
                    return;
                }
                // 未登录则发送登录广播
				if (KJBUtils.getUserIdByKjbLib(context) == 0) {
					IntentUtil.sendLoginBroadCast(context);
				} else {
					if (postsContent != null) {
                        clearAllSmallPoint();
                        clearReplyPars();
                        validateReplyEt();
                        newDetailOprationLayout.setVisibility(View.GONE);
                        newsDetailReplyLayout.setVisibility(View.VISIBLE);
                        KJBUtils.showInput(responseEt);
                        initSmallRedPoint(getReplyTopicContent(replyId));
                    }
				}

            } else if (i == R.id.news_detail_face_itv) {
                // The icon's current glyph is the state. Showing the emoji glyph opens the emoji
                // panel and hides the keyboard with isAllowHideReplyEt off, so the bar stays;
                // otherwise the panel closes and the keyboard returns.
                newsDetailSelPicAccLayout.setVisibility(View.GONE);
                if (newsDetailFaceItv.getText().toString().equals(getString(R.string.kjb_lib_ic_biaoqing))) {
                    newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_keyboard));
                    isAllowHideReplyEt = false;
                    KJBUtils.hiddenInput(NewsDetailActivity.this);
                    if (baseFaceFragment == null) {
                        baseFaceFragment = new BaseFaceFragment();
                    }
                    switchContent(currentFragment, baseFaceFragment);
                } else {
                    isAllowHideReplyEt = true;
                    newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_biaoqing));
                    newsDetailFaceVpLayput.setVisibility(View.GONE);
                    hideCurrentFragment();
                    KJBUtils.showInput(responseEt);
                }

            } else if (i == R.id.response_et) {
                newsDetailFaceVpLayput.setVisibility(View.GONE);
                hideCurrentFragment();
                newsDetailSelPicAccLayout.setVisibility(View.GONE);
                newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_biaoqing));
            } else if (i == R.id.againbutton) {
                // Retry always reloads the launch topic with its original flag and resets topicId
                // to match.
                if (KJBUtils.hasNetWorkConection(context)) {
                    nonetworkLayout.setVisibility(View.GONE);
					String webNewsDetailUrl = HttpAsyncUtil.getWebNewsDetailUrl(context, topicId_First, isLiaoYiLiao, 1);
					webView.loadUrl(webNewsDetailUrl);
                    topicId = topicId_First;
                    getPostDetail(KJBUtils.getUserIdByKjbLib(context), topicId);
                } else {
                    showToast(getString(R.string.kjb_lib_no_net));
                }

            } else if (i == R.id.news_detail_add_pic_acc_layout) {
                // Opens the attachment chooser row in place of the keyboard and any open panel,
                // with isAllowHideReplyEt off so the reply bar survives the keyboard hiding.
                newsDetailFaceItv.setText(getString(R.string.kjb_lib_ic_biaoqing));
                isAllowHideReplyEt = false;
                KJBUtils.hiddenInput(NewsDetailActivity.this);
                newsDetailSelPicAccLayout.setVisibility(View.VISIBLE);
                if (currentFragment != null && fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(currentFragment).commit();
                }
                newsDetailFaceVpLayput.setVisibility(View.GONE);
                hideCurrentFragment();

            } else if (i == R.id.news_detail_sel_luyin_iv) {
                // The recording fragment is created once. On later opens it is refreshed with the
                // current draft's recording, because the draft may belong to a different replyId
                // than last time.
                newsDetailSelPicAccLayout.setVisibility(View.GONE);
                if (luYinFragment == null) {
                    luYinFragment = new LuYinFragment();
                    luYinFragment.setLuYinListener(NewsDetailActivity.this);
                } else {
                    ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
                    if (replyTopicContent != null) {
                        luYinFragment.setLuYin(replyTopicContent.getLuYin());
                    }
                }
                switchContent(currentFragment, luYinFragment);

            } else if (i == R.id.news_detail_sel_pic_iv) {
                // Same as the recording panel: created once, then refreshed with the current
                // draft's picture list before being shown.
                newsDetailSelPicAccLayout.setVisibility(View.GONE);
                if (selPicFragment == null) {
                    selPicFragment = new SelPicFragment();
                    selPicFragment.setSelPicListner(NewsDetailActivity.this);
                } else {
                    ReplyTopicContent replyTopicContent = getReplyTopicContent(replyId);
                    if (replyTopicContent != null) {
                        selPicFragment.setPicFilePaths(replyTopicContent.getPicPaths());
                    }
                }
                switchContent(currentFragment, selPicFragment);

            }
        }
    }

    /**
     * Handles full-screen video from the page by moving the player view into a separate frame and
     * forcing the orientation.
     */
    WebChromeClient xyWebChromeClient = new WebChromeClient() {
        //全屏播放
        private CustomViewCallback xCustomViewCallback;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override

        public void onShowCustomView(View view, CustomViewCallback callback) {
            //进去全屏的时候把activity方向调到横向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);
            //如果一个视图已经存在，那么立刻结束新的视图
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            newsDetailRootFramLayout.setVisibility(View.VISIBLE);
            newsDetailRootFramLayout.addView(view);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(KJBUtils.dip2px(context, 40), KJBUtils.dip2px(context, 40));
            //设置控件的外边距
            layoutParams.setMargins(KJBUtils.dip2px(context, 20), KJBUtils.dip2px(context, 20), KJBUtils.dip2px(context, 20), KJBUtils.dip2px(context, 20));
            newsDetailIvFullscreenBack.setBackgroundResource(R.drawable.kjb_lib__bg_round_back);
            newsDetailIvFullscreenBack.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_video_back_imgv));
            newsDetailIvFullscreenBack.setLayoutParams(layoutParams);
            newsDetailRootFramLayout.addView(newsDetailIvFullscreenBack);

            xCustomView = view;
            xCustomViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            if (xCustomView == null)// 不是全屏播放状态
                return;
            //不全屏的时候把activity方向调到竖向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);
            newsDetailRootFramLayout.removeView(xCustomView);
            newsDetailRootFramLayout.removeView(newsDetailIvFullscreenBack);
            xCustomView = null;
            newsDetailRootFramLayout.setVisibility(View.GONE);

            xCustomViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
            frameLayout.addView(progressBar);
            return frameLayout;
        }

    };
    /**
     * Non-null exactly while a video is in full screen; onShowCustomView sets it and
     * onHideCustomView clears it.
     */
    private View xCustomView;

    /**
     * Once connectivity returns, it reloads the topic details, which rebinds the bar buttons, and
     * unregisters itself so this happens only once.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    showToast(getString(R.string.kjb_lib_net_already_restore));
                    getPostDetail(KJBUtils.getUserIdByKjbLib(context), topicId);
                    try {
                        unregisterReceiver(mNetReceiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };


}
