/*
 * Stub server (stubs/server): the question-bank host. It serves the question-bank packages that
 * have been published, each a zip holding the sku's database tiku_<sku>_<version>.db (or the files
 * published with it), at /package/tiku_<sku>_<version>.zip, and tells a sku's newest package
 * (tiku/getDBVersion).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TikuModule {

    private static final String[] HOSTS = {"tiku.api.company.example", "tiku.api.so.company.example",
            "tiku.api.rd.company.example"};

    private final Map<String, Map<String, byte[]>> packages = new HashMap<>();
    private final Map<Integer, String> newest = new HashMap<>();

    TikuModule(StubServer server) {
        server.route(HOSTS, "/*", request -> {
            if (!request.path.startsWith("/package/")) {
                return Reply.notFound();
            }
            byte[] zip = zip(request.path.substring("/package/".length()));
            return zip == null ? Reply.notFound() : Reply.file(zip);
        });
        server.route(HOSTS, "/tiku/getDBVersion", this::dbVersion);
    }

    synchronized void reset() {
        packages.clear();
        newest.clear();
    }

    /** Publishes that version of the sku's question bank (the database's bytes); gives its address. */
    public synchronized String publish(int sku, String version, byte[] database) {
        return publish(sku, version, Collections.singletonMap("tiku_" + sku + "_" + version + ".db", database));
    }

    /** Publishes that version of the sku's question bank as these files (name in the zip to content). */
    public synchronized String publish(int sku, String version, Map<String, byte[]> files) {
        String name = "tiku_" + sku + "_" + version;
        packages.put(name, new LinkedHashMap<>(files));
        newest.put(sku, version);
        return "http://" + HOSTS[0] + "/package/" + name + ".zip";
    }

    /** The sku's last published package: its address, version and size in MB (state 1: none). */
    private synchronized Reply dbVersion(Request request) {
        if (!request.signed()) {
            return Reply.refused(2, "the request is not signed");
        }
        Integer sku = request.intParam("sku");
        String version = sku == null ? null : newest.get(sku);
        if (version == null) {
            return Reply.refused(1, "no question bank published for this sku");
        }
        String name = "tiku_" + sku + "_" + version;
        Map<String, Object> resInfo = new LinkedHashMap<>();
        resInfo.put("data_path", "http://" + HOSTS[0] + "/package/" + name + ".zip");
        resInfo.put("version", version);
        resInfo.put("sku_id", sku);
        resInfo.put("file_size", String.format(Locale.ROOT, "%.2f", zip(name + ".zip").length / 1048576.0));
        return Reply.ok(resInfo);
    }

    private synchronized byte[] zip(String file) {
        if (!file.endsWith(".zip") || !packages.containsKey(file.substring(0, file.length() - 4))) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : packages.get(file.substring(0, file.length() - 4)).entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
