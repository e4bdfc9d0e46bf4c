/*
 * Robolectric tests that drive the live-class room, LivingSDKActivity, through what a user sees.
 * Each test starts a stub server on Wi-Fi, clears the room registry and chat queue, signs a user
 * in and runs the host start-up. It then opens the room with the intent that
 * LivingSDKUtils.startLivingSdk itself starts. The room's own events (other members' chat, coupon,
 * material and gift notices) are injected through LiveRoom.get("10001"), the key taken from the
 * lesson's liveId. Every room a test opens goes into controllers so tearDown can close it.
 */
package com.evdanix.living_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evdanix.living_sdk.living.LivingSDKActivity;
import com.evdanix.living_sdk.living.SelfNameActivity;
import com.evdanix.living_sdk.living.dialog.BackAskDialog;
import com.evdanix.living_sdk.living.ui.view.reference.CouponRelView;
import com.evdanix.living_sdk.living.ui.view.reference.RefRelView;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.zhibo.bean.VedioList;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.gensee.chat.MsgQueue;
import com.gensee.entity.UserInfo;
import com.gensee.player.LiveRoom;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivingRoomTest {

    /**
     * The lesson handed to startLivingSdk: liveId "10001" is the room key that LiveRoom.get uses,
     * and id 9001 is the lesson whose share status the tests save.
     * anEmptyLiveIdShowsTheToastAndOpensNothing rewrites this JSON with String.replace, so the
     * exact substring "\"liveId\":\"10001\"" must stay as written.
     */
    private static final String CLASS = "{\"id\":9001,\"liveId\":\"10001\",\"title\":\"申论大作文突破\",\"skuId\":1,"
            + "\"skuName\":\"公务员\",\"startTime\":\"19:30\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Rooms still open, closed in list order by tearDown; a test that closes a room early removes
     * it here first, so it is not paused and destroyed a second time.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // A new stub server for each test, kept so assertions can read what it received, such as
        // the nickname sent by SelfNameActivity.
        server = StubServer.start();
        // The room starts on Wi-Fi; only
        // theControlsSwitchTheMainViewGoFullScreenAndWarnOfMobileData switches to mobile data, to
        // raise the warning.
        network(ConnectivityManager.TYPE_WIFI);
        // a new app process: no rooms and no chat messages yet
        LiveRoom.clear();
        MsgQueue.getIns().clear();
        // The host app signs the user in at start.
        LivingSDKUtils.initLivingUsers(new Gson().fromJson("{\"id\":1024,\"username\":\"小王\",\"vip\":\"0\"}", Users.class));
        // Started as a non-VIP, which is why a back press asks before leaving;
        // aBackPressAsksNonVipsAndLeaveClosesTheRoom restarts the host as a VIP to see the other
        // branch.
        LivingHost.start(app, false);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Calls startLivingSdk from a throwaway host activity and returns the intent it tried to
     * start, or null when it started nothing, as with an empty liveId. The host is destroyed once
     * the intent has been captured.
     */
    private Intent startIntent(String json) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        LivingSDKUtils.startLivingSdk(host.get(), new Gson().fromJson(json, VedioList.class));
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        host.destroy();
        return intent;
    }

    /**
     * Builds the room from the captured intent and returns only once the loading view is gone,
     * which these tests take as the room having been joined.
     */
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

    /**
     * Types into the chat's input field, then taps send, as a user would; the message itself
     * appears later, so callers wait on the adapter's count.
     */
    private static void send(LivingSDKActivity activity, String text) {
        GSImplChatView chat = chatView(activity);
        ((EditText) chat.findViewById(R.id.edittalking)).setText(text);
        chat.findViewById(R.id.sendbutton).performClick();
    }

    @Test
    public void startLivingSdkJoinsTheRoomWithVideoDocumentChatAndConsult() {
        // Lesson 9001, the id in CLASS, is marked as shared before entering, as in every test here
        // that expects the room to open.
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity activity = enter();

        ViewGroup player = (ViewGroup) activity.findViewById(R.id.player_container);
        // By default the document fills the main container and the video sits in the small one;
        // the ppt button swaps them.
        assertTrue(player.getChildAt(0) instanceof GSDocViewGx);
        assertTrue(((ViewGroup) activity.findViewById(R.id.gsviewgroup_small)).getChildAt(0) instanceof GSVideoView);
        assertTrue(activity.chatFragment.isAdded());
        assertEquals(View.VISIBLE, chatView(activity).findViewById(R.id.zixun_huang).getVisibility());
    }

    @Test
    public void anEmptyLiveIdShowsTheToastAndOpensNothing() {
        // With liveId emptied, startLivingSdk starts no activity, so startIntent returns null and
        // only the toast is left to see.
        assertNull(startIntent(CLASS.replace("\"liveId\":\"10001\"", "\"liveId\":\"\"")));
        assertEquals("教室暂时无法进入!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentMessagesShowInTheChatAsRichTextTheInputRowStaysAndBlockedWordsAreRefused() {
        // The gift pack is unpacked first, so the 【礼物_鲜花】 token sent below can be drawn as an
        // image.
        LivingHost.unpackGiftPack(app);
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity first = enter();
        send(first, "老师好");
        until(() -> chatView(first).ada.getCount() == 1);
        ListView list = (ListView) chatView(first).findViewById(R.id.talkingcontext);
        // A null convertView makes the adapter build a new row, so the text is read from what the
        // adapter renders, not from a recycled view.
        View row = chatView(first).ada.getView(0, null, list);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.gs_chat_content)).getText().toString().contains("老师好"));
        // the typing row gives way to the row that opens it again
        View reopen = chatView(first).findViewById(R.id.chat_edittext_rl1);
        until(reopen::isShown);
        reopen.performClick();
        until(() -> chatView(first).findViewById(R.id.edittalking).isShown() && chatView(first).findViewById(R.id.sendbutton).isShown());
        send(first, "送你【礼物_鲜花】");
        until(() -> chatView(first).ada.getCount() == 2);
        CharSequence gift = ((TextView) chatView(first).ada.getView(1, null, list).findViewById(R.id.gs_chat_content)).getText();
        // The gift token becomes exactly one ImageSpan in the shown text.
        assertEquals(1, ((Spanned) gift).getSpans(0, gift.length(), ImageSpan.class).length);
        // another member's message, its rich text (HTML) shown as such
        LiveRoom.get("10001").publicChat(new UserInfo(77, "学员甲"), "<span>老师<b>好</b></span>");
        until(() -> chatView(first).ada.getCount() == 3);
        CharSequence rich = ((TextView) chatView(first).ada.getView(2, null, list).findViewById(R.id.gs_chat_content)).getText();
        // The HTML tags are dropped from the text, the sender's name comes first with a colon, and
        // the <b> part keeps a single StyleSpan.
        assertEquals("学员甲:老师好", rich.toString());
        assertEquals(1, ((Spanned) rich).getSpans(0, rich.length(), StyleSpan.class).length);
        // the room's blocked words arrive on entering and are used from the next entry
        until(() -> com.ASimpleCache.org.afinal.simplecache.ACache.get(app).getAsString("sensitiveString") != null);
        // The first room is closed and removed from controllers, so tearDown does not close it
        // again.
        controllers.remove(0).pause().stop().destroy();

        LivingSDKActivity again = enter();
        // The count before sending, since a refused message must leave it unchanged.
        int before = chatView(again).ada.getCount();
        send(again, "有人要代考吗");
        // Runs the posted main-thread work, so the refusal toast is shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("消息含有敏感词,发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, chatView(again).ada.getCount());
    }

    @Test
    public void theEmoticonPackThatArrivesOnEnteringShowsInTheChatPanelFromTheNextEntry() {
        // The returned folder is where the emoticon file that arrives on entering is expected to
        // land.
        String pack = LivingHost.unpackGiftPack(app);
        new ShareBiz(app).saveShareStatus(9001);
        enter();
        // living_emotion.xml turning up in the pack folder marks the emoticon pack as received; it
        // is only used from the next entry.
        until(() -> new File(pack, "living_emotion.xml").exists());
        controllers.remove(0).pause().stop().destroy();

        LivingSDKActivity again = enter();
        GSImplChatView chat = chatView(again);
        // a new room's chat opens with its typing row, nothing kept from the room left before
        until(chat.findViewById(R.id.expressionbuttton)::isShown);
        chat.findViewById(R.id.expressionbuttton).performClick();
        GridView emoticons = (GridView) chat.findViewById(R.id.gs_chat_expressions);
        // Four emoticons are expected from the received pack, and the first must have a bitmap
        // loaded from it.
        until(() -> emoticons.getChildCount() == 4);
        assertTrue(((BitmapDrawable) ((ImageView) emoticons.getChildAt(0)).getDrawable()).getBitmap() != null);
        ((EditText) chat.findViewById(R.id.edittalking)).setText("");
        // Tapping the first emoticon puts its token, 【微笑】, into the field, and sending it renders
        // as one image.
        emoticons.performItemClick(emoticons.getChildAt(0), 0, 0);
        assertEquals("【微笑】", ((EditText) chat.findViewById(R.id.edittalking)).getText().toString());
        chat.findViewById(R.id.sendbutton).performClick();
        until(() -> chat.ada.getCount() > 0);
        CharSequence sent = ((TextView) chat.ada.getView(chat.ada.getCount() - 1, null, (ListView) chat.findViewById(R.id.talkingcontext))
                .findViewById(R.id.gs_chat_content)).getText();
        assertEquals(1, ((Spanned) sent).getSpans(0, sent.length(), ImageSpan.class).length);
    }

    @Test
    public void aUserWithoutNicknameChoosesOneBeforeTheRoomOpens() {
        // Signs in again, this time as a user with no username, so entering must first ask for a
        // nickname.
        LivingSDKUtils.initLivingUsers(new Gson().fromJson("{\"id\":1024,\"vip\":\"0\"}", Users.class));
        new ShareBiz(app).saveShareStatus(9001);
        ActivityController<LivingSDKActivity> controller = Robolectric.buildActivity(LivingSDKActivity.class, startIntent(CLASS)).setup();
        controllers.add(controller);
        LivingSDKActivity room = controller.get();
        // The room does not load yet; it asks SelfNameActivity for a result instead.
        Intent ask = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(SelfNameActivity.class.getName(), ask.getComponent().getClassName());

        ActivityController<SelfNameActivity> nameController = Robolectric.buildActivity(SelfNameActivity.class, ask).setup();
        controllers.add(nameController);
        SelfNameActivity name = nameController.get();
        EditText field = (EditText) name.findViewById(R.id.et_nickname);
        // A name with a special character is refused with a dialog tip, and the name screen stays
        // open.
        field.setText("小李§");
        name.findViewById(R.id.living_into_classroom).performClick();
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_dialog);
        assertEquals("请不要输入特殊字符", tip.getText().toString());
        assertFalse(name.isFinishing());

        field.setText("小李");
        name.findViewById(R.id.living_into_classroom).performClick();
        until(name::isFinishing);
        // A valid name finishes the screen with result code 887 and the name in the NickName
        // extra. It is also saved in the NAME_SHARED preferences and sent to the server.
        assertEquals(887, shadowOf(name).getResultCode());
        assertEquals("小李", shadowOf(name).getResultIntent().getStringExtra("NickName"));
        assertEquals("小李", app.getSharedPreferences("NAME_SHARED", 0).getString("name", null));
        assertEquals("小李", server.living.nickname(-1, -1));

        // Handing the result back to the room lets it finish loading.
        shadowOf(room).receiveResult(ask, 887, shadowOf(name).getResultIntent());
        until(() -> room.findViewById(R.id.duia_loading_view).getVisibility() == View.GONE);
    }

    @Test
    public void theControlsSwitchTheMainViewGoFullScreenAndWarnOfMobileData() {
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity activity = enter();
        ViewGroup player = (ViewGroup) activity.findViewById(R.id.player_container);

        // The ppt button swaps the main view between video and document, and a second tap swaps it
        // back.
        activity.findViewById(R.id.living_ppt).performClick();
        assertTrue(player.getChildAt(0) instanceof GSVideoView);
        activity.findViewById(R.id.living_ppt).performClick();
        assertTrue(player.getChildAt(0) instanceof GSDocViewGx);

        activity.findViewById(R.id.living_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Switching to mobile data does not reach the room by itself: the connectivity broadcast
        // is sent by hand and the looper idled, so the receiver runs and shows the warning dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.need_234_warn), shadowOf(warning).getTitle().toString());
    }

    @Test
    public void aRoomWithoutTheSwitchStaysOpenWhenItsDocumentButtonIsTapped() {
        new ShareBiz(app).saveShareStatus(9001);
        Intent intent = startIntent(CLASS);
        // The extra is added to the captured intent before the room is built, so the room reads it
        // when it is created.
        intent.putExtra("funcstring", "zmgx");
        ActivityController<LivingSDKActivity> controller = Robolectric.buildActivity(LivingSDKActivity.class, intent).setup();
        controllers.add(controller);
        LivingSDKActivity activity = controller.get();
        until(() -> activity.findViewById(R.id.duia_loading_view).getVisibility() == View.GONE);
        View ppt = activity.findViewById(R.id.living_ppt);
        // The ppt button is waited for until visible, then tapped; the room must not finish.
        until(() -> ppt.getVisibility() == View.VISIBLE);
        ppt.performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBackPressAsksNonVipsAndLeaveClosesTheRoom() {
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity activity = enter();
        // Entering adds one member to room 10001, and leaving through the dialog brings it back to
        // 0.
        assertEquals(1, LiveRoom.get("10001").size());

        // For a non-VIP, a back press only shows BackAskDialog; the room finishes when its
        // view_goon button is tapped.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BackAskDialog);
        assertFalse(activity.isFinishing());
        ask.findViewById(R.id.view_goon).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, LiveRoom.get("10001").size());

        // Restarted as a VIP, the next room leaves on a back press without a dialog. The latest
        // dialog is the same object before and after, so no new one was shown.
        LivingHost.start(app, true);
        LivingSDKActivity vip = enter();
        Dialog before = ShadowDialog.getLatestDialog();
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void couponMaterialAndGiftNoticesShowWhenTheRoomSendsThem() {
        LivingHost.unpackGiftPack(app);
        new ShareBiz(app).saveShareStatus(9001);
        LivingSDKActivity activity = enter();
        // The coupon and material views are children of rl_other and are found there by type.
        ViewGroup others = (ViewGroup) activity.findViewById(R.id.rl_other);

        // Each broadcast is delivered on the main thread, so the looper is idled before the notice
        // is checked.
        LiveRoom.get("10001").broadcast("{\"type\":\"coupon\"}");
        shadowOf(Looper.getMainLooper()).idle();
        CouponRelView coupon = child(others, CouponRelView.class);
        assertTrue(coupon.isRelVisible());
        // Closing the coupon hides it and sends a broadcast whose action is the package name plus
        // ".livingsdk.action.xiaoneng", checked as the latest one sent.
        coupon.findViewById(R.id.mian_img7).performClick();
        assertFalse(coupon.isRelVisible());
        assertEquals(app.getPackageName() + ".livingsdk.action.xiaoneng",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        LiveRoom.get("10001").broadcast("{\"type\":\"material\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child(others, RefRelView.class).isRelVisible());

        // A gift notice shows the sender's name and the gift's image, found through the pack
        // unpacked at the start of this test.
        LiveRoom.get("10001").broadcast("{\"type\":\"gift\",\"sendName\":\"小张\",\"giftText\":\"【礼物_鲜花】\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup gifts = (ViewGroup) activity.findViewById(R.id.rl_gift_container);
        assertEquals("小张", ((TextView) gifts.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((ImageView) gifts.findViewById(R.id.iv_gift)).getDrawable() != null);
    }

    /**
     * Returns the first direct child of the given type; it does not search deeper, and an
     * AssertionError naming the type fails the test when there is none.
     */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
