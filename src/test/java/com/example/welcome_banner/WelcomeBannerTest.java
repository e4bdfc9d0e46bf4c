/*
 * Checks the welcome-banner flow. WelcomeBannerUtil.init fetches a sku's banner from StubServer's
 * banner module and WelcomeBannerDao stores it. isAleeadyGoBannerPage decides whether it is shown,
 * and WelcomeBannerFragment shows the image, counts down and posts an EventBus event on a tap. The
 * banner module both serves a banner per app id and sku and records the page counts that are
 * reported back. Every fetch is followed by a wait, because the request finishes off the test
 * thread.
 */
package com.example.welcome_banner;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanix.signature.SignatureUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stubserver.BannerModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeBannerTest {

    /**
     * Taken once per test so that every banner's begin and end times are relative to the same
     * instant.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private final long now = System.currentTimeMillis();

    /** Subscribes as the welcome screen does. */
    public static class Welcome {
        /**
         * EventBus delivers to public methods named onEvent, so each posted banner event lands in
         * this list.
         */
        final List<EvebtBusWelcomeBanner> events = new ArrayList<>();

        public void onEvent(EvebtBusWelcomeBanner event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start();
        // The host app initialises Fresco and request signing at start (SoftApplicationLike).
        Fresco.initialize(app);
        // 26 is the same app id passed to setBanner and init below.
        SignatureUtils.init(app, 26);
    }

    /**
     * type 3 and params "12" come back as the event's type 3 and category id 12; isVipShow is 1 or
     * 0 in these tests.
     */
    private static Map<String, Object> banner(int id, long begin, long end, int isVipShow) {
        Map<String, Object> banner = new HashMap<>();
        banner.put("id", id);
        banner.put("logoImg", "banner/welcome.png");
        banner.put("type", 3);
        banner.put("params", "12");
        banner.put("beginTime", begin);
        banner.put("endTime", end);
        banner.put("isVipShow", isVipShow);
        return banner;
    }

    /**
     * Waits a fixed second instead of polling, since a banner that must not be shown leaves no
     * state to wait for.
     */
    private void fetch(int skuId, boolean isSkuVip) {
        WelcomeBannerUtil.init(app, "release", skuId, 26, isSkuVip);
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void theSkusBannerIsStoredWithItsImageShownAndTapped() {
        server.banner.setBanner(26, 7, banner(201, now - 1000, now + 3600000, 1));

        WelcomeBannerUtil.init(app, "release", 7, 26, false);
        // Polling this also means the banner has been stored, which the next line reads.
        until(() -> WelcomeBannerUtil.isAleeadyGoBannerPage(app));
        assertEquals(201, WelcomeBannerDao.findFirst(app).getId());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelcomeBannerFragment()).commitNow();
        assertNotNull(((ImageView) host.findViewById(R.id.welcome_banner_img)).getDrawable());
        // The skip button's countdown starts at 3.
        assertEquals("跳过 3", ((TextView) host.findViewById(R.id.welcome_banner_skip)).getText().toString());

        Welcome welcome = new Welcome();
        EventBus.getDefault().register(welcome);
        try {
            host.findViewById(R.id.welcome_banner_img).performClick();
        } finally {
            EventBus.getDefault().unregister(welcome);
        }
        assertEquals(1, welcome.events.size());
        assertEquals(3, welcome.events.get(0).getType());
        assertEquals(12, welcome.events.get(0).getCategoryId());
        // One count for the show and one for the click; their order is not fixed, so the test
        // compares the sum of both types.
        until(() -> server.banner.counts().size() == 2);
        List<BannerModule.PageCount> counts = server.banner.counts();
        assertEquals(201, counts.get(0).startPageId);
        assertEquals(WelcomeBannerHttpServer.TONG_JI_WEMCOME_BANNER_SHOW + WelcomeBannerHttpServer.TONG_JI_WEMCOME_BANNER_CLICK,
                counts.get(0).type + counts.get(1).type);
    }

    @Test
    public void theBannerShowsOnlyInsideItsDatesForTheRightUsersUntilItIsSwitchedOff() {
        // With isVipShow 1 a VIP user gets no banner, while a non-VIP user does, as the next lines
        // check.
        server.banner.setBanner(26, 8, banner(301, now - 1000, now + 3600000, 1));
        fetch(8, true);
        assertNotNull(WelcomeBannerDao.findFirst(app));
        assertFalse(WelcomeBannerUtil.isAleeadyGoBannerPage(app));
        WelcomeBannerUtil.setIsSkuVip(app, false);
        assertTrue(WelcomeBannerUtil.isAleeadyGoBannerPage(app));

        // Begins an hour ahead, so even a non-VIP user is not shown it yet.
        server.banner.setBanner(26, 8, banner(302, now + 3600000, now + 7200000, 0));
        fetch(8, false);
        assertFalse(WelcomeBannerUtil.isAleeadyGoBannerPage(app));

        // With isVipShow 0 a VIP user inside the dates is shown the banner.
        server.banner.setBanner(26, 8, banner(303, now - 1000, now + 3600000, 0));
        fetch(8, true);
        assertTrue(WelcomeBannerUtil.isAleeadyGoBannerPage(app));
        // The server now has no banner, so the stored one is removed and nothing is shown.
        server.banner.setBanner(26, 8, null);
        fetch(8, true);
        assertNull(WelcomeBannerDao.findFirst(app));
        assertFalse(WelcomeBannerUtil.isAleeadyGoBannerPage(app));
    }
}
