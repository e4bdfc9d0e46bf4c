package com.belvivan.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xiaoneng.XNConstants;

/**
 * Lifecycle template: the root view is inflated once and reused each time the fragment's view is
 * recreated. Subclasses hook in through the IBaseFragment methods rather than the final lifecycle
 * methods.
 */
public abstract class BaseFragment extends BaseLogFragment implements IBaseFragment, View.OnClickListener, XNContract.XNBaseObserver, XNContract.XNReceiverListener {
    private static final String TAG = "BaseFragment";
    private View inflateView;
    private Activity activity;
    private boolean viewCreated;
    /**
     * Returns null-safe results only after onCreateView has inflated a layout. Before that, or
     * when getCreateViewLayoutId returns 0 or less, inflateView is null.
     */
    public final <VIEW extends View> VIEW findViewById(@IdRes int viewId) {
        return inflateView.findViewById(viewId);
    }

    //=====================================XN start oooo=============================================

    //监听收到消息的广播,区分自己的小能和别人的接入,以及把我的小能消息提示去掉
    BaseFragment.XNBroadcastReciver xnReceiver;


    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d("onActivityCreated...");
        if (!viewCreated) {
            viewCreated = true;
            initData();
            //监听收到消息的广播,区分自己的小能和别人的接入,以及把我的小能消息提示去掉
            if (ifOpenXNReceiver()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(XNConstants.getLivingSdkReceiverAction(activity, ".livingsdk.action.xntips"));
                xnReceiver = new BaseFragment.XNBroadcastReciver();
                // Registered on the cached activity and unregistered in onDestroy.
                activity.registerReceiver(xnReceiver, intentFilter);
            }
        }
    }
    public class XNBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(XNConstants.getLivingSdkReceiverAction(activity, ".livingsdk.action.xntips"))) {//表示收到了消息
                // Without extras, total stays 1, the value of XN_SHOULDSHOW. With extras but no
                // "total" key, getInt returns 0.
                int total = 1;
                if (intent.getExtras() != null) {
                    total = intent.getExtras().getInt("total");
                }
                updateXN(total);
            } else if (action.equals("com.evdanix.duiaapp")) {//点击后，统一取消红点
                Log.e(TAG, "XNBroadcastReciver>>>>>点击后统一取消红点>>>>");
                updateXN(XNContract.XN_SHOULDGO);
            } else if (action.equals(XNConstants.getLivingSdkReceiverAction(activity, ".livingsdk.action.gonetips"))) {//表示点击或下次进入小助手的情况
                Log.e(TAG, "XNBroadcastReciver>>>>>点击后统一取消红点>>>>");
                updateXN(XNContract.XN_SHOULDGO);
            }
        }
    }
    /**
     * Needs onAttach to have run first, since it sends through the cached activity.
     */
    public  void closeHDReceiver(){
        Intent closeIntent=new Intent();
        closeIntent.setAction(XNContract.XN_CLOSEHD_ACTION);
        activity.sendBroadcast(closeIntent);
    }
    //=====================================XN end oooo=============================================

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the receiver, orientation and broadcast calls, so those calls are only valid
        // after attach.
        activity = getActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d("onCreate...");
        if (!viewCreated)
            viewCreated = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        d("onCreateView...");
        // Inflating only when no view is held makes the same view return after onDestroyView. That
        // is why onDestroyView detaches it from its old parent: a View with a parent cannot be
        // added again.
        if (inflateView == null) {
            // Forces the host activity into portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            final int layoutId = getCreateViewLayoutId();
            // A layout id of 0 or less inflates nothing, and the fragment then has no view.
            if (layoutId > 0) {
                inflateView = inflater.inflate(getCreateViewLayoutId(), container, false);
            }
            if (inflateView != null) {
                // 拦截触摸事件，避免穿透到下层视图
                inflateView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
        return inflateView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        d("onViewCreated.....");
        // The setup runs in the order findView, initView, initDialog, initListener. Clearing the
        // flag keeps the retained view from being initialised again when it is re-attached.
        if (viewCreated) {
            findView(view, savedInstanceState);
            initView(view, savedInstanceState);
            initDialog();
            initListener();
            viewCreated = false;
        }
    }


    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        d("onStart...");
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        d("onDestroyView...");
        // Detaches the retained view so the next onCreateView can hand it out again.
        if(inflateView != null) {
            ((ViewGroup) inflateView.getParent()).removeView(inflateView);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        d("onPause...");

    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        d("onStop...");
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        d("onDetach...");
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        d("onResume...");
    }

    @CallSuper
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        d("onLowMemory...");
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        d("onDestroy...");
        if (xnReceiver != null) {
            if (activity != null) {
                try {
                    activity.unregisterReceiver(xnReceiver);
                } catch (IllegalArgumentException e) {
                    // Only the "Receiver not registered" case is ignored; any other
                    // IllegalArgumentException is rethrown.
                    if (!e.getMessage().contains("Receiver not registered"))
                        throw e;
                }
            }
        }
    }

    @CallSuper
    @Override
    public void initData() {
        d("initData...");
    }

    @CallSuper
    @Override
    public void findView(View inflateView, Bundle savedInstanceState) {
        d("findView...");
    }

    @CallSuper
    @Override
    public void initView(View inflateView, Bundle savedInstanceState) {
        d("initView...");
    }

    @CallSuper
    @Override
    public void initListener() {
        d("initListener...");
    }

    @CallSuper
    @Override
    public void initDialog() {
        d("initDialog...");
    }

    @Override
    public void onClick(View v) {
    }

}
