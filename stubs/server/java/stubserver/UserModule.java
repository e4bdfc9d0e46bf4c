/*
 * Stub server (stubs/server): the accounts of the question bank (usersApp on the API host). The
 * users are kept in memory, seeded from data/user/users.json: what one call writes (a profile, a
 * password, an avatar), the next reads. Avatars are put on the image host. A verification code
 * sent to a phone is printed with the phone (stdout), as the phone would receive it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserModule {

    private static final String[] HOSTS = {"api.company.example", "api.rd.company.example", "api.sectest.company.example"};

    private final StubServer server;
    private final List<Map<String, Object>> users = new ArrayList<>();
    /** The codes sent by SMS or call, by phone: the last one sent counts. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Random random = new Random();
    /** The phones whose password code was checked, until their new password is set. */
    private final java.util.Set<String> verified = new java.util.HashSet<>();

    UserModule(StubServer server) {
        this.server = server;
        server.route(HOSTS, "/usersApp/login", signed(this::login));
        server.route(HOSTS, "/usersApp/otherUptUserMobile", signed(this::updateProfile));
        server.route(HOSTS, "/usersApp/uploadPic", signed(this::uploadPicture));
        server.route(HOSTS, "/duiaApp/otherLogin", signed(this::otherLogin));
        server.route(HOSTS, "/usersApp/getTimestamp", signed(this::timestamp));
        server.route(HOSTS, "/duiaApp/getVerificationCodeForPhoneRegistered", signed(this::certificationCode));
        server.route(HOSTS, "/duiaApp/regist", signed(this::register));
        server.route(HOSTS, "/duiaApp/getVerificationCodeForPassword", signed(this::passwordCode));
        server.route(HOSTS, "/duiaApp/checkVerificationCodeForPassword", signed(this::checkPasswordCode));
        server.route(HOSTS, "/duiaApp/updatePassword", signed(this::updatePassword));
        for (String root : new String[]{"/", "/usersApp/"}) {
            server.route(HOSTS, root + "duiaApp/getCertificationCode", signed(this::certificationCode));
            server.route(HOSTS, root + "duiaApp/checkCertificationCode", signed(this::checkCertificationCode));
        }
    }

    synchronized void reset() {
        codes.clear();
        verified.clear();
        users.clear();
        users.addAll(new Gson().<List<Map<String, Object>>>fromJson(new String(StubServer.seed("user/users.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType()));
    }

    private static StubServer.Endpoint signed(StubServer.Endpoint endpoint) {
        return request -> request.signed() ? endpoint.handle(request) : Reply.refused(401, "unsigned request");
    }

    /** Makes the user of that id a VIP member or not (a membership bought: billing is not rebuilt, so a test's own call). */
    public synchronized void setVip(int id, boolean vip) {
        for (Map<String, Object> user : users) {
            if (((Number) user.get("id")).intValue() == id) {
                user.put("vip", vip ? "1" : "0");
            }
        }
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

    /** The server's clock in milliseconds. */
    private Reply timestamp(Request request) {
        Map<String, Object> time = new LinkedHashMap<>();
        time.put("timestamp", System.currentTimeMillis());
        return Reply.ok(time);
    }

    /** Logs in with a phone (or email) and password: the user, or state 1. */
    private synchronized Reply login(Request request) {
        Map<String, Object> user = byAccount(request.param("email"));
        if (user == null || !String.valueOf(user.get("password")).equals(request.param("password"))) {
            return Reply.refused(1, "用户名或密码错误");
        }
        return Reply.ok(user);
    }

    /** Sets a user's nickname and password, and the phone (or an email account's email) when one is given. */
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
            user.put(mobile.contains("@") ? "email" : "mobile", mobile);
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

    /** The code last sent to that phone (what the user reads in the SMS), or null. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    private Map<String, Object> byKey(String key) {
        for (Map<String, Object> user : users) {
            if (key != null && key.equals(user.get("key"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * A login through another platform (key = platform prefix and its user id): the user of that
     * key, made on its first login (isRegist 0) with the platform's name and picture.
     */
    private synchronized Reply otherLogin(Request request) {
        String key = request.param("key");
        if (key == null || key.isEmpty()) {
            return Reply.refused(1, "no key");
        }
        Map<String, Object> user = byKey(key);
        int isRegist = 1;
        if (user == null) {
            isRegist = 0;
            int id = 0;
            for (Map<String, Object> other : users) {
                id = Math.max(id, ((Number) other.get("id")).intValue());
            }
            user = new LinkedHashMap<>();
            user.put("id", id + 1);
            user.put("key", key);
            user.put("username", request.param("userName"));
            user.put("email", "");
            user.put("mobile", "");
            user.put("password", "");
            user.put("picUrl", request.param("picUrl"));
            user.put("registDate", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date()));
            user.put("vip", "0");
            users.add(user);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", 0);
        reply.put("stateInfo", "success");
        reply.put("isRegist", isRegist);
        reply.put("resInfo", new LinkedHashMap<>(user));
        return Reply.json(reply);
    }

    /** Sends a 6-digit code to a phone no user has yet (-2: not a phone, -3: taken). */
    private synchronized Reply certificationCode(Request request) {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.refused(-2, "手机号格式错误");
        }
        if (byAccount(phone) != null) {
            return Reply.refused(-3, "此手机号已经注册");
        }
        return send(phone);
    }

    /** Binds the phone to the user when the code is the one sent to it (-5: wrong code, -3: taken). */
    private synchronized Reply checkCertificationCode(Request request) {
        Map<String, Object> user = byId(request.intParam("userId"));
        String phone = request.param("phone");
        if (user == null || phone == null) {
            return Reply.refused(-1, "数据异常");
        }
        if (byAccount(phone) != null && byAccount(phone) != user) {
            return Reply.refused(-3, "此手机号已经注册");
        }
        if (!String.valueOf(request.param("code")).equals(codes.get(phone))) {
            return Reply.refused(-5, "手机号验证码错误");
        }
        codes.remove(phone);
        user.put("mobile", phone);
        return Reply.ok(null);
    }

    /** A new user with that phone and password when the code is the one sent to it (-5: wrong code, -3: taken). */
    private synchronized Reply register(Request request) {
        String phone = request.param("email");
        String password = request.param("password");
        if (phone == null || password == null || password.isEmpty()) {
            return Reply.refused(-1, "数据异常");
        }
        if (byAccount(phone) != null) {
            return Reply.refused(-3, "此手机号已经注册");
        }
        if (!String.valueOf(request.param("code")).equals(codes.get(phone))) {
            return Reply.refused(-5, "手机号验证码错误");
        }
        codes.remove(phone);
        int id = 0;
        for (Map<String, Object> other : users) {
            id = Math.max(id, ((Number) other.get("id")).intValue());
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id + 1);
        user.put("username", request.param("username"));
        user.put("email", "");
        user.put("mobile", phone);
        user.put("password", password);
        user.put("picUrl", "");
        user.put("registDate", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date()));
        user.put("vip", "0");
        users.add(user);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", 0);
        reply.put("stateInfo", "注册成功");
        reply.put("resInfo", new LinkedHashMap<>(user));
        return Reply.json(reply);
    }

    /** Sends a 6-digit code to a user's phone for a new password (-2: not a phone, -7: no such user). */
    private synchronized Reply passwordCode(Request request) {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.refused(-2, "手机号格式错误");
        }
        if (byAccount(phone) == null) {
            return Reply.refused(-7, "手机号未注册");
        }
        return send(phone);
    }

    /** Sends a new 6-digit code to the phone: printed with the phone, as the phone would receive it. */
    private Reply send(String phone) {
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        System.out.println("SMS to " + phone + ": 验证码 " + codes.get(phone));
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("code", 0);
        sent.put("msg", "验证码已发送");
        return Reply.ok(sent);
    }

    /** Whether the code is the one sent to that phone (kept for the new password; -5: wrong). */
    private synchronized Reply checkPasswordCode(Request request) {
        String phone = request.param("phone");
        if (phone == null || !String.valueOf(request.param("code")).equals(codes.get(phone))) {
            return Reply.refused(-5, "验证码错误");
        }
        verified.add(phone);
        codes.remove(phone);
        return Reply.ok(null);
    }

    /** Sets the password of a phone whose code was checked. */
    private synchronized Reply updatePassword(Request request) {
        String phone = request.param("phone");
        String password = request.param("newpassword");
        Map<String, Object> user = byAccount(phone);
        if (user == null || !verified.remove(phone) || password == null || password.isEmpty()) {
            return Reply.refused(-1, "请先验证手机号");
        }
        user.put("password", password);
        return Reply.ok(null);
    }
}
