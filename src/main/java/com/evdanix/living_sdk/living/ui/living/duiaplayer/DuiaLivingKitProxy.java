/*
 * Sits between the live player and the room's screen. The constructor points DockingOtherCallBack
 * at this object, duiaInit runs the pre-room steps, and duiaPlayStart builds the views, places
 * them and joins; after that the player's events come back through the DuiaNativeInterface methods
 * below. The video and document views, the pop-ups and the network receiver are made once and
 * reused by later duiaPlayStart calls. duiaPlayFinish releases the player and removes the
 * receiver, so a later duiaPlayStart registers a new one.
 */
package com.evdanix.living_sdk.living.ui.living.duiaplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdanix.living_sdk.living.EventNetMsg;
import com.evdanix.living_sdk.living.LivingToast;
import com.evdanix.living_sdk.living.View.CustomGSSmallGroup;
import com.evdanix.living_sdk.living.emotion.LivingGiftNoticeManager;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKLoadingView;
import com.evdanix.living_sdk.living.ui.living.chain.CheckChatFilter;
import com.evdanix.living_sdk.living.ui.living.chain.CountPeopleFilter;
import com.evdanix.living_sdk.living.ui.living.chain.EmotionFilter;
import com.evdanix.living_sdk.living.ui.living.chain.GetNameFilter;
import com.evdanix.living_sdk.living.ui.living.chain.GetNamePlayerRequest;
import com.evdanix.living_sdk.living.ui.living.chain.InitPlayStartParam;
import com.evdanix.living_sdk.living.ui.living.chain.KitFilterChain;
import com.evdanix.living_sdk.living.ui.living.chain.PlayerResponse;
import com.evdanix.living_sdk.living.ui.living.chain.ShareFilter;
import com.evdanix.living_sdk.living.ui.living.chain.SharePlayerRequest;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaNativeInterface;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.living_sdk.living.ui.view.reference.CouponAndRefObservable;
import com.evdanix.living_sdk.living.ui.view.reference.CouponRelView;
import com.evdanix.living_sdk.living.ui.view.reference.RefRelView;
import com.gensee.chat.MsgQueue;
import com.gensee.chat.msg.SysMessage;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the live room's player, chat and document to the room's views: the start steps
 * (duiaInit), the join (duiaPlayStart) with the people count and the coupon and material pop-ups,
 * which of video and document is the main view, the player's callbacks (through
 * DockingOtherCallBack) and the organiser's notices, and the network changes the room warns of
 * (EventNetMsg: "234G" on mobile data).
 */
public class DuiaLivingKitProxy implements DuiaNativeInterface {
    private final Context ctx;
    private final InitPlayStartParam param;
    /**
     * There is one Player per proxy, and the video, document and chat views are all attached to
     * it.
     */
    private final Player player = new Player();
    private final DockingOtherCallBack callBack = new DockingOtherCallBack();
    private Activity activity;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private RelativeLayout container;
    private CustomGSSmallGroup smallGroup;
    private DuiaSDKLoadingView loadingView;
    private DuiaSDKControlView controlView;
    private GSImplChatView chatView;
    private BroadcastReceiver networkReceiver;
    /**
     * Null until the first duiaPlayStart, so it also marks whether the people count and the pop-up
     * views have already been set up.
     */
    private CouponAndRefObservable popups;
    /**
     * Exists only from the first duiaPlayStart on, so coupon and material notices rely on that
     * call having run.
     */
    private ReferenceHandler referenceHandler;

    /**
     * Lets outside controls swap which view is large; until duiaPlayStart sets container, showMain
     * returns early and the swap does nothing.
     */
    private final DuiaPlayerInterface.IPlayerComponentInterface component = new DuiaPlayerInterface.IPlayerComponentInterface() {
        @Override
        public void playerMainDoc() {
            showMain(docView, videoView);
        }

        @Override
        public void playerMainVideo() {
            showMain(videoView, docView);
        }
    };

    public DuiaLivingKitProxy(Context context, InitPlayStartParam param) {
        this.ctx = context;
        this.param = param;
        // join passes callBack to the player, and this link is what makes callBack report to this
        // object.
        callBack.setDuiaNativeInterface(this);
    }

    /**
     * The steps before the room opens: the blocked chat words and the mute state (CheckChatFilter),
     * the teacher's notes and the emoticon pack (EmotionFilter). A signed-in user without a
     * nickname is asked for one first; with sharing on, a class not yet shared opens the share
     * screen first. Either screen's result starts the room: false is returned then.
     */
    public boolean duiaInit(Activity activity, boolean share, String userId, String urlAddress, String packageName,
                            String skuName, int skuId, String courseName, String className, int liveId) {
        this.activity = activity;
        // Runs before any early return, so chat words and emoticons are prepared even when a
        // nickname or share screen comes next.
        KitFilterChain start = new KitFilterChain().addFilter(new CheckChatFilter(activity)).addFilter(new EmotionFilter(activity, urlAddress));
        start.doFilter(param, new PlayerResponse(), start);
        // A name typed earlier is kept under the key name in NAME_SHARED; the empty default counts
        // as no name.
        String savedName = activity.getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE).getString("name", "");
        // Only a logged-in user with neither a given nor a saved name is asked for one. The share
        // check is skipped in that case, and false tells the caller not to start the room now.
        if (param.isLogin() && TextUtils.isEmpty(param.getUserName()) && TextUtils.isEmpty(savedName)) {
            GetNamePlayerRequest request = new GetNamePlayerRequest();
            request.setPackageName(packageName);
            request.setUrlAddress(urlAddress);
            request.setUserId(userId);
            KitFilterChain chain = new KitFilterChain().addFilter(new GetNameFilter(activity));
            chain.doFilter(request, new PlayerResponse(), chain);
            return false;
        }
        // True when sharing is off, or when ShareBiz says this liveId needs no share. For example,
        // share true and ifShouldShare true give false, which opens the share screen and returns
        // false.
        boolean shared = !share || !new ShareBiz(activity).ifShouldShare(0, String.valueOf(liveId));
        if (!shared) {
            SharePlayerRequest request = new SharePlayerRequest();
            request.setUrlAddress(urlAddress);
            request.setSkuId(skuId);
            request.setSkuName(skuName);
            request.setCourseName(courseName);
            request.setClassName(className);
            KitFilterChain chain = new KitFilterChain().addFilter(new ShareFilter(activity));
            chain.doFilter(request, new PlayerResponse(), chain);
        }
        return shared;
    }

    /** Puts the video and document in the room's views and joins the room. */
    public void duiaPlayStart(Activity activity, String funcString, RelativeLayout container, CustomGSSmallGroup smallGroup,
                              RelativeLayout others, DuiaSDKLoadingView loadingView, DuiaSDKControlView controlView,
                              String urlAddress) {
        this.activity = activity;
        this.container = container;
        this.smallGroup = smallGroup;
        this.loadingView = loadingView;
        this.controlView = controlView;
        // The views are made and handed to the player only once; a second duiaPlayStart reuses
        // them and only moves them into the new containers.
        if (videoView == null) {
            videoView = new GSVideoView(activity);
            docView = new GSDocViewGx(activity);
            player.setGSVideoView(videoView);
            player.setGSDocViewGx(docView);
        }
        // With zmgx in funcString, the video alone fills the container and the document is taken
        // off screen. Otherwise the document is the main view and the video goes to the small
        // group; a null funcString takes this second path.
        if (funcString != null && funcString.contains("zmgx")) {
            showMain(videoView, null);
        } else {
            showMain(docView, videoView);
        }
        // One-time setup: the people count runs on others, then the coupon and material views are
        // added there and registered under 0 and 1. These are the same codes duiaPublicMsg sends
        // through referenceHandler.
        if (popups == null) {
            KitFilterChain chain = new KitFilterChain().addFilter(new CountPeopleFilter(activity, others));
            chain.doFilter(param, new PlayerResponse(), chain);
            popups = new CouponAndRefObservable();
            CouponRelView coupon = new CouponRelView(activity);
            RefRelView material = new RefRelView(activity);
            others.addView(coupon);
            others.addView(material);
            popups.register(coupon, 0);
            popups.register(material, 1);
            referenceHandler = new ReferenceHandler(popups);
        }
        if (networkReceiver == null) {
            // Only a missing connection and mobile data post an EventNetMsg; Wi-Fi and other
            // network types post nothing.
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (network == null || !network.isConnected()) {
                        EventBus.getDefault().post(new EventNetMsg("none"));
                    } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                        EventBus.getDefault().post(new EventNetMsg("234G"));
                    }
                }
            };
            // Registered on the constructor's context, the same ctx duiaPlayFinish unregisters
            // from, which keeps the pair matched.
            ctx.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        InitParam initParam = new InitParam();
        initParam.setDomain("livesite.example");
        // The room is addressed by urlAddress, set as the live id under a fixed domain.
        initParam.setLiveId(urlAddress);
        String savedName = activity.getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE).getString("name", "");
        // The nickname is chosen in this order: the parameter's name, then the saved name, then a
        // fixed fallback. For example, an empty parameter name with a saved name uses the saved
        // one.
        initParam.setNickName(!TextUtils.isEmpty(param.getUserName()) ? param.getUserName() : !TextUtils.isEmpty(savedName) ? savedName : "游客");
        initParam.setServiceType(ServiceType.ST_CASTLINE);
        // Join happens last, after the views, pop-ups and receiver are ready, so the callbacks
        // below find them in place.
        player.join(ctx, initParam, callBack);
    }

    public DuiaPlayerInterface.IPlayerComponentInterface getPlayerKitProxy() {
        return component;
    }

    /**
     * Nulling the receiver stops a second finish from unregistering it again, which Android
     * rejects with IllegalArgumentException, and lets a later duiaPlayStart register a fresh one.
     */
    public void duiaPlayFinish() {
        player.release(ctx);
        if (networkReceiver != null) {
            ctx.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /** The chat view sends to and shows this room. */
    public void addView(GSImplChatView chatView) {
        this.chatView = chatView;
        player.setGSChatView(chatView);
    }

    /**
     * Both views are detached first because a view that has a parent cannot be added again. For
     * example, playerMainDoc puts the document at index 0 of container, beneath its other
     * children, and the video into smallGroup.
     */
    private void showMain(View main, View small) {
        if (container == null) {
            return;
        }
        detach(main);
        detach(small);
        container.addView(main, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With small null, as in the zmgx case, the other view stays detached; without a
        // smallGroup it is also left off screen.
        if (small != null && smallGroup != null) {
            smallGroup.addView(small, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void toast(String msg) {
        // Messages that arrive before an activity is known are dropped.
        if (activity != null) {
            LivingToast.showToast(activity, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void duiaError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * videoView is made in duiaPlayStart, before the join that hands the player this callback;
     * INVISIBLE keeps the view's place in the layout.
     */
    @Override
    public void duiaVideoBegin() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void duiaVideoEnd() {
        videoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Audio levels are ignored, as are user joins, invite acks and mic notices below.
     */
    @Override
    public void duiaAudioLevel(int level) {
    }

    @Override
    public void duiaJoin() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void duiaUserJoin(UserInfo userInfo) {
    }

    @Override
    public void duiaLeave() {
        // The loading view is not shown while the activity is finishing, so leaving the room on
        // close does not bring it up.
        if (loadingView != null && activity != null && !activity.isFinishing()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /** The room has a document: the control bar offers the document/video switch. */
    @Override
    public void duiaPPTExist() {
        if (controlView != null) {
            controlView.accept(new DuiaPlayerInterface.PPTVisitor() {
                @Override
                public void visit(DuiaPlayerInterface.PPTSubject subject) {
                    // Passing true tells the control view's document subject that a document
                    // exists.
                    subject.getPPTSubject(true);
                }
            });
        }
    }

    /**
     * The organiser's notices: a JSON object whose type "coupon" or "material" shows that pop-up and
     * "gift" shows a gift notice (sendName, imgUrl, giftText); any other text shows in the chat as a
     * system message.
     */
    @Override
    public void duiaPublicMsg(String msg) {
        try {
            JSONObject notice = new JSONObject(msg);
            // optString gives an empty string for a missing type, so JSON without a type, or with
            // an unknown one, falls through to the chat as raw text.
            String type = notice.optString("type");
            if ("coupon".equals(type)) {
                // For example, {"type":"coupon"} sends code 0, which is registered to the coupon
                // view in duiaPlayStart.
                referenceHandler.sendEmptyMessage(0);
                return;
            } else if ("material".equals(type)) {
                referenceHandler.sendEmptyMessage(1);
                return;
            } else if ("gift".equals(type)) {
                // imgUrl falls back to null, not empty text, when it is absent.
                LivingGiftNoticeManager.produceGift(new LivingGiftNoticeManager.NoticeGift(notice.optString("id"),
                        notice.optString("sendName"), notice.optString("imgUrl", null), notice.optString("giftText")));
                return;
            }
        } catch (JSONException e) {
            // a plain notice
        }
        // Reached by non-JSON text and unhandled JSON alike; for example, a plain sentence throws
        // JSONException and is added with the current time.
        MsgQueue.getIns().addMsg(new SysMessage(msg, System.currentTimeMillis()));
        if (chatView != null) {
            // The adapter is refreshed with the whole queue, and only once a chat view has been
            // added.
            chatView.ada.notifyData(MsgQueue.getIns().getAll());
        }
    }

    @Override
    public void duiaInviteAck(int type, boolean isOpen) {
    }

    @Override
    public void duiaMicNotify(int notify) {
    }
}
