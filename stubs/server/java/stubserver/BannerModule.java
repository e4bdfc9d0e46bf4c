/*
 * Stub server (stubs/server): the welcome-banner hosts. Each sku of an app may have one banner
 * (seeded from data/banner/banners.json); shows and taps of a banner are counted when signed.
 * The ad banners of each place (position) in the app (seeded from data/banner/ad_banners.json) are
 * listed with the pictures of the size asked for; asking for a banner's detail (its target) counts
 * a tap on it.
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerModule {

    private static final String[] PARAM_HOSTS = {"param.banner-service.example", "param.so.banner-service.example"};
    private static final String[] API_HOSTS = {"api.banner-service.example", "api.sectest.banner-service.example",
            "api.rd.banner-service.example"};
    /** The state that tells the app that the sku's banner is switched off. */
    private static final int NO_BANNER = 1;

    /** One counted show (type 1) or tap (type 2) of a banner. */
    public static class PageCount {
        public final int startPageId;
        public final int type;

        PageCount(int startPageId, int type) {
            this.startPageId = startPageId;
            this.type = type;
        }
    }

    private final Map<String, Map<String, Object>> banners = new HashMap<>();
    private final List<PageCount> counts = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> adBanners = new HashMap<>();
    private final List<Long> adTaps = new ArrayList<>();

    BannerModule(StubServer server) {
        server.route(PARAM_HOSTS, "/appBack/getWelcomeBanner", this::welcomeBanner);
        server.route(API_HOSTS, "/appMsg/addPageNum", this::addPageNum);
        server.route(PARAM_HOSTS, "/appBack/getADBanners", this::adBanners);
        server.route(PARAM_HOSTS, "/appBack/getADBannerDetail", this::adBannerDetail);
    }

    synchronized void reset() {
        banners.clear();
        counts.clear();
        adTaps.clear();
        adBanners.clear();
        adBanners.putAll(new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().<Map<String, List<Map<String, Object>>>>fromJson(
                new String(StubServer.seed("banner/ad_banners.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType()));
        Map<String, Map<String, Map<String, Object>>> seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(
                new String(StubServer.seed("banner/banners.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {}.getType());
        for (Map.Entry<String, Map<String, Map<String, Object>>> app : seed.entrySet()) {
            for (Map.Entry<String, Map<String, Object>> sku : app.getValue().entrySet()) {
                banners.put(app.getKey() + "/" + sku.getKey(), sku.getValue());
            }
        }
    }

    /** The banner of the app's sku (fields as WelcomeBanner has them), or null to switch it off. */
    public synchronized void setBanner(int appType, int skuId, Map<String, Object> banner) {
        if (banner == null) {
            banners.remove(appType + "/" + skuId);
        } else {
            banners.put(appType + "/" + skuId, banner);
        }
    }

    public synchronized List<PageCount> counts() {
        return new ArrayList<>(counts);
    }

    /** The ids of the ad banners whose detail was asked for (each a tap), in turn. */
    public synchronized List<Long> adTaps() {
        return new ArrayList<>(adTaps);
    }

    /** The banners of the position by their order, each with the picture of the size att asks for (2: large). */
    private synchronized Reply adBanners(Request request) {
        Integer width = request.intParam("width");
        Integer att = request.intParam("att");
        if (width == null || width <= 0 || att == null || (att != 1 && att != 2) || request.intParam("position") == null) {
            return Reply.refused(1, "width, position and att 1 or 2 are needed");
        }
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> banner : adBanners.getOrDefault(String.valueOf(request.intParam("position")), new ArrayList<>())) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("id", banner.get("id"));
            answer.put("order", banner.get("order"));
            answer.put("image", banner.get(att == 2 ? "largeImage" : "image"));
            shown.add(answer);
        }
        shown.sort((a, b) -> Long.compare((Long) a.get("order"), (Long) b.get("order")));
        return Reply.ok(shown);
    }

    private synchronized Reply adBannerDetail(Request request) {
        for (List<Map<String, Object>> place : adBanners.values()) {
            for (Map<String, Object> banner : place) {
                if (String.valueOf(banner.get("id")).equals(request.param("id"))) {
                    adTaps.add((Long) banner.get("id"));
                    return Reply.ok(banner.get("url"));
                }
            }
        }
        return Reply.refused(1, "no such banner");
    }

    private synchronized Reply welcomeBanner(Request request) {
        Map<String, Object> banner = banners.get(request.intParam("appType") + "/" + request.intParam("skuId"));
        return banner == null ? Reply.refused(NO_BANNER, "this sku has no welcome banner") : Reply.ok(banner);
    }

    private synchronized Reply addPageNum(Request request) {
        if (!request.method.equals("POST") || !request.signed()) {
            return Reply.refused(2, "the request is not signed");
        }
        Integer id = request.intParam("startPageId");
        Integer type = request.intParam("type");
        boolean known = false;
        for (Map<String, Object> banner : banners.values()) {
            known |= id != null && id == ((Number) banner.get("id")).intValue();
        }
        if (!known || type == null || (type != 1 && type != 2)) {
            return Reply.refused(1, "startPageId of a banner and type 1 or 2 are needed");
        }
        counts.add(new PageCount(id, type));
        return Reply.ok(null);
    }
}
