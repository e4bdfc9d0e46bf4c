/*
 * An answer of the stub server (stubs/server).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {

    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** The apps' usual envelope: state 0 with resInfo. */
    static Reply ok(Object resInfo) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("state", 0);
        envelope.addProperty("stateInfo", "success");
        envelope.add("resInfo", GSON.toJsonTree(resInfo));
        return json(envelope);
    }

    /** The envelope of a refused request: a non-zero state and the reason. */
    static Reply refused(int state, String reason) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("state", state);
        envelope.addProperty("stateInfo", reason);
        return json(envelope);
    }

    static Reply file(byte[] data) {
        return new Reply(200, "application/octet-stream", data);
    }
}
