/*
 * Stub server (stubs/server): the host of the question bank module (com.evdanix.qbank, whose
 * network.QbankHttp posts forms to http://api.qbank.example/<path>). Every endpoint answers the
 * module's envelope, {"code": 1, "msg": "", "data": ...} (ok) or code 0 with the reason (refused).
 * The endpoints live by area, one class each (QbankHomeEndpoints, QbankAnswerEndpoints,
 * QbankListEndpoints, QbankVideoEndpoints; the shared ones here): each registers one handler
 * method per path in its constructor with route(path, handler), keeps its state in memory and
 * seeds it in its reset() from data/qbank/<area>/ (seed(...)).
 */
package stubserver;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class QbankModule {

    private static final String[] HOSTS = {"api.qbank.example"};

    private final StubServer server;
    public final QbankHomeEndpoints home;
    public final QbankAnswerEndpoints answer;
    public final QbankListEndpoints lists;
    public final QbankVideoEndpoints video;

    QbankModule(StubServer server) {
        this.server = server;
        route("/user/vipState", this::vipState);
        home = new QbankHomeEndpoints(this);
        answer = new QbankAnswerEndpoints(this);
        lists = new QbankListEndpoints(this);
        video = new QbankVideoEndpoints(this);
    }

    void reset() {
        home.reset();
        // the answers' seeded sheets of exam points read the lists' points
        lists.reset();
        answer.reset();
        video.reset();
    }

    StubServer server() {
        return server;
    }

    /** The endpoint of that path; the module's requests are answered one at a time, as the areas read each other's state. */
    void route(String path, StubServer.Endpoint endpoint) {
        server.route(HOSTS, path, request -> {
            synchronized (this) {
                return endpoint.handle(request);
            }
        });
    }

    /** The seed file data/qbank/&lt;path&gt; read as that type. */
    static <T> T seed(String path, Type type) {
        return new Gson().fromJson(new String(StubServer.seed("qbank/" + path), StandardCharsets.UTF_8), type);
    }

    static Reply ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", 1);
        envelope.put("msg", "");
        envelope.put("data", data);
        return Reply.json(envelope);
    }

    static Reply refused(String reason) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", 0);
        envelope.put("msg", reason);
        return Reply.json(envelope);
    }

    /** Whether the user (userId) is a VIP member now, as the accounts keep it. */
    private Reply vipState(Request request) {
        Integer userId = request.intParam("userId");
        Map<String, Object> user = userId == null ? null : server.users.user(userId);
        if (user == null) {
            return refused("no such user");
        }
        return ok("1".equals(String.valueOf(user.get("vip"))));
    }
}
