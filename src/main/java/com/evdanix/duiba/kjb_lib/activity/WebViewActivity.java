/*
 * Shows a web page in an in-app WebView under a title bar with an optional QQ icon and an optional
 * right-hand action, all configured from a Bundle stored under "bundle" in the launching Intent.
 * onCreate reads that bundle, binds and colors the views, shows a progress dialog and calls
 * KJBUtils.initGroupId. Only the success callback wires the click handlers, sets up the WebView
 * and loads the first URL; on failure only the back button works. Page start and finish callbacks
 * show and hide the progress dialog, and a load error swaps in a bundled empty page with a retry
 * layout. Back walks WebView history until it reaches the first URL or that empty page, then
 * finishes the activity.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;

/**
 * 类描述：webview的显示页面
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Normalized by checkStartHttpUrl; used for the first load, for the retry button, and as the
     * point where back navigation stops and finishes.
     */
    private String firstUrl;
    private WebView webView;
    private IconTextView barBack;
    private TextView barTitle;
    private TextView barRight;
    private SimpleDraweeView webviewQqIv;
    private RelativeLayout nonetworkLayout;
    private Button againbutton;
    /**
     * Read from the key "IsBaoBan"; when true the QQ icon is shown and clickable.
     */
    private boolean isBanBan;
    private String titleStr;
    /**
     * Decides which action a bar_right click performs; an empty value clears the text and removes
     * the click listener.
     */
    private String rightBarStr = "";
    private String duiaStarUserName;
    private String duiaStarUserImgUrl;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_webview);
        initResulse();
        initView();
        showProgressDialog();
        // initOpration runs only on success, so the WebView loads nothing until initGroupId
        // reports back; the returned Call is registered through addRetrofitCall.
        Call call = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()), KJBUtils.getAppTypeByKjbLib(getApplicationContext()), false, new KJBUtils.InitGroupIdListener() {
            @Override
            public void onSuccess() {
                initOpration();
            }
       
            @Override
            public void onFailure() {
                // On failure only back is made clickable so the user can still leave, and the
                // dialog shown before the request is dismissed.
                barBack.setOnClickListener(onClickListener);
                dismissProgressDialog();
                showToast(getString(R.string.kjb_lib_no_net));
            }
        });
        addRetrofitCall(call);
    }

    private void initResulse() {
        // Callers must put a Bundle under "bundle"; if it is absent the reads below throw
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        firstUrl = bundle.getString("wevViewUrl");
        isBanBan = bundle.getBoolean("IsBaoBan");
        // These two default to "", so later equals and isEmpty calls on them need no null checks.
        titleStr = bundle.getString("titleStr", "");
        rightBarStr = bundle.getString("rightBarStr", "");
        duiaStarUserName = bundle.getString("duiaStarUserName");
        duiaStarUserImgUrl = bundle.getString("duiaStarUserImgUrl");
        shareUrl = bundle.getString("shareUrl");
        // Both URLs are normalized once here, so every later load and share uses the normalized
        // form.
        firstUrl = HttpAsyncUtil.checkStartHttpUrl(firstUrl);
        shareUrl = HttpAsyncUtil.checkStartHttpUrl(shareUrl);
    }

    private void initView() {
        // Fallback colors, used wherever the host-provided color is 0.
        int bg = 0xfff5f5f5;
        int tvColor = 0xff666666;
        barBack = (IconTextView) findViewById(R.id.bar_back);
        barTitle = (TextView) findViewById(R.id.bar_title);
        barRight = (TextView) findViewById(R.id.bar_right);
        webView = (WebView) findViewById(R.id.kjb_webview);
        webviewQqIv = (SimpleDraweeView) findViewById(R.id.webview_qq_iv);
        nonetworkLayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
        againbutton = (Button) findViewById(R.id.againbutton);
        // The title bar is recolored only when getIsNotKjbSelfByKjbLib is true; a 0 from
        // getMainColor or getMainColorTvColor counts as unset, e.g. a mainColor of 0 gives a
        // 0xfff5f5f5 background, and right-bar text falls back to the lighter 0xff999999 rather
        // than tvColor.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? bg : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? tvColor : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? tvColor : mainColorTvColor);
            barRight.setTextColor(mainColorTvColor == 0 ? 0xff999999 : mainColorTvColor);
            barBack.setBackgroundColor(mainColor == 0 ? bg : mainColor);
        }
    }

    /**
     * Called only from the initGroupId success callback; it configures the bar and WebView and
     * starts loading firstUrl.
     */
    private void initOpration() {
        barBack.setOnClickListener(onClickListener);
        againbutton.setOnClickListener(onClickListener);
        // With no supplied title, the bar title is filled from each loaded page's title in
        // onPageFinished.
        if (!TextUtils.isEmpty(titleStr)) {//标题
            barTitle.setText(titleStr);
        }
        if (isBanBan) {//QQ图标
            webviewQqIv.setVisibility(View.VISIBLE);

            webviewQqIv.setOnClickListener(onClickListener);
        } else {
            webviewQqIv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightBarStr)) {
            //如果你是图标字符
            if (rightBarStr.equals(getString(R.string.kjb_lib_ic_share_03))) {
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
                barRight.setTypeface(typeFace);
            }
            barRight.setText(rightBarStr);

            barRight.setOnClickListener(onClickListener);
        } else {
            barRight.setText("");

            barRight.setOnClickListener(null);
        }

        webView.getSettings().setBuiltInZoomControls(false);//是显示控制放大缩小的图标
        webView.getSettings().setSupportZoom(false);//放大缩小
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本

        webView.getSettings().setDomStorageEnabled(true);// 启用DOM存储
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置可用其他插件

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(firstUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation inside this WebView; mailto: and
                // tel: links are not loaded, so tapping them leaves the current page as it is.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
                if (TextUtils.isEmpty(titleStr)) {
                    barTitle.setText(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the dialog again; onPageFinished or onReceivedError
                // dismisses it.
                showProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissProgressDialog();
                // The retry layout is shown and the bundled empty page replaces the failed one;
                // backOrFinish finishes on that page instead of going back to it.
                nonetworkLayout.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/kjb_empty_html.html");
            }
        });
    }

    /**
     * Shared by the back button, retry button, QQ icon and right bar; the branch is chosen by view
     * id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.bar_back) {
                backOrFinish();
            } else if (i == R.id.webview_qq_iv) {
            } else if (i == R.id.againbutton) {
                // Retry reloads firstUrl rather than the URL that failed, and hides the error
                // layout.
                webView.loadUrl(firstUrl);
                nonetworkLayout.setVisibility(View.GONE);
            } else if (i == R.id.bar_right) {
                if (!TextUtils.isEmpty(rightBarStr)) {
                    // This case is chosen by the title, not the right-bar text, so it takes
                    // priority whenever the title matches; it shares the user's name in the text
                    // and a local file path for the user image from getCurrentFilepath.
                    if (titleStr.equals(getString(R.string.kjb_lib_duia_star))) {
                        MobclickAgent.onEvent(context, KJBUtils.getSkuIdByKjbLib(context) + "duiafenxiang");
                        IntentUtil.sendShareBroadCast(context, getString(R.string.kjb_lib_i_im) + duiaStarUserName + getString(R.string.kjb_lib_this_my_duia_zaoyu),
                                shareUrl,
                                HttpAsyncUtil.getCurrentFilepath(context, duiaStarUserImgUrl, ""), getString(R.string.kjb_self_app_name));
                    } else if (rightBarStr.equals(getString(R.string.kjb_lib_text_gonglue))) {
                        // Opens another WebViewActivity for the guide URL built by
                        // HttpAsyncUtil.getUrl, passing the guide text along.
                        IntentUtil.jumpWebViewActivity(WebViewActivity.this, HttpAsyncUtil.getUrl(getApplicationContext(), getString(R.string.kjb_gonglue_url)),
                                getString(R.string.kjb_lib_text_gonglue), false, "", "", "", "");
                    } else if (rightBarStr.equals(getString(R.string.kjb_lib_ic_share_03)) && !TextUtils.isEmpty(shareUrl)) {//分享
                        // Runs only when shareUrl is non-empty; it sends the fixed banner share
                        // title and description with an empty image path.
                        IntentUtil.sendShareBroadCast(getApplicationContext(), getString(R.string.kjb_zhongyao_banner_share_title),
                                shareUrl,
                                "", getString(R.string.kjb_zhongyao_banner_share_des));
                    }
                }
            }
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();
        // Umeng session and page tracking here are paired with the calls in onPause, as are the
        // WebView's own onResume and onPause.
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_webview_page));
        webView.onResume();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_webview_page));
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and moved to about:blank before destroy, then
        // nulled so a second pass skips this block.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    private void backOrFinish() {
        String url = webView.getUrl();
        // Example: first URL A, user taps to B; back on B goes to A, back on A finishes, and back
        // on the empty error page also finishes.
        if (webView.canGoBack() && !url.equals("file:///android_asset/kjb_empty_html.html") && !url.equals(firstUrl)) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
