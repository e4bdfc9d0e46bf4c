/*
 * Stub server (stubs/server): the question-bank host. Each sku has its newest question-bank
 * package (version and size seeded from data/tiku/packages.json); a package published with its
 * files is served as a zip of them.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TikuModule {

    private static final String[] HOSTS = {"tiku.api.company.example", "tiku.api.rd.company.example",
            "tiku.api.so.company.example"};
    private static final String DOWNLOAD = "/tiku/download/";

    private final Map<Integer, Map<String, String>> packages = new HashMap<>();
    private final Map<String, byte[]> zips = new HashMap<>();

    TikuModule(StubServer server) {
        server.route(HOSTS, "/tiku/getDBVersion", this::dbVersion);
        server.route(HOSTS, "/*", request -> request.path.startsWith(DOWNLOAD) ? download(request) : Reply.notFound());
    }

    synchronized void reset() {
        packages.clear();
        zips.clear();
        packages.putAll(new Gson().fromJson(new String(StubServer.seed("tiku/packages.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<Integer, Map<String, String>>>() {}.getType()));
    }

    /** Publishes a new package of the sku: its files (name to content), zipped as tiku_<sku>_<version>.zip. */
    public synchronized void publish(int sku, String version, Map<String, byte[]> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = "tiku_" + sku + "_" + version + ".zip";
        zips.put(name, bytes.toByteArray());
        Map<String, String> info = new LinkedHashMap<>();
        info.put("version", version);
        info.put("file_size", String.format("%.1f", bytes.size() / 1048576.0));
        packages.put(sku, info);
    }

    private synchronized Reply dbVersion(Request request) {
        if (!request.signed()) {
            return Reply.refused(2, "the request is not signed");
        }
        Integer sku = request.intParam("sku");
        Map<String, String> info = sku == null ? null : packages.get(sku);
        if (info == null) {
            return Reply.refused(1, "no question bank for this sku");
        }
        Map<String, Object> resInfo = new LinkedHashMap<>();
        resInfo.put("sku_id", sku);
        resInfo.put("version", info.get("version"));
        resInfo.put("file_size", info.get("file_size"));
        resInfo.put("data_path", "http://" + HOSTS[0] + DOWNLOAD + "tiku_" + sku + "_" + info.get("version") + ".zip");
        return Reply.ok(resInfo);
    }

    private synchronized Reply download(Request request) {
        byte[] zip = zips.get(request.path.substring(DOWNLOAD.length()));
        return zip == null ? Reply.notFound() : Reply.file(zip);
    }
}
