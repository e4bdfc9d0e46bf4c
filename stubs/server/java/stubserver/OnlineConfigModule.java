/*
 * Stub server (stubs/server): the online-config host. Each app (appType) has its parameters and
 * its newest version; the version's file is served for download.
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

public class OnlineConfigModule {

    private static final String[] CONFIG_HOSTS = {"param.vendor.example", "param.so.vendor.example"};
    private static final String[] DOWNLOAD_HOSTS = {"api.vendor.example"};
    private static final int ANDROID = 1;

    private final StubServer server;
    private final Map<Integer, Map<String, String>> params = new HashMap<>();
    private final Map<Integer, Map<String, Object>> versions = new HashMap<>();

    OnlineConfigModule(StubServer server) {
        this.server = server;
        server.route(CONFIG_HOSTS, "/appBack/getParamList", this::paramList);
        server.route(CONFIG_HOSTS, "/appBack/getVersion", this::version);
    }

    synchronized void reset() {
        Gson gson = new Gson();
        params.clear();
        versions.clear();
        Map<Integer, Map<String, String>> seedParams = gson.fromJson(new String(StubServer.seed("onlineconfig/params.json"),
                StandardCharsets.UTF_8), new TypeToken<Map<Integer, LinkedHashMap<String, String>>>() {}.getType());
        params.putAll(seedParams);
        Map<Integer, Map<String, Object>> seedVersions = gson.fromJson(new String(StubServer.seed("onlineconfig/versions.json"),
                StandardCharsets.UTF_8), new TypeToken<Map<Integer, Map<String, Object>>>() {}.getType());
        for (Map.Entry<Integer, Map<String, Object>> v : seedVersions.entrySet()) {
            String file = (String) v.getValue().get("file");
            setVersion(v.getKey(), (String) v.getValue().get("version"), (String) v.getValue().get("content"),
                    ((Number) v.getValue().get("coerce")).intValue(), file, StubServer.seed("onlineconfig/download/" + file));
        }
    }

    public synchronized void setParam(int appType, String key, String value) {
        params.computeIfAbsent(appType, k -> new LinkedHashMap<>()).put(key, value);
    }

    /** The app's newest version, whose file is then served at the download URL it gives. */
    public synchronized void setVersion(int appType, String version, String content, int coerce, String fileName, byte[] data) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("version", version);
        bean.put("content", content);
        bean.put("coerce", coerce);
        bean.put("downloadUrl", "http://" + DOWNLOAD_HOSTS[0] + "/apk/" + fileName);
        versions.put(appType, bean);
        server.route(DOWNLOAD_HOSTS, "/apk/" + fileName, request -> Reply.file(data));
    }

    private synchronized Reply paramList(Request request) {
        Integer appType = request.intParam("appType");
        if (appType == null || request.intParam("platform") == null) {
            return Reply.refused(1, "appType and platform are needed");
        }
        List<Map<String, String>> list = new ArrayList<>();
        if (request.intParam("platform") == ANDROID) {
            for (Map.Entry<String, String> param : params.getOrDefault(appType, new HashMap<>()).entrySet()) {
                Map<String, String> bean = new LinkedHashMap<>();
                bean.put("paramKey", param.getKey());
                bean.put("paramValue", param.getValue());
                list.add(bean);
            }
        }
        return Reply.ok(list);
    }

    private synchronized Reply version(Request request) {
        Integer appType = request.intParam("appType");
        Map<String, Object> version = appType == null ? null : versions.get(appType);
        if (version == null || !Integer.valueOf(ANDROID).equals(request.intParam("platform"))) {
            return Reply.refused(1, "no version for this app");
        }
        return Reply.ok(version);
    }
}
