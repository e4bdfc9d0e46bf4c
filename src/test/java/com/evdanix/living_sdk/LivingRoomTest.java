package com.evdanix.living_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.living.LivingSDKActivity;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.gensee.player.LiveRoom;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivingRoomTest {

    private static final String CLASS = "{\"id\":9001,\"liveId\":\"10001\",\"title\":\"申论大作文突破\",\"skuId\":1,"
            + "\"skuName\":\"公务员\",\"startTime\":\"19:30\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        LiveRoom.clear();
        // The host app sets these at start: the question bank's cache and signed-in user, the
        // live-class module, the permissions, the class player's context and the image loader.
        Cache.setContext(app);
        LivingSDKUtils.initLivingUsers(new Gson().fromJson("{\"id\":1024,\"username\":\"小王\",\"vip\":\"0\"}", Users.class));
        ZhiBoUtil.initZhiBoListMoudle(app, 1, 26, 1024, false, "release");
        PermissionCreater.initPermission(new PermissionCreater.PermissionBuilder()
                .setPermissionApi_env("release")
                .setPermissionShare(true)
                .setPermissionHardZX(false)
                .setPermissionSina(true)
                .build());
        LivingUtil.context = app;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private Intent startIntent(String json) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        LivingSDKUtils.startLivingSdk(host.get(), new Gson().fromJson(json, VedioList.class));
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        host.destroy();
        return intent;
    }

    private LivingSDKActivity enter() {
        ActivityController<LivingSDKActivity> controller = Robolectric.buildActivity(LivingSDKActivity.class, startIntent(CLASS)).setup();
        controllers.add(controller);
        LivingSDKActivity activity = controller.get();
        until(() -> activity.findViewById(R.id.duia_loading_view).getVisibility() == View.GONE);
        return activity;
    }

    private static GSImplChatView chatView(LivingSDKActivity activity) {
        return activity.chatFragment.chatView;
    }

    private static void send(LivingSDKActivity activity, String text) {
        GSImplChatView chat = chatView(activity);
        ((EditText) chat.findViewById(R.id.edittalking)).setText(text);
        chat.findViewById(R.id.sendbutton).performClick();
    }

    @Test
    public void startLivingSdkJoinsTheRoomWithVideoDocumentChatAndConsult() {
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity activity = enter();

        ViewGroup player = (ViewGroup) activity.findViewById(R.id.player_container);
        assertTrue(player.getChildAt(0) instanceof GSDocViewGx);
        assertTrue(((ViewGroup) activity.findViewById(R.id.gsviewgroup_small)).getChildAt(0) instanceof GSVideoView);
        assertTrue(activity.chatFragment.isAdded());
        assertEquals(View.VISIBLE, chatView(activity).findViewById(R.id.zixun_huang).getVisibility());
    }

    @Test
    public void anEmptyLiveIdShowsTheToastAndOpensNothing() {
        assertNull(startIntent(CLASS.replace("\"liveId\":\"10001\"", "\"liveId\":\"\"")));
        assertEquals("教室暂时无法进入!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentMessagesShowInTheChatAndBlockedWordsAreRefused() {
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity first = enter();
        send(first, "老师好");
        until(() -> chatView(first).ada.getCount() == 1);
        ListView list = (ListView) chatView(first).findViewById(R.id.talkingcontext);
        View row = chatView(first).ada.getView(0, null, list);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.gs_chat_content)).getText().toString().contains("老师好"));
        // the room's blocked words arrive on entering and are used from the next entry
        until(() -> com.ASimpleCache.org.afinal.simplecache.ACache.get(app).getAsString("sensitiveString") != null);
        controllers.remove(0).pause().stop().destroy();

        LivingSDKActivity again = enter();
        int before = chatView(again).ada.getCount();
        send(again, "有人要代考吗");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("消息含有敏感词,发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, chatView(again).ada.getCount());
    }
}
