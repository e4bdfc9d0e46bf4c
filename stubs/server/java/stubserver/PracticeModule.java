/*
 * Stub server (stubs/server): the question bank's API host as the practice screens call it. The
 * exam-point list asks for the sku's ad messages (seeded from data/practice/ads.json); the answer
 * is the sku's messages, each with its image on the image host.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeModule {

    private static final String[] HOSTS = {"api.company.example", "api.sectest.company.example", "api.rd.company.example"};

    private final Map<Integer, List<Map<String, Object>>> ads = new HashMap<>();

    PracticeModule(StubServer server) {
        server.route(HOSTS, "/appMsg/getMsgsBySkuIdAndAppType", this::ads);
    }

    synchronized void reset() {
        ads.clear();
        ads.putAll(new Gson().fromJson(new String(StubServer.seed("practice/ads.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<Integer, List<Map<String, Object>>>>() {}.getType()));
    }

    private synchronized Reply ads(Request request) {
        Integer sku = request.intParam("skuId");
        if (sku == null || request.intParam("appType") == null) {
            return Reply.refused(1, "skuId and appType are needed");
        }
        return Reply.ok(ads.getOrDefault(sku, new ArrayList<>()));
    }
}
