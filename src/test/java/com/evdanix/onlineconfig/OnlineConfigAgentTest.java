/*
 * Tests that OnlineConfigAgent fetches the parameters the stub server holds under 26, passes them
 * to the callback and caches them for getConfigParams. It refetches only once
 * Constants.INTERVAL_TIME has passed, and then replaces the cache with the server's current set.
 */
package com.evdanix.onlineconfig;

import android.content.Context;

import com.evdanix.onlineconfig.api.Constants;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigAgentTest {

    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // INTERVAL_TIME is static, so it is set back to 0 after each test, letting the next one
        // fetch at once.
        Constants.INTERVAL_TIME = 0;
    }

    private Map<String, String> update() {
        // The callback may run on another thread; AtomicReference makes its value visible to the
        // waiting test.
        AtomicReference<Map<String, String>> received = new AtomicReference<>();
        OnlineConfigAgent.getInstance().updateOnlineConfig(context, received::set);
        until(() -> received.get() != null);
        return received.get();
    }

    @Test
    public void fetchesTheAppsParametersAndCachesThem() {
        server.onlineConfig.setParam(26, "TIP_MSG_LEARN", "今天还没有学习哦");

        Map<String, String> received = update();

        assertEquals("今天还没有学习哦", received.get("TIP_MSG_LEARN"));
        assertEquals("今天还没有学习哦", OnlineConfigAgent.getInstance().getConfigParams(context, "TIP_MSG_LEARN"));
        // The test never set nps_appOpenTimes, so its value comes from the stub server's own set;
        // unknown keys read as empty text.
        assertEquals("3", OnlineConfigAgent.getInstance().getConfigParams(context, "nps_appOpenTimes"));
        assertEquals("", OnlineConfigAgent.getInstance().getConfigParams(context, "no_such_key"));
    }

    @Test
    public void refetchesOnlyAfterTheIntervalAndDropsKeysTheServerNoLongerHas() {
        server.onlineConfig.setParam(26, "old_key", "1");
        update();
        server.onlineConfig.setParam(26, "old_key", "2");

        Constants.INTERVAL_TIME = 60 * 60 * 1000L;
        AtomicReference<Map<String, String>> received = new AtomicReference<>();
        OnlineConfigAgent.getInstance().updateOnlineConfig(context, received::set);
        // Gives a fetch 500 ms to land. With an hour's interval none does, and the cache keeps 1.
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertNull(received.get());
        assertEquals("1", OnlineConfigAgent.getInstance().getConfigParams(context, "old_key"));

        // reset() drops old_key on the server; the next fetch removes it from the cache too.
        server.reset();
        Constants.INTERVAL_TIME = 0;
        update();
        assertEquals("", OnlineConfigAgent.getInstance().getConfigParams(context, "old_key"));
        assertEquals("60", OnlineConfigAgent.getInstance().getConfigParams(context, "nps_appUseTime"));
    }
}
