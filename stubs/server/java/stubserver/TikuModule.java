/*
 * Stub server (stubs/server): the question-bank host. It serves the question-bank packages that
 * have been published, each a zip holding the sku's database tiku_<sku>_<version>.db, at
 * /package/tiku_<sku>_<version>.zip.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TikuModule {

    private static final String[] HOSTS = {"tiku.api.company.example", "tiku.api.so.company.example",
            "tiku.api.rd.company.example"};

    private final Map<String, byte[]> packages = new HashMap<>();

    TikuModule(StubServer server) {
        server.route(HOSTS, "/*", request -> {
            if (!request.path.startsWith("/package/")) {
                return Reply.notFound();
            }
            byte[] zip = zip(request.path.substring("/package/".length()));
            return zip == null ? Reply.notFound() : Reply.file(zip);
        });
    }

    synchronized void reset() {
        packages.clear();
    }

    /** Publishes that version of the sku's question bank (the database's bytes); gives its address. */
    public synchronized String publish(int sku, String version, byte[] database) {
        String name = "tiku_" + sku + "_" + version;
        packages.put(name, database);
        return "http://" + HOSTS[0] + "/package/" + name + ".zip";
    }

    private synchronized byte[] zip(String file) {
        if (!file.endsWith(".zip") || !packages.containsKey(file.substring(0, file.length() - 4))) {
            return null;
        }
        String name = file.substring(0, file.length() - 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name + ".db"));
            zip.write(packages.get(name));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
