/*
 * Stub server (stubs/server): the class player's host (vendorApp). The chat of each recorded
 * class (seeded from data/living/vodchat.json, by its record room id, with the class's start
 * time and each message's time) and the sign-in takes that a share and five minutes of watching
 * earn; the room's emoticon and gift pack (seeded from data/living/pack.json and expression.zip):
 * its version with where its zip is, the zip of its images, and what each image is.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LivingModule {

    private static final String[] HOSTS = {"api.vendor.example", "api.sectest.vendor.example",
            "api.rd.vendor.example", "api.test.vendor.example"};

    /** One sign-in take: the course, the student and how long was watched (ms). */
    public static class Take {
        public final int courseId;
        public final int studentId;
        public final int takeTime;

        Take(int courseId, int studentId, int takeTime) {
            this.courseId = courseId;
            this.studentId = studentId;
            this.takeTime = takeTime;
        }
    }

    private final Map<String, Map<String, Object>> chats = new HashMap<>();
    private final List<Take> takes = new ArrayList<>();
    private final Map<String, List<String>> keywords = new HashMap<>();
    /** room id -> user id -> nickname */
    private final Map<Integer, Map<Integer, String>> nicknames = new HashMap<>();
    private Map<String, Object> pack;

    LivingModule(StubServer server) {
        server.route(HOSTS, "/vendorApp/getvodRecordChatData", this::vodChat);
        server.route(HOSTS, "/vendorApp/saveTake", this::saveTake);
        server.route(HOSTS, "/vendorApp/getChatKeyWord", this::chatKeyWord);
        server.route(HOSTS, "/vendorApp/getLiveNickNameOld", this::nickname);
        server.route(HOSTS, "/vendorApp/getGiftAndEmotionVersion", this::packVersion);
        server.route(HOSTS, "/vendorApp/getEmotionAndGiftInfo", request -> Reply.ok(pack.get("list")));
        server.route(HOSTS, "/pack/expression.zip", request -> Reply.file(StubServer.seed("living/expression.zip")));
    }

    synchronized void reset() {
        chats.clear();
        takes.clear();
        keywords.clear();
        nicknames.clear();
        keywords.putAll(new Gson().<Map<String, List<String>>>fromJson(
                new String(StubServer.seed("living/keywords.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<String>>>() {}.getType()));
        chats.putAll(new Gson().<Map<String, Map<String, Object>>>fromJson(
                new String(StubServer.seed("living/vodchat.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, Object>>>() {}.getType()));
        pack = new Gson().fromJson(new String(StubServer.seed("living/pack.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** The nickname the user chose for the room, or null. */
    public synchronized String nickname(int liveId, int userId) {
        return nicknames.getOrDefault(liveId, new HashMap<>()).get(userId);
    }

    public synchronized List<Take> takes() {
        return new ArrayList<>(takes);
    }

    private synchronized Reply vodChat(Request request) {
        Map<String, Object> chat = chats.get(request.param("reLiveId"));
        if (chat == null) {
            return Reply.refused(1, "no recorded class with this reLiveId");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("startTime", chat.get("startTime"));
        message.put("list_vcmItem", chat.get("list"));
        return Reply.ok(message);
    }

    /** The pack's version and its zip, on the host that was asked. */
    private synchronized Reply packVersion(Request request) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("version", pack.get("version"));
        update.put("url", "http://" + request.headers.getFirst("Host") + "/pack/expression.zip");
        return Reply.ok(update);
    }

    private synchronized Reply saveTake(Request request) {
        Integer courseId = request.intParam("courseId");
        Integer studentId = request.intParam("studentId");
        Integer takeTime = request.intParam("takeTime");
        if (courseId == null || studentId == null || takeTime == null) {
            return Reply.refused(1, "courseId, studentId and takeTime are needed");
        }
        takes.add(new Take(courseId, studentId, takeTime));
        return Reply.ok("1");
    }

    private synchronized Reply chatKeyWord(Request request) {
        List<String> words = keywords.get(String.valueOf(request.intParam("status")));
        return words == null ? Reply.refused(1, "status 0 (free class) or 1 (paid class) is needed") : Reply.ok(words);
    }

    private synchronized Reply nickname(Request request) {
        Integer userId = request.intParam("userId");
        Integer liveId = request.intParam("liveId");
        String name = request.param("nickName");
        if (userId == null || liveId == null || name == null || name.trim().isEmpty()) {
            return Reply.refused(1, "userId, liveId and nickName are needed");
        }
        Map<Integer, String> room = nicknames.computeIfAbsent(liveId, k -> new HashMap<>());
        for (Map.Entry<Integer, String> chosen : room.entrySet()) {
            if (chosen.getValue().equals(name) && !chosen.getKey().equals(userId)) {
                return Reply.refused(2, "this nickname is taken in the room");
            }
        }
        room.put(userId, name);
        return Reply.ok(name);
    }
}
