/*
 * Shows a notice page in a WebView whose address comes from intent extras. onCreate binds the
 * views first, then reads the extras, then builds and loads the URL, then attaches click
 * listeners. initResources must precede initOpration because the URL uses url, id_2 and sku.
 * rawUrl keeps the address before query parameters are added, and both retry and share start from
 * it. The web client swaps between the page and a no-network layout, and onDestroy tears the
 * WebView down.
 */
package com.example.duia.olqbank.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.MessageCache;
import com.example.duia.olqbank.db.MessageCacheDao;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.WebUtils;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 重要通知详情
 */
public class OlqbankWebMessageShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * showType value that puts the intent title in the bar and hides the button.
     */
    public static int HAS_TITLE_NOBT = 1;
    private WebView webView;
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private SimpleDraweeView olqbank_share_right_bar;
    private RelativeLayout nonetworkLayout;
    private Button againbutton;
    /**
     * The window's decor view, used in onDestroy to detach the WebView.
     */
    private ViewGroup mRootView;
    private String url;
    private String rawUrl;
    private Context mContext;
    private  boolean isShare;
    private int id_2;
    private Button bt_webmessage;
    private long publishtime;
    private MessageCacheDao messageCacheDao;
    private String title;
    private int sku;
    private String imgUrl;
    private String source;
    private LinearLayout title_bar_qb;
    private int showType = 0;
    private TextView tv_right_bar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initResources();
        initOpration();
        initListener();
    }

    public void initView() {

        setContentView(R.layout.activity_qbank_messageshow);


        mRootView = (ViewGroup) getWindow().getDecorView();
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_share_right_bar = (SimpleDraweeView) findViewById(R.id.olqbank_share_right_bar);
        tv_right_bar = (TextView) findViewById(R.id.tv_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);

        againbutton = (Button) findViewById(R.id.againbutton);
        webView = (WebView) findViewById(R.id.msgwebView);
        nonetworkLayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);

        nonetworkLayout.setVisibility(View.GONE);
        tv_right_bar.setVisibility(View.GONE);
        olqbank_share_right_bar.setVisibility(View.VISIBLE);
        olqbank_answer_right_bar.setVisibility(View.GONE);
        olqbank_answer_bar_title.setText("重要通知");
        //获取web点击上的button;
        bt_webmessage = (Button) findViewById(R.id.bt_webmessage);
        if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
            bt_webmessage.setVisibility(View.GONE);
        }

    }

    public void initListener() {
        againbutton.setOnClickListener(this);
        title_bar_qb.setOnClickListener(this);
        olqbank_answer_right_bar.setOnClickListener(this);
        olqbank_share_right_bar.setOnClickListener(this);
        bt_webmessage.setOnClickListener(this);
    }



    public void initOpration() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        //添加缓存机制
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // With no "url" extra, the address is built from the message id. Example: default htmlID 1
        // gives base + "view/1".
        if (TextUtils.isEmpty(url)) {
            url = RetrofitUtilOlqbank.getMessageUrl()+"view/"+id_2;
        }
        // Saved before any parameters are appended, so a later retry can tell whether this load
        // was skipped.
        rawUrl = url;
        if (QbankUtils.hasNetWorkConection(mContext)) {

           String url_new= WebUtils.urlAddToAutoLogin(url);
            // Picks the separator from the auto-login URL. Example: "a?x=1" gives
            // "a?x=1&sku=5&from=app", and "a" gives "a?sku=5&from=app".
            if(url_new.contains("?")){
                url =url_new+"&sku=" + sku + "&from=app";
            }else{
                url =url_new+ "?sku=" + sku + "&from=app";
            }
            webView.loadUrl(url);
        } else {
            // No load happens here, so url stays equal to rawUrl until the retry button builds it.
            nonetworkLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            Toast.makeText(mContext, "世界上最遥远的距离就是没有网,检查设置!", Toast.LENGTH_SHORT).show();
        }
        // Page start shows progress and reveals the WebView. Finish closes progress. Any load
        // error hides the page behind the no-network layout.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.e("WebTeacherActivity-----onPageFinished");
                // Replaces whatever title initResources set with the loaded page's own title.
                olqbank_answer_bar_title.setText(view.getTitle());
                dismissProgressDialog();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.e("WebTeacherActivity-----onPageStarted");
                showProgressDialog();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("WebTeacherActivity-----onReceivedError:" + description + "," + failingUrl);
                nonetworkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
    }

    public void initResources() {

        Intent intent = getIntent();
        // Defaults when extras are absent: htmlID 1, sku 0, IS_SHARE true, showType 0.
        id_2 = intent.getIntExtra("htmlID", 1);
        sku = intent.getIntExtra("sku", 0);
        title = intent.getStringExtra("title");
        source = intent.getStringExtra("source");
        url = intent.getStringExtra("url");
        isShare =  intent.getBooleanExtra("IS_SHARE",true);
        publishtime = intent.getLongExtra("publishtime", 0);
        imgUrl = intent.getStringExtra("imgUrl");
        showType = intent.getIntExtra("showType", 0);
        // A missing publish time is stored as the current time in the message cache.
        if (publishtime == 0) {
            publishtime = System.currentTimeMillis();
        }

        messageCacheDao = new MessageCacheDao(mContext);
        // Order matters: each later check may overwrite the title or button visibility set
        // earlier.
        if("押题".equals(source)){//押题
            olqbank_answer_bar_title.setText(title);
            olqbank_answer_right_bar.setVisibility(View.GONE);
        }

        if(showType== HAS_TITLE_NOBT){
            olqbank_answer_bar_title.setText(title);
            bt_webmessage.setVisibility(View.GONE);
        }
        //如果是广告或咨询,显示客服按钮,否则缓存该消息
        if ("广告".equals(source)) {
            olqbank_answer_bar_title.setText(title);
            bt_webmessage.setVisibility(View.VISIBLE);
        } else if ("咨询".equals(source)) {
            bt_webmessage.setVisibility(View.VISIBLE);
        } else {
            // Every source other than the two handled above is saved to the message cache with its
            // id, sku, title, time and image.
            messageCacheDao.saveMessageCache(new MessageCache(id_2, sku, title, publishtime, imgUrl));
        }

        // Runs last, so a user whose vip value is "1" never sees the button, even for the two
        // sources that showed it.
        if (Cache.getUser() != null && "1".equals(Cache.getUser().getVip())) {
            bt_webmessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar acts like back: it steps back through web history before closing.
        if (v.getId() == R.id.title_bar_qb) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.againbutton) {
            if (QbankUtils.hasNetWorkConection(mContext)) {
                nonetworkLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Equality means the first load was skipped for lack of network, so the parameters
                // are added now. Otherwise the already-built URL is reused.
                if (url.equals(rawUrl)) {
                    String url_new = WebUtils.urlAddToAutoLogin(rawUrl);
                    url = url_new + (url_new.contains("?") ? "&" : "?") + "sku=" + sku + "&from=app";
                }
                webView.loadUrl(url);
            } else {
                Toast.makeText(mContext, "世界上最遥远的距离就是没有网,检查设置!", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.bt_webmessage) { //点击客服的button
            XiaoNengUtil.startXiaoNengActivity(mContext);

        } else if (v.getId() == R.id.olqbank_share_right_bar) {
            // Built from rawUrl with from=share and without the auto-login step, unlike the loaded
            // URL.
            String shareUrl = rawUrl + (rawUrl.contains("?") ? "&" : "?") + "sku=" + sku + "&from=share";
            OlqbankShareSDKUtils.showShare(mContext, webView.getTitle(), "", shareUrl);
        }
    }


    /**
     * Hardware back steps back through web history before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the decor view, emptied and destroyed, and the field is
        // nulled after use.
        WebUtils.clearCookies(this);
        if (webView != null) {
            if (mRootView != null) {
                mRootView.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume to the WebView; onPause does the same for pausing.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}
