/*
 * Shows one web page in a WebView under a title bar, with optional share and extra-menu icons
 * chosen through Intent extras. onCreate builds the start URL, binds the views and calls
 * afterView. afterView configures the WebView, loads the URL and installs a client that drives the
 * progress dialog, the title text and the WebView's visibility. The finished firstUrl is used for
 * loading, for sharing and by the back logic, which steps back through web history until the start
 * page and then finishes. onDestroy clears cookies and tears the WebView down, leaving the field
 * null.
 */
package com.example.duia.olqbank.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.WebUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 加载网页页面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to null in onDestroy; backOrFinish checks for that before touching it.
     */
    public WebView qbank_activity_webview_util_wv;

    /**
     * Shown in the title bar only until the first page finishes loading, when the page's own title
     * replaces it.
     */
    private String titleStr = "";
    private boolean isShare = false;
    private boolean hasExMenu = false;
    /**
     * Holds the fully built start URL once onCreate finishes; backOrFinish compares the current
     * URL against it and clickShare shares it.
     */
    private String firstUrl = "";

    public LinearLayout title_bar_qb;
    public TextView olqbank_answer_bar_title;
    public SimpleDraweeView olqbank_share_right_bar, olqbank_answer_right_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qbank_webview_util_activity);

        Intent intent = getIntent();
        firstUrl = intent.getStringExtra("WevView_url");
        titleStr = intent.getStringExtra("Title");
        isShare = intent.getBooleanExtra("IS_SHARE", false);
        hasExMenu = intent.getBooleanExtra("Has_ExMenu", false);

        // The URL goes through the prefix and auto-login helpers before the query parameters are
        // added, so sku and from end up at the end of whatever those helpers return.
        firstUrl = QbankUtils.checkStartHttpUrl(firstUrl);
        firstUrl = WebUtils.urlAddToAutoLogin(firstUrl);
        firstUrl = WebUtils.urlAddToAutoLogin(firstUrl);
        // The separator depends on whether a query string is already present: a URL without '?'
        // gets '?sku=<code>&from=app', and one with '?' gets '&sku=<code>&from=app', so the URL
        // never carries two '?'.
        if (firstUrl.contains("?")) {
            firstUrl += ("&sku=" + Cache.getVersion().getSkuCode() + "&from=app");
        } else {
            firstUrl += ("?sku=" + Cache.getVersion().getSkuCode() + "&from=app");
        }

        qbank_activity_webview_util_wv = (WebView) findViewById(R.id.qbank_activity_webview_util_wv);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_share_right_bar = (SimpleDraweeView)findViewById(R.id.olqbank_share_right_bar);
        olqbank_answer_right_bar = (SimpleDraweeView)findViewById(R.id.olqbank_answer_right_bar);

        // Only the share icon and the title bar get this listener; onClick tells them apart by
        // view id.
        olqbank_share_right_bar.setOnClickListener(this);
        title_bar_qb.setOnClickListener(this);
        afterView();
    }

    public void afterView() {
        olqbank_answer_bar_title.setText(titleStr);
        // Both right-hand icons stay GONE when their extras are absent, since those extras default
        // to false.
        if (isShare) {
            olqbank_share_right_bar.setVisibility(View.VISIBLE);
        } else {
            olqbank_share_right_bar.setVisibility(View.GONE);
        }

        if (hasExMenu) {
            olqbank_answer_right_bar.setVisibility(View.VISIBLE);
        } else {
            olqbank_answer_right_bar.setVisibility(View.GONE);
        }

        qbank_activity_webview_util_wv.setWebChromeClient(new WebChromeClient());//支持js的设置
        qbank_activity_webview_util_wv.getSettings().setJavaScriptEnabled(true);
        qbank_activity_webview_util_wv.getSettings().setSupportZoom(true);// 是否可以缩放，默认true
        qbank_activity_webview_util_wv.getSettings().setDisplayZoomControls(false);   //隐藏原生的缩放控件
        qbank_activity_webview_util_wv.getSettings().setBuiltInZoomControls(true);// 启用内置缩放
        qbank_activity_webview_util_wv.getSettings().setUseWideViewPort(true);// 支持viewport
        qbank_activity_webview_util_wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存
        qbank_activity_webview_util_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 排版适应屏幕
        qbank_activity_webview_util_wv.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        qbank_activity_webview_util_wv.getSettings().setAppCacheEnabled(true);//启用应用缓存
        qbank_activity_webview_util_wv.getSettings().setDomStorageEnabled(true);

        qbank_activity_webview_util_wv.loadUrl(firstUrl);

        // Each page start shows the progress dialog and makes the WebView visible again, each
        // finish puts the page title in the bar and hides the dialog, and an error hides the
        // WebView until the next load starts.
        qbank_activity_webview_util_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.e("WebTeacherActivity-----onPageFinished");
                olqbank_answer_bar_title.setText(view.getTitle());
                dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.e("WebTeacherActivity-----onPageStarted");
                showProgressDialog();
                qbank_activity_webview_util_wv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("WebTeacherActivity-----onReceivedError:" + description + "," + failingUrl);
                qbank_activity_webview_util_wv.setVisibility(View.GONE);
            }
        });
    }


    public void clickImgActionBack() {
        backOrFinish();
    }

    /**
     * Shares the current page title together with the start URL, not the URL currently shown.
     */
    public void clickShare() {
        OlqbankShareSDKUtils.showShare(WebViewActivity.this,
                qbank_activity_webview_util_wv.getTitle(), "", firstUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_qb) {
            clickImgActionBack();
        } else if (v.getId() == R.id.olqbank_share_right_bar) {
            clickShare();
        }
    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qbank_activity_webview_util_wv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qbank_activity_webview_util_wv.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cookies are cleared whenever the screen is destroyed, so a login set by the page does
        // not outlive it.
        WebUtils.clearCookies(WebViewActivity.this);
        if (qbank_activity_webview_util_wv != null) {
            // The WebView is detached from its parent and pointed at a blank page before destroy,
            // and the field is then nulled, which backOrFinish checks.
            qbank_activity_webview_util_wv.removeAllViews();
            ((ViewGroup) qbank_activity_webview_util_wv.getParent())
                    .removeView(qbank_activity_webview_util_wv);
            qbank_activity_webview_util_wv.loadUrl("about:blank");
            qbank_activity_webview_util_wv.destroy();
            qbank_activity_webview_util_wv = null;
        }
    }

    /**
     * Goes back only when there is web history and the current page is neither about:blank nor the
     * start URL; after following one link from the start page, back returns to it and a second
     * back finishes the activity. A null WebView makes this do nothing.
     */
    private void backOrFinish() {
        if (qbank_activity_webview_util_wv != null) {
            String currentUrl = qbank_activity_webview_util_wv.getUrl();
            if (qbank_activity_webview_util_wv.canGoBack() && !(currentUrl.equals("about:blank"))
                    && !currentUrl.equals(firstUrl)) {
                qbank_activity_webview_util_wv.goBack();
            } else {
                finish();
            }
        }
    }

}
