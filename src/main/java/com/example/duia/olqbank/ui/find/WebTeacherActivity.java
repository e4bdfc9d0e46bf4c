/*
 * Shows a remote teacher page in a WebView and turns the page's link clicks into analytics events
 * instead of navigation. onCreate finds the views, configures the WebView, loads the page and
 * attaches a client whose callbacks drive a progress dialog, a fading back button and a no-network
 * layout. Link clicks are throttled, URL-decoded and searched for an embedded JSON object whose
 * "type" field picks which events to record, and every click is consumed. Each finished load and
 * each resume call the page's showDott script with a flag derived from XNMsgsCount, and the retry
 * button reloads the page only when a connection exists.
 */
package com.example.duia.olqbank.ui.find;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.ShareUtil;
import com.example.duia.olqbank.view.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 小能
 */
public class WebTeacherActivity extends BaseActivity implements
		View.OnClickListener {
	private WebTeacherActivity mContext;
	private SimpleDraweeView iv_back;
	private WebView webView;
	/**
	 * Time in milliseconds of the last link click that was handled; starting at 0 lets the first
	 * click through.
	 */
	private long clickTime=0;
	/**
	 * Loaded once in initResources and replayed on the back button each time a page finishes
	 * loading.
	 */
	private Animation animation;
	private RelativeLayout nonetworkLayout;//网络异常页面
	private Button againbutton;//重新请求
	private int flagDot=0;
	private int XNMsgsCount=0;
	Handler hanlder=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olqbank_web_teacher);
		// mContext has to be set before the init calls, which pass it to the animation loader, the
		// network check and analytics.
		mContext = this;
		// Order matters: initView must run before initWebView, which uses webView and installs
		// callbacks that touch iv_back and nonetworkLayout, and initListener needs the buttons
		// found by initView.
		initResources();
		initView();
		initOpration();
		initListener();
	}

	public void initResources() {
		animation = AnimationUtils.loadAnimation(mContext, R.anim.olqbank_alpha_show_long);
		
	}

	public void initView() {
		iv_back = (SimpleDraweeView) this.findViewById(R.id.iv_back);
		againbutton=(Button) findViewById(R.id.againbutton);
		webView=(WebView) findViewById(R.id.webView);
		nonetworkLayout=(RelativeLayout) findViewById(R.id.nonetwork_layout);
	}

	public void initOpration() {
		initWebView();
	}

	private void initWebView() {
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Online, pages follow normal HTTP caching; offline, LOAD_CACHE_ELSE_NETWORK serves a
		// cached copy even if it has expired, so a previously visited page can still show.
		if(SSXUtils.hasNetWorkConection(mContext)){
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

			if("gongwuyuan_olqbank".equals("teacher_olqbank")){
				webView.loadUrl("http://api.teacher.example/app/learningTeacher?tag=jsssx");
			}else{
				webView.loadUrl("http://api.so.teacher.example/app/learningTeacher");
			}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Clicks less than 2000 ms after the last handled one are swallowed; for example,
				// clicks at 10000 and 11500 leave only the first recorded, while one at 12100 is
				// handled again.
				long currtTime=System.currentTimeMillis();
				if((currtTime-clickTime)<2000){
					return true;
				}
				clickTime=currtTime;
				LogUtils.e("WebTeacherActivity1:"+url);
				try {
					// Each %20 becomes a literal '+', which the decoder then turns into a space,
					// and ':' and '/' are encoded only to decode back to themselves; for example
					// ...?d=%7B%22type%22%3A%222%22%7D decodes to ...?d={"type":"2"}.
					url=URLDecoder.decode(url.replaceAll("%20", "\\+").replaceAll(":", "%3A").replaceAll("/","%2F"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LogUtils.e("WebTeacherActivity2:"+url);


				String json = null;
				
					// The greedy pattern takes everything from the first '{' to the last '}', so a
					// URL holding several braces yields one span covering all of them; with no
					// braces nothing is recorded.
					Pattern sinaPatten = Pattern.compile("\\{.*\\}",Pattern.CASE_INSENSITIVE);
					Matcher matcher = sinaPatten.matcher(url);

					if(matcher.find()){
						json=matcher.group();
						LogUtils.e("WebTeacherActivity+json:"+json);
						String type=JSON.parseObject(json).getString("type");
						LogUtils.e("WebTeacherActivity+type:"+type);

						// Type "2" records only the "baoban" event; any other type, including a
						// missing one, falls through to the chat-channel events.
						if("2".equals(type)){

							MobclickAgent.onEvent(mContext,"baoban");

						}else{

							// The stored chat channel defaults to "QQ" when never saved, so only
							// an explicit "XNChat" value takes the first branch.
							String duia_chat = ShareUtil.getStringData(WebTeacherActivity.this.getApplicationContext(),"DUIA_CHAT", "QQ");
							if("XNChat".equals(duia_chat)){//小能咨询

								Map<String,String> map=new HashMap<>();
								map.put("Where", "WebTeacher");//规划师
								MobclickAgent.onEvent(mContext,"XNChat",map);
								MobclickAgent.onEvent(mContext, "小能咨询", "咨询规划师");
								// Saves a preference flag when the XNChat channel is in use,
								// besides the analytics events.
								PrefUtils.putBoolean(mContext, "IS_JUMP_XIAON", true);
							}else{//其他是QQ咨询

								Map<String,String> map=new HashMap<>();
								map.put("Where", "WebTeacher");//规划师
								MobclickAgent.onEvent(mContext,"QQChat",map);

							}
						}
					}

				// Returning true means the WebView never follows a clicked link, whether or not
				// JSON was found.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtils.e("WebTeacherActivity-----onPageFinished");
				// Closes the dialog opened in onPageStarted and fades the back button in, then
				// pushes the current dot state into the freshly loaded page.
				dismissProgressDialog();
				iv_back.setVisibility(View.VISIBLE);
				iv_back.startAnimation(animation);
				initTeacherDot();

			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.e("WebTeacherActivity-----onPageStarted");

				// webView is made visible here so a reload started by the retry button replaces
				// the no-network layout hidden before it.
				showProgressDialog();
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.e("WebTeacherActivity-----onReceivedError:"+description+","+failingUrl);
				// The error view replaces the WebView until the retry button reloads the page.
				nonetworkLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);

			}

		});
	}

	public void initListener() {
		iv_back.setOnClickListener(this);
		againbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			mContext.finish();
		} else if (id == R.id.againbutton) {
			// Without a connection the error layout stays and only a toast is shown; with one, the
			// back button is hidden again until the reload finishes.
			if(SSXUtils.hasNetWorkConection(mContext)){
				nonetworkLayout.setVisibility(View.GONE);
				iv_back.setVisibility(View.GONE);
				if("gongwuyuan_olqbank".equals("teacher_olqbank")){
					webView.loadUrl("http://api.teacher.example/app/learningTeacher?tag=jsssx");
				}else{
					webView.loadUrl("http://api.so.teacher.example/app/learningTeacher");
				}

			}else{
				MyToast.showToast(mContext,getResources().getString(R.string.qbank_no_net), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView paused in onPause, then reapplies the dot flag to the loaded page.
		webView.onResume();
		initTeacherDot();
		//友盟
		MobclickAgent.onPageStart("WebTeacherActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WebTeacherActivity");
		MobclickAgent.onPause(this);
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The WebView is destroyed and its reference cleared after the superclass teardown.
		webView.destroy();
		webView=null;
	}

	private void initTeacherDot() {
		// Any positive count calls showDott(1) in the page, and zero or a negative count calls
		// showDott(0).
		if(XNMsgsCount>0){
			webView.loadUrl("javascript:showDott(1)");
		}else{
			webView.loadUrl("javascript:showDott(0)");
		}
	}

}
