/*
 * The replacement for the app's servers, whose hosts are placeholders under .example: one HTTP
 * server on 127.0.0.1, reached through the JVM's proxy setting (http.proxyHost/http.proxyPort),
 * which takes the absolute request URI and dispatches on its host and path. Each module keeps its
 * state in memory, seeded from the files under data/ (on the class path as server/).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private volatile boolean offline;
    public final OnlineConfigModule onlineConfig = new OnlineConfigModule(this);
    public final NpsModule nps = new NpsModule(this);
    public final TongJiModule tongJi = new TongJiModule(this);
    public final FileModule files = new FileModule(this);
    public final BannerModule banner = new BannerModule(this);
    public final ZhiboModule zhibo = new ZhiboModule(this);
    public final ForumModule forum = new ForumModule(this);
    public final LivingModule living = new LivingModule(this);
    public final ExerciseModule exercise = new ExerciseModule(this);
    public final TikuModule tiku = new TikuModule(this);
    public final UserModule users = new UserModule(this);
    public final PracticeModule practice = new PracticeModule(this);
    public final QbankModule qbank = new QbankModule(this);
    public final NoticeModule notice = new NoticeModule(this);

    /** What an endpoint does with a request. */
    public interface Endpoint {
        Reply handle(Request request) throws IOException;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /**
     * Starts the server once for this JVM, points the JVM's http proxy at it and resets every
     * module to its seed data.
     */
    public static synchronized StubServer start() {
        try {
            if (instance == null) {
                instance = new StubServer();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        // https goes to the same place, so that an outside SDK's https call fails here instead of
        // looking for a real host (the server answers no CONNECT).
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
        instance.reset();
        return instance;
    }

    /** While offline, every connection is dropped unanswered, as when the network is gone. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void reset() {
        offline = false;
        onlineConfig.reset();
        nps.reset();
        tongJi.reset();
        files.reset();
        banner.reset();
        zhibo.reset();
        forum.reset();
        living.reset();
        exercise.reset();
        tiku.reset();
        users.reset();
        practice.reset();
        qbank.reset();
        notice.reset();
    }

    /** The endpoint of these hosts for that path; the path "/*" takes every path not routed. */
    void route(String[] hosts, String path, Endpoint endpoint) {
        for (String host : hosts) {
            routes.put(host + path, endpoint);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            Endpoint endpoint = routes.get(host + uri.getPath());
            if (endpoint == null) {
                endpoint = routes.get(host + "/*");
            }
            reply = endpoint == null ? Reply.notFound() : endpoint.handle(new Request(exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A seed file under data/, or null. */
    static byte[] seed(String path) {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/" + path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
