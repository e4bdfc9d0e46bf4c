/*
 * Calls the statistics API against the stub server and checks each event it records: its path and
 * its request parameters. setUp starts the server and initialises TongJiUtil with the app and a
 * source name. That must happen before any TongJiApi call, because the expected "source" parameter
 * is built from that name. recorded() waits until exactly one event has arrived, so each test
 * sends one call.
 */
package com.evdanix.tongji;

import com.evdanix.signature.MD5;
import com.evdanix.signature.SignatureUtils;
import com.evdanix.tongji.api.TongJiApi;
import com.evdanix.tongji.utils.TongJiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;
import stubserver.TongJiModule;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TongJiApiTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // The name passed here reappears in the "source" parameter, prefixed as "ANDRIOD_".
        TongJiUtil.init(RuntimeEnvironment.getApplication(), TongJiUtil.SERVER_CODE_zhengShi, "公务员题库");
    }

    private TongJiModule.Event recorded() {
        // Waits for exactly one event, because the call is sent in the background and the test may
        // read before it arrives.
        until(() -> server.tongJi.events().size() == 1);
        return server.tongJi.events().get(0);
    }

    @Test
    public void aLoginIsRecordedWithItsSignedParameters() {
        TongJiApi.trackLoginAdd(5, "北京", "10.0.0.1");

        TongJiModule.Event event = recorded();
        assertEquals("trackLogin/add", event.path);
        Map<String, String> params = event.params;
        assertEquals("5", params.get("userId"));
        assertEquals("北京", params.get("address"));
        assertEquals("ANDRIOD_公务员题库", params.get("source"));
        assertEquals("1", params.get("platform"));
    }

    @Test
    public void aWatchWithoutUserIsRecordedUnderTheLocalIdOfThisInstall() {
        // A user id of 0 stands for no user, so the recorded userId is replaced by the local id
        // below.
        TongJiApi.trackLiveLookAdd(0, "live-9", "申论", 1, 0, null, "2026-12-15 20:00", 600, "uuid-1");

        TongJiModule.Event event = recorded();
        assertEquals("trackLiveLook/add", event.path);
        // The local id is the first six hex digits of the token's MD5, read as a number and
        // negated. For example, "00ff10" gives 65296 and so -65296. Six hex digits are at most
        // 16777215, which fits in an int.
        int localId = -Integer.parseInt(MD5.GetMD5Code(SignatureUtils.getToken()).substring(0, 6), 16);
        assertEquals(String.valueOf(localId), event.params.get("userId"));
        assertEquals("600", event.params.get("durationSecond"));
        // The teacher id was passed as null, so no value for it is recorded.
        assertEquals(null, event.params.get("teacherId"));
    }
}
