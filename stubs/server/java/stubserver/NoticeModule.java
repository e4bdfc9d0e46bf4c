/*
 * Stub server (stubs/server): the notices that the server pushes (seeded from
 * data/notice/notices.json). Asked about the notices a device keeps (their ids joined by commas),
 * it answers those it still pushes: known to it and not ended.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeModule {

    private static final String[] HOSTS = {"api.company.example"};

    /** A notice's end (milliseconds since 1970) by its id. */
    private final Map<Integer, Long> ends = new HashMap<>();

    NoticeModule(StubServer server) {
        server.route(HOSTS, "/appMsg/getPushNoticeIds", this::pushNoticeIds);
    }

    synchronized void reset() {
        ends.clear();
        List<Map<String, Object>> seed = new Gson().fromJson(new String(StubServer.seed("notice/notices.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> notice : seed) {
            ends.put(((Number) notice.get("id")).intValue(), ((Number) notice.get("endTime")).longValue());
        }
    }

    private synchronized Reply pushNoticeIds(Request request) {
        String ids = request.param("ids");
        if (ids == null || !ids.matches("\\d+(,\\d+)*")) {
            return Reply.refused(1, "ids of notices joined by commas are needed");
        }
        List<Integer> pushed = new ArrayList<>();
        for (String id : ids.split(",")) {
            Long end = ends.get(Integer.valueOf(id));
            if (end != null && end > System.currentTimeMillis()) {
                pushed.add(Integer.valueOf(id));
            }
        }
        return Reply.ok(pushed);
    }
}
