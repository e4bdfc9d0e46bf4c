/*
 * Stub server (stubs/server): the accounts of the question bank (usersApp on the API host). The
 * users are kept in memory, seeded from data/user/users.json: what one call writes (a profile, a
 * password, an avatar), the next reads. Avatars are put on the image host.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserModule {

    private static final String[] HOSTS = {"api.company.example", "api.rd.company.example", "api.sectest.company.example"};

    private final StubServer server;
    private final List<Map<String, Object>> users = new ArrayList<>();

    UserModule(StubServer server) {
        this.server = server;
        server.route(HOSTS, "/usersApp/login", signed(this::login));
        server.route(HOSTS, "/usersApp/otherUptUserMobile", signed(this::updateProfile));
        server.route(HOSTS, "/usersApp/uploadPic", signed(this::uploadPicture));
    }

    synchronized void reset() {
        users.clear();
        users.addAll(new Gson().<List<Map<String, Object>>>fromJson(new String(StubServer.seed("user/users.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType()));
    }

    private static StubServer.Endpoint signed(StubServer.Endpoint endpoint) {
        return request -> request.signed() ? endpoint.handle(request) : Reply.refused(401, "unsigned request");
    }

    /** The user of that id (its fields as the app's Users has them), or null. */
    public synchronized Map<String, Object> user(int id) {
        for (Map<String, Object> user : users) {
            if (((Number) user.get("id")).intValue() == id) {
                return new LinkedHashMap<>(user);
            }
        }
        return null;
    }

    private Map<String, Object> byAccount(String account) {
        for (Map<String, Object> user : users) {
            if (account != null && (account.equals(user.get("email")) || account.equals(user.get("mobile")))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> byId(Integer id) {
        for (Map<String, Object> user : users) {
            if (id != null && ((Number) user.get("id")).intValue() == id) {
                return user;
            }
        }
        return null;
    }

    /** Logs in with a phone (or email) and password: the user, or state 1. */
    private synchronized Reply login(Request request) {
        Map<String, Object> user = byAccount(request.param("email"));
        if (user == null || !String.valueOf(user.get("password")).equals(request.param("password"))) {
            return Reply.refused(1, "用户名或密码错误");
        }
        return Reply.ok(user);
    }

    /** Sets a user's nickname and password, and the phone when one is given. */
    private synchronized Reply updateProfile(Request request) {
        Map<String, Object> user = byId(request.intParam("userId"));
        String nickname = request.param("nickname");
        String password = request.param("password");
        if (user == null || nickname == null || nickname.isEmpty() || password == null || password.length() < 6) {
            return Reply.refused(1, user == null ? "没有这个用户" : "昵称和6位以上的密码");
        }
        String mobile = request.param("mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(user.get("mobile"))) {
            Map<String, Object> owner = byAccount(mobile);
            if (owner != null && owner != user) {
                return Reply.refused(2, "该手机号已被使用");
            }
            user.put("mobile", mobile);
        }
        user.put("username", nickname);
        user.put("password", password);
        return Reply.ok(user);
    }

    /** Keeps the picture of part "inputStream" as the user's avatar on the image host. */
    private synchronized Reply uploadPicture(Request request) {
        Map<String, Object> user = byId(request.intParam("id"));
        byte[] picture = ForumModule.parts(request).get("inputStream");
        if (user == null || picture == null || picture.length == 0) {
            return Reply.refused(1, user == null ? "没有这个用户" : "没有图片");
        }
        String path = "avatar/" + ((Number) user.get("id")).intValue() + "_" + System.nanoTime() + "." + request.param("fileType");
        server.files.putImage(path, picture);
        user.put("picUrl", "http://tu.example/" + path);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", 0);
        reply.put("stateInfo", "头像上传成功");
        reply.put("resInfo", new LinkedHashMap<>(user));
        return Reply.json(reply);
    }
}
