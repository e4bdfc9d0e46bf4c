/*
 * Stub server (stubs/server): the file hosts. Images are served from the image host (seeded from
 * data/tu/), and the log bucket of the object store keeps what is put into it (PUT, then GET).
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class FileModule {

    private static final String[] IMAGE_HOSTS = {"tu.example", "tu.so.example", "tu.edu-platform.example",
            "tu.so.edu-platform.example", "tu.company.example", "tu.so.company.example"};
    /** The OSS endpoint of the log upload, a domain bound to the log bucket (the SDK's CNAME mode). */
    private static final String[] LOG_BUCKET_HOSTS = {"oss.vendor.example"};
    private static final String[] SEED = {"banner/welcome.png", "banner/ad1.png", "banner/ad2.png", "banner/ad1_large.png",
            "banner/ad2_large.png", "zhibo/teacher.png", "zhibo/ad.png", "olqbank/testing_ad.png"};

    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();

    FileModule(StubServer server) {
        server.route(IMAGE_HOSTS, "/*", request -> {
            byte[] data = image(request.path.substring(1));
            return data == null ? Reply.notFound() : Reply.file(data);
        });
        server.route(LOG_BUCKET_HOSTS, "/*", this::object);
    }

    synchronized void reset() {
        images.clear();
        objects.clear();
        for (String path : SEED) {
            images.put(path, StubServer.seed("tu/" + path));
        }
    }

    public synchronized void putImage(String path, byte[] data) {
        images.put(path, data);
    }

    public synchronized byte[] image(String path) {
        return images.get(path);
    }

    /** What the log bucket holds under that key, or null. */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    public synchronized Map<String, byte[]> objects() {
        return new HashMap<>(objects);
    }

    private synchronized Reply object(Request request) {
        String key = request.path.substring(1);
        String authorization = request.headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OSS ")) {
            return new Reply(403, "text/plain", new byte[0]);
        }
        if (request.method.equals("PUT")) {
            objects.put(key, request.body);
            return new Reply(200, "text/plain", new byte[0]);
        }
        byte[] data = objects.get(key);
        return data == null ? Reply.notFound() : Reply.file(data);
    }
}
