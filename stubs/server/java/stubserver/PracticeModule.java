/*
 * Stub server (stubs/server): the question bank's API host as the practice screens call it. Each
 * sku has its messages (seeded from data/practice/ads.json), each of a type, with its text and its
 * image on the image host: the exam-point list asks for the sku's messages of a type (its ads), the
 * home for the sku's newest message (the notices of the "me" tab keep what it fetched), and a
 * message's page (appMsg/view/<id>, which the notices open) shows its title and text. The LeTV cloud
 * answers an analysis video's play address (data/practice/letv.json: user, then video) to a
 * request whose sign is the MD5 of its parameters sorted by name, each name then value, and the
 * app's secret; the address is Base64, as the cloud sends it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class PracticeModule {

    private static final String[] HOSTS = {"api.company.example", "api.sectest.company.example", "api.rd.company.example"};

    private static final String[] LETV_HOSTS = {"api.letvcloud.com"};
    /** The secret the app signs its play-address requests with. */
    private static final String LETV_SECRET = "YOUR_LETV_SECRET_KEY";

    private final Map<Integer, List<Map<String, Object>>> ads = new HashMap<>();
    private final Map<String, Map<String, String>> videos = new HashMap<>();

    PracticeModule(StubServer server) {
        server.route(HOSTS, "/appMsg/getMsgsBySkuIdAndAppType", this::ads);
        server.route(HOSTS, "/appMsg/getMsgBySkuIdAndAppType", this::newestMessage);
        server.route(HOSTS, "/*", this::messagePage);
        server.route(LETV_HOSTS, "/getplayurl", this::playUrl);
    }

    synchronized void reset() {
        ads.clear();
        ads.putAll(new Gson().fromJson(new String(StubServer.seed("practice/ads.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<Integer, List<Map<String, Object>>>>() {}.getType()));
        videos.clear();
        videos.putAll(new Gson().fromJson(new String(StubServer.seed("practice/letv.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, String>>>() {}.getType()));
    }

    private synchronized Reply playUrl(Request request) {
        StringBuilder signed = new StringBuilder();
        for (String name : new TreeSet<>(List.of("ts", "user", "video", "vtype"))) {
            signed.append(name).append(request.param(name));
        }
        signed.append(LETV_SECRET);
        if (!md5(signed.toString()).equals(request.param("sign"))) {
            return Reply.json(Map.of("code", 10001, "message", "sign error"));
        }
        String url = videos.getOrDefault(request.param("user"), Map.of()).get(request.param("video"));
        if (url == null) {
            return Reply.json(Map.of("code", 10002, "message", "no such video"));
        }
        String mainUrl = Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
        return Reply.json(Map.of("code", 0, "data", Map.of("video_list", Map.of("video_1", Map.of("main_url", mainUrl)))));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Reply ads(Request request) {
        Integer sku = request.intParam("skuId");
        if (sku == null || request.intParam("appType") == null) {
            return Reply.refused(1, "skuId and appType are needed");
        }
        Integer type = request.intParam("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : ads.getOrDefault(sku, new ArrayList<>())) {
            if (type == null || type == ((Number) message.get("type")).intValue()) {
                list.add(message);
            }
        }
        return Reply.ok(list);
    }

    /** The sku's newest message, or none. */
    private synchronized Reply newestMessage(Request request) {
        Integer sku = request.intParam("skuId");
        if (sku == null || request.intParam("appType") == null) {
            return Reply.refused(1, "skuId and appType are needed");
        }
        Map<String, Object> newest = null;
        for (Map<String, Object> message : ads.getOrDefault(sku, new ArrayList<>())) {
            if (newest == null || ((Number) message.get("createTime")).longValue() > ((Number) newest.get("createTime")).longValue()) {
                newest = message;
            }
        }
        return Reply.ok(newest);
    }

    /** A message's page (appMsg/view/<id>): its title and text. */
    private synchronized Reply messagePage(Request request) {
        if (!request.path.startsWith("/appMsg/view/")) {
            return Reply.notFound();
        }
        String id = request.path.substring("/appMsg/view/".length());
        for (List<Map<String, Object>> messages : ads.values()) {
            for (Map<String, Object> message : messages) {
                if (id.equals(String.valueOf(((Number) message.get("id")).intValue()))) {
                    String title = ForumModule.escape((String) message.get("title"));
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                            + title + "</h1><p>" + ForumModule.escape((String) message.get("content")) + "</p></body></html>";
                    return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return Reply.notFound();
    }
}
