/*
 * Sets up the Ntalker chat through XiaoNengUtil and checks which user id the SDK gets and whether
 * startXiaoNengActivity opens the chat screen. Parameters, the bar bundle and the flag are set
 * before the start call, and the started intent is then built into a real XNFullActivity to see
 * them applied. Without a user, the device's ANDROID_ID is used. Without a network, no activity
 * starts and a toast is shown instead.
 */
package com.evdanix.xn;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.xiaoneng.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.xiaoneng.uiapi.Ntalker;

import static com.example.duia.offlineqbank.TestEnv.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiaoNengUtilTest {

    /**
     * Robolectric's application, used both to start the chat and to read back the intents it
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theChatOpensForTheUserWithTheAppsSettings() {
        network(ConnectivityManager.TYPE_WIFI);
        // A non-empty user id is handed to the SDK unchanged.
        XiaoNengUtil.initXiaoNengSDK(app, "1024");
        assertEquals("1024", Ntalker.getInstance().getUserId());

        Bundle params = new Bundle();
        params.putString("xnId", "kf_9999_link");
        params.putString("groupName", "报班咨询");
        params.putInt("appType", 26);
        params.putString("appName", "公务员题库");
        Bundle bar = new Bundle();
        // An opaque ARGB colour, compared below with the bar's ColorDrawable.
        bar.putInt("barlayoutcolor", 0xFF2E9BE6);
        XiaoNengUtil.setXiaoNengParams(params);
        XiaoNengUtil.setBarBundle(bar);
        // The fullscreen flag selects XNFullActivity as the screen to start.
        XiaoNengUtil.setFlag(XiaoNengUtil.XN_FULLSCREEN);
        XiaoNengUtil.startXiaoNengActivity(app);

        // Robolectric only records the started intent, so the activity is built from it by hand
        // below.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(XNFullActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kf_9999_link", chat.getStringExtra(Ntalker.EXTRA_SETTING_ID));
        XNFullActivity window = Robolectric.buildActivity(XNFullActivity.class, chat).setup().get();
        assertEquals("报班咨询", ((TextView) window.findViewById(R.id.xn_title)).getText().toString());
        assertEquals(0xFF2E9BE6, ((ColorDrawable) window.findViewById(R.id.xn_title_bar).getBackground()).getColor());
        // The close button finishes the chat screen.
        window.findViewById(R.id.xn_over).performClick();
        assertTrue(window.isFinishing());
    }

    @Test
    public void withoutUserTheDeviceIdIsUsedAndWithoutNetworkNoChatOpens() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // An empty user id falls back to the device's ANDROID_ID set just above.
        XiaoNengUtil.initXiaoNengSDK(app, "");
        String deviceId = Ntalker.getInstance().getUserId();
        assertEquals("9774d56d682e549c", deviceId);
        // A null user id gives the same fallback as an empty one.
        XiaoNengUtil.initXiaoNengSDK(app, null);
        assertEquals(deviceId, Ntalker.getInstance().getUserId());

        network(-1);
        XiaoNengUtil.startXiaoNengActivity(app);
        // Offline, no activity is started; the no-internet toast is shown instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.xn_toast_nointernet), ShadowToast.getTextOfLatestToast());
    }
}
