/*
 * The live player screen. onCreate keeps the screen on, initializes ShareSDK, then calls initView
 * and initData in that order. initView reads the launch extras, builds the player proxy and picks
 * the control implementation. initData initializes the player and registers the receivers, all of
 * which need livingKit, so it must come second. Orientation changes and resume hand layout work to
 * chooseInterface. A result with code 5524 saves the share status for the live id.
 */
package com.evdanix.living_sdk.living;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKLoadingView;
import com.evdanix.living_sdk.living.ui.control.click.DuiaChooseInterface;
import com.evdanix.living_sdk.living.ui.living.chain.InitPlayStartParam;
import com.evdanix.living_sdk.living.ui.living.component.CmackCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.DuiaLivingKitProxy;
import com.evdanix.living_sdk.living.ui.living.receiver.BroadcastReceiverMgr;
import com.evdanix.living_sdk.living.ui.living.receiver.HeadsetPlugReceiver;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;

/**
 * Hosts the live player. Receivers for headset, Bluetooth and phone state are registered in
 * onCreate and released in onBackPressed or onDestroy.
 */
public class DuiaSDKActivity extends FragmentActivity {
    private String skuName;
    private String courseName;
    private DuiaLivingKitProxy livingKit;
    private Context ctx;
    private String urlAddress;
    private int liveId;
    private int skuId;
    private RelativeLayout living_video, rl_other;
    private CustomGSPPT view_can_drag_group;

    private String action;
    private String livingAction;
    private String className;
    private String startTime;

    private DuiaSDKControlView new_control_view;
    private DuiaSDKLoadingView duia_loading_view;
    private RelativeLayout player_container;

    // 电话监听
    private BroadcastReceiverMgr phoneReceiver;
    private HeadsetPlugReceiver headsetPlugReceiver;

    private DuiaChooseInterface chooseInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.living_activity_duia_main);
        // ctx is the application context; it goes to the player proxy, the headset command and the
        // toasts.
        ctx = getApplicationContext();
        ShareSDK.initSDK(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        // duiaPlayFinish only runs here when the back path has not already run, because
        // onBackPressed nulls phoneReceiver through unregisterIt. This keeps the player from being
        // finished twice.
        if (phoneReceiver != null) {
            unregisterIt();
            livingKit.duiaPlayFinish();
        }
        super.onDestroy();
    }

    public void initData() {
        // This reads fields that initView filled from the intent, so it must run after initView.
        livingKit.duiaInit(this, true, "-1",
                urlAddress, ctx.getPackageName(), skuName, skuId, courseName, className,liveId);
        registerHeadsetPlugReceiver();
        registerIt();
    }

    private void registerHeadsetPlugReceiver() {
        // One receiver instance is registered under two filters, one for wired headset plugs and
        // one for Bluetooth headset connection changes. A single unregisterReceiver call removes
        // both registrations.
        headsetPlugReceiver = new HeadsetPlugReceiver(CmackCommand.getInstance(ctx, livingKit.getPlayerKitProxy()));
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, mFilter);
        //注册蓝牙状态改变监听广播
        IntentFilter btConnectFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, btConnectFilter);
    }

    /**
     * 初始化广播
     */
    public void registerIt() {
        // 电话状态监听
        phoneReceiver = new BroadcastReceiverMgr(livingKit.getPlayerKitProxy());
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The phone-state filter is given the highest possible priority.
        phoneFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceiver, phoneFilter);
    }

    public void initView() {
        Intent intent = getIntent();
        urlAddress = intent.getStringExtra("urlAddress");
        // Missing int extras default to 0 and missing strings to null; these values are passed on
        // unchecked.
        skuId = intent.getIntExtra("skuId", 0);
        skuName = intent.getStringExtra("skuName");
        courseName = intent.getStringExtra("TITLE");
        liveId = intent.getIntExtra("LIVEID", 0);
        action = intent.getStringExtra("action");
        startTime = intent.getStringExtra("DIVIDE");

        living_video = (RelativeLayout) findViewById(R.id.living_video);
        player_container = (RelativeLayout)findViewById(R.id.player_container);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        view_can_drag_group = (CustomGSPPT) findViewById(R.id.view_can_drag_group);
        new_control_view = (DuiaSDKControlView) findViewById(R.id.new_control_view);

        duia_loading_view = (DuiaSDKLoadingView) findViewById(R.id.duia_loading_view);

        // The start parameters for the proxy are built from the launch extras read above.
        InitPlayStartParam initPlay = new InitPlayStartParam();
        initPlay.setUrlAddress(urlAddress);
        initPlay.setLiveId(liveId);
        initPlay.setLivingAction(action);
        initPlay.setStartTime(startTime);
        livingKit = new DuiaLivingKitProxy(ctx, initPlay);

        chooseInterface = new DuiaChooseInterface("removeMack");
        // The implementation is built with the player proxy and the drag group, so it must be
        // created after livingKit.
        DuiaSDKControlView.DuiaSDKControlInterface impl = chooseInterface.produceImpl(this, livingKit.getPlayerKitProxy(), view_can_drag_group, liveId);
        new_control_view.setControlInterface(impl);

        // Only the two named interface types hook the drag group to the control view; for any
        // other implementation the drag group is hidden.
        if(impl instanceof DuiaSDKControlView.DuiaSDKAllInterface || impl instanceof DuiaSDKControlView.DuiaSDKMackInterface){
            view_can_drag_group.setResOtherInterface(new_control_view);
        }else{
            view_can_drag_group.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //分享成功
        if (resultCode == 5524) {
            ShareBiz shareBiz = new ShareBiz(this);
            shareBiz.saveShareStatus(liveId);
        }
    }

    @Override
    public void onBackPressed() {
        // The back path releases both receivers, finishes the player and closes the activity
        // itself without calling super; System.gc is only a request to the runtime.
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        unregisterIt();

        livingKit.duiaPlayFinish();
        finish();
        System.gc();
    }

    // 释放电话广播
    public void unregisterIt() {
        // Does nothing if the receiver was never registered or was already released.
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
        // The field is cleared even when it was already null, so later calls and onDestroy skip
        // both the unregister and duiaPlayFinish.
        phoneReceiver = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("test","===onConfigurationChanged===="+getResources().getConfiguration().orientation);
        super.onConfigurationChanged(newConfig);

        // rl_other is hidden on every configuration change and is not shown again anywhere in this
        // class.
        rl_other.setVisibility(View.GONE);
        chooseInterface.configureImpl(this, newConfig.orientation, living_video, view_can_drag_group, "===", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drag limit is taken from the container's current height; on a first resume before
        // layout, getHeight returns 0.
        view_can_drag_group.setLimitHeight(player_container.getHeight());
        // The portrait layout is reapplied on every resume, while landscape is only set up through
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            chooseInterface.configureImpl(this, Configuration.ORIENTATION_PORTRAIT, living_video, view_can_drag_group, "===", 0);
        }
    }

    public void toast(final String msg) {
        // Posting to the UI thread lets toast be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingToast.showToast(ctx, msg, Toast.LENGTH_SHORT);
            }
        });
    }

}
