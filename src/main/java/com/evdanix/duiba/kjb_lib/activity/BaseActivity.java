/*
 * Base screen for the library's activities. When the library runs inside another app, onCreate
 * refuses to start unless an init record is stored. It also gives subclasses a shared loading
 * dialog, keyboard hiding on touch, screen size helpers and a list of network requests. Subclasses
 * register the xUtils handlers and Retrofit calls they start. onDestroy dismisses the dialog and
 * cancels each registered request that is non-null and not already cancelled, so requests do not
 * outlive the screen.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.db.KjbLibInitInfoDao;
import com.evdanix.duiba.kjb_lib.entity.KjbLibInitInfo;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 主界面基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * This is the application context, which outlives the screen. The dialog is built with the
     * activity (this) instead, because a dialog needs an activity window.
     */
    protected Context context;
    /**
     * Both request lists are created on the first add and stay null until then, which is why the
     * cancel loops check for null.
     */
    protected List<HttpHandler> httpHandlers;
    protected List<Call> retrofitCall;//网路请求的集合
    private InputMethodManager inputMethodManager;   //隐藏软键盘
    /**
     * Created on the first showProgressDialog call and reused after that, so repeated calls never
     * stack dialogs.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The check only runs in embedded mode. Subclasses call super.onCreate before
        // setContentView, so the exception stops the screen before any layout is built.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(context)) {//判断是嵌套调用初始化检测是否初始化
            KjbLibInitInfo kjbLibInitInfo = KjbLibInitInfoDao.findFirst(context);
            if (kjbLibInitInfo == null) {
                throw new IllegalStateException("kjb is not init!");
            }
        }
    }

    /**
     * 设置状态栏背景颜色
     */
    protected void setStateBarBac(String color) {
        // Writes a log entry only. equals is case-sensitive, so only a brand string of exactly
        // "Meizu" matches.
        if (android.os.Build.BRAND.equals("Meizu")) {
            Log.e("android.os.Build.BRAND", "Meizu");
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取InputMethodManager，隐藏软键盘
        if (inputMethodManager == null) {
            // The system service is looked up on the first touch and cached for later touches.
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The keyboard is hidden only on ACTION_DOWN, once per gesture, not on every move. The
        // event still reaches super either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }

    public void showProgressDialog() {
        if (progressDialog == null) // 避免重复创建
        {
            OnKeyListener keyListener = new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // HOME and SEARCH are consumed. BACK returns false, so together with
                    // setCancelable(true) it closes the dialog.
                    if (keyCode == KeyEvent.KEYCODE_HOME
                            || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            };
            progressDialog = new Dialog(this, R.style.KjbLibActionSheetDialogStyle);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.setCancelable(true);
            progressDialog.setContentView(R.layout.kjb_lib_dialog_loading_process);
        }
        try {
            // The isShowing check prevents a second show. show() can throw when the activity's
            // window is no longer valid, for example after the activity finishes, so the exception
            // is caught.
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showToast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * requestWindowFeature only takes effect before setContentView. Passing false removes the
     * title bar; passing true does nothing.
     */
    protected void setFullScreen(boolean isFullScreen) {
        if (!isFullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Width of the default display in pixels, read fresh on each call, so it reflects the current
     * rotation.
     */
    protected int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public void addHttpHandler(HttpHandler httpHandler) {
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window is not left attached
        // to a destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
        cancelRetrofitCall();

        if (httpHandlers != null && httpHandlers.size() > 0) {
            for (HttpHandler httpHandler : httpHandlers) {
                if (httpHandler != null && !httpHandler.isCancelled()) {
                    httpHandler.cancel();
                }
            }
        }
    }

    /**
     * Null calls are ignored, so the list only ever holds real calls.
     */
    public void addRetrofitCall(Call call) {
        if (call != null) {
            if (retrofitCall == null) {
                retrofitCall = new ArrayList<>();
            }
            retrofitCall.add(call);
        }
    }

    /**
     * Cancelled calls stay in the list, and skipping them makes a second call harmless. The method
     * is protected, so a subclass can also cancel early.
     */
    protected void cancelRetrofitCall() {
        if (retrofitCall != null && retrofitCall.size() > 0) {
            for (Call call : retrofitCall) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }
    }
}
