/*
 * Stub server (stubs/server): the forum (com.evdanix.duiba.kjb_lib). Each sku has its groups'
 * categories, and the forum keeps users, topics, replies, likes, favourites and what each user
 * has read, seeded from data/forum/forum.json. Lists answer newest first (pinned topics on top),
 * page by page; posting a topic or a reply, with its pictures and voice clip, adds it; the topic
 * page (appViewTopic) shows a topic with its replies; uploaded files are served from the file
 * host. Every request of the forum API must be signed.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumModule {

    private static final String[] API_HOSTS = {"forum.api.test.example", "forum.api.rd.example", "forum.api.example",
            "api.company.example"};
    private static final String[] PAGE_HOSTS = {"bang.api.so.service.example", "bang.api.rd.service.example", "bang.api.service.example"};
    private static final String[] FILE_HOSTS = {"tu.so.service.example", "tu.service.example"};
    private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");

    /** A topic: its category and group, author, text, pictures and voice clip, and who liked or keeps it. */
    public static class Topic {
        public int id;
        public int categoryId;
        public int groupId;
        public int userId;
        public String title;
        public String content;
        public long time;
        public int top;
        public int light;
        public int views;
        public List<String> images = new ArrayList<>();
        public String audio;
        public int audioSecond;
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final Set<Integer> favourites = new LinkedHashSet<>();
    }

    /** A reply: its topic, author, text, pictures and voice clip; replyId names the reply it answers. */
    public static class Post {
        public int id;
        public int topicId;
        public int userId;
        public String message;
        public long time;
        public int replyId;
        public List<String> images = new ArrayList<>();
        public String audio;
        public int audioSecond;
    }

    private final Gson gson = new Gson();
    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> users = new HashMap<>();
    private final Map<Integer, List<Integer>> teachers = new HashMap<>();
    private final List<Topic> topics = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    /** When each user last read each topic (topic id by user id). */
    private final Map<Integer, Map<Integer, Long>> reads = new HashMap<>();
    /** When each user last cleared the replies to them. */
    private final Map<Integer, Long> cleared = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    ForumModule(StubServer server) {
        String[][] endpoints = {
                {"findCategory", "categories"}, {"getBannerTopicList", "topicList"}, {"getTopicListForTeacher", "teacherTopicList"},
                {"findCategoryForTeacher", "teacherList"}, {"getTopic", "topic"}, {"readOver", "readOver"}, {"upTopic", "like"},
                {"setFavorite", "favourite"}, {"delCollect", "dropFavourite"}, {"getCollectList", "favouriteList"},
                {"getMyTopicCount", "myTopicCount"}, {"getMyTopicList", "myTopicList"}, {"getReplaysList", "replyList"},
                {"cancelAllReply", "clearReplies"}, {"getKJBReplayMeCount", "replyCount"}, {"replyTopicNewSp", "reply"},
                {"replyTopicPics", "replyPictures"}, {"replyTopicAudio", "replyAudio"}, {"publishTopicPicsNew", "topicPictures"},
                {"publishTopicNew", "publish"}, {"publishTopicAudio", "topicAudio"}};
        for (String[] endpoint : endpoints) {
            final String handler = endpoint[1];
            server.route(API_HOSTS, "/forumApp/" + endpoint[0], request -> {
                if (!request.signed()) {
                    return Reply.refused(401, "unsigned request");
                }
                synchronized (ForumModule.this) {
                    return handle(handler, request);
                }
            });
        }
        server.route(PAGE_HOSTS, "/duibaApp/appViewTopic", this::page);
        server.route(FILE_HOSTS, "/*", request -> {
            byte[] data = file(request.path.substring(1));
            return data == null ? Reply.notFound() : Reply.file(data);
        });
    }

    @SuppressWarnings("unchecked")
    synchronized void reset() {
        categories.clear();
        users.clear();
        teachers.clear();
        topics.clear();
        posts.clear();
        reads.clear();
        cleared.clear();
        files.clear();
        nextId = 10000;
        Map<String, Object> seed = gson.fromJson(new String(StubServer.seed("forum/forum.json"), StandardCharsets.UTF_8), Map.class);
        for (Map<String, Object> category : (List<Map<String, Object>>) seed.get("categories")) {
            categories.add(category);
        }
        for (Map<String, Object> user : (List<Map<String, Object>>) seed.get("users")) {
            users.put(number(user, "id"), user);
        }
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) seed.get("teachers")).entrySet()) {
            List<Integer> ids = new ArrayList<>();
            for (Object id : (List<Object>) entry.getValue()) {
                ids.add(((Number) id).intValue());
            }
            teachers.put(Integer.valueOf(entry.getKey()), ids);
        }
        long now = System.currentTimeMillis();
        for (Map<String, Object> t : (List<Map<String, Object>>) seed.get("topics")) {
            Topic topic = new Topic();
            topic.id = number(t, "id");
            topic.categoryId = number(t, "categoryId");
            topic.groupId = number(category(topic.categoryId), "duibaGroupId");
            topic.userId = number(t, "userId");
            topic.title = (String) t.get("title");
            topic.content = (String) t.get("content");
            topic.time = now - number(t, "minutesAgo") * 60_000L;
            topics.add(topic);
        }
        for (Map<String, Object> r : (List<Map<String, Object>>) seed.get("replies")) {
            Post post = new Post();
            post.id = number(r, "id");
            post.topicId = number(r, "topicId");
            post.userId = number(r, "userId");
            post.message = (String) r.get("message");
            post.time = now - number(r, "minutesAgo") * 60_000L;
            posts.add(post);
        }
    }

    /** Adds a topic as if the user had posted it now; returns it. */
    public synchronized Topic addTopic(int categoryId, int userId, String title, String content) {
        Topic topic = new Topic();
        topic.id = ++nextId;
        topic.categoryId = categoryId;
        topic.groupId = number(category(categoryId), "duibaGroupId");
        topic.userId = userId;
        topic.title = title;
        topic.content = content;
        topic.time = System.currentTimeMillis() + topic.id;
        topics.add(topic);
        return topic;
    }

    /** Every topic, in the order they were posted. */
    public synchronized List<Topic> topics() {
        return new ArrayList<>(topics);
    }

    public synchronized Topic topic(int id) {
        for (Topic topic : topics) {
            if (topic.id == id) {
                return topic;
            }
        }
        return null;
    }

    /** The replies to a topic, oldest first. */
    public synchronized List<Post> replies(int topicId) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts) {
            if (post.topicId == topicId) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparingLong(p -> p.time));
        return list;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    private Reply handle(String handler, Request request) {
        switch (handler) {
            case "categories": {
                Integer sku = request.intParam("skuId");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> category : categories) {
                    if (sku != null && number(category, "skuId") == sku) {
                        list.add(category);
                    }
                }
                return Reply.ok(list);
            }
            case "topicList": {
                Integer category = request.intParam("category");
                Integer group = request.intParam("groupId");
                List<Topic> list = new ArrayList<>();
                for (Topic topic : topics) {
                    if (category != null && topic.categoryId == category && (group == null || topic.groupId == group)) {
                        list.add(topic);
                    }
                }
                return Reply.ok(topicRows(page(sorted(list), request, "pageIndex"), userId(request)));
            }
            case "teacherTopicList": {
                Integer category = request.intParam("category");
                Integer teacher = request.intParam("teacherId");
                List<Topic> list = new ArrayList<>();
                for (Topic topic : topics) {
                    if (category != null && topic.categoryId == category && (teacher == null || teacher == 0 || repliedBy(topic.id, teacher))) {
                        list.add(topic);
                    }
                }
                return Reply.ok(topicRows(page(sorted(list), request, "pageIndex"), userId(request)));
            }
            case "teacherList": {
                List<Map<String, Object>> list = new ArrayList<>();
                Integer category = request.intParam("categoryId");
                for (int id : teachers.getOrDefault(category, new ArrayList<>())) {
                    Map<String, Object> teacher = new LinkedHashMap<>();
                    teacher.put("id", id);
                    teacher.put("teacherName", userName(id));
                    list.add(teacher);
                }
                return Reply.ok(Map.of("listTeachers", list));
            }
            case "topic": {
                Topic topic = topic(intOr(request, "topicId"));
                if (topic == null) {
                    return Reply.refused(2, "no such topic");
                }
                int user = userId(request);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", topic.id);
                row.put("title", topic.title);
                row.put("images", topic.images);
                row.put("upNum", topic.likes.size());
                row.put("upYet", topic.likes.contains(user) ? 1 : 0);
                row.put("collectCount", topic.favourites.size());
                row.put("isCollect", topic.favourites.contains(user) ? 1 : 0);
                return Reply.ok(row);
            }
            case "readOver": {
                Topic topic = topic(intOr(request, "topicId"));
                if (topic == null) {
                    return Reply.refused(2, "no such topic");
                }
                topic.views++;
                reads.computeIfAbsent(userId(request), k -> new HashMap<>()).put(topic.id, System.currentTimeMillis());
                return Reply.ok(topic.views);
            }
            case "like": {
                Topic topic = topic(intOr(request, "topicId"));
                if (topic == null || userId(request) == 0) {
                    return Reply.refused(2, topic == null ? "no such topic" : "not logged in");
                }
                topic.likes.add(userId(request));
                return Reply.ok(topic.likes.size());
            }
            case "favourite": {
                Topic topic = topic(intOr(request, "topic"));
                if (topic == null || userId(request) == 0) {
                    return Reply.refused(2, topic == null ? "no such topic" : "not logged in");
                }
                topic.favourites.add(userId(request));
                return Reply.ok(topic.favourites.size());
            }
            case "dropFavourite": {
                Topic topic = topic(intOr(request, "topicId"));
                if (topic == null) {
                    return Reply.refused(2, "no such topic");
                }
                topic.favourites.remove(userId(request));
                return Reply.ok(topic.favourites.size());
            }
            case "favouriteList": {
                int user = userId(request);
                List<Topic> list = new ArrayList<>();
                for (Topic topic : topics) {
                    if (topic.favourites.contains(user) && inGroups(topic, request)) {
                        list.add(topic);
                    }
                }
                return Reply.ok(myRows(page(sorted(list), request, "pageIndex"), user));
            }
            case "myTopicCount":
                return Reply.ok(own(request).size());
            case "myTopicList":
                return Reply.ok(myRows(page(own(request), request, "pageIndex"), userId(request)));
            case "replyList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Post post : repliesTo(userId(request), request)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("topicId", post.topicId);
                    row.put("userId", post.userId);
                    row.put("userPicUrl", userPic(post.userId));
                    row.put("replyContent", post.message);
                    row.put("replyUserName", userName(post.userId));
                    row.put("replyTime", date(post.time));
                    row.put("userVip", vip(post.userId));
                    rows.add(row);
                }
                return Reply.ok(page(rows, request, "index"));
            }
            case "clearReplies": {
                int count = repliesTo(userId(request), request).size();
                cleared.put(userId(request), System.currentTimeMillis());
                return Reply.ok(count);
            }
            case "replyCount":
                return Reply.ok(repliesTo(userId(request), request).size());
            case "reply": {
                Topic topic = topic(intOr(request, "topicId"));
                String message = request.param("message");
                if (topic == null || userId(request) == 0) {
                    return Reply.refused(2, topic == null ? "no such topic" : "not logged in");
                }
                Post post = new Post();
                post.id = ++nextId;
                post.topicId = topic.id;
                post.userId = userId(request);
                post.message = message == null ? "" : message;
                post.replyId = "2".equals(request.param("replyType")) ? intOr(request, "replyId") : 0;
                post.time = System.currentTimeMillis();
                posts.add(post);
                return Reply.ok(post.id);
            }
            case "replyPictures": {
                Post post = post(intOr(request, "replayId"));
                if (post == null) {
                    return Reply.refused(2, "no such reply");
                }
                for (byte[] data : parts(request).values()) {
                    post.images.add(store(data, ".jpg"));
                }
                return Reply.ok(post.images.size());
            }
            case "replyAudio": {
                Post post = post(intOr(request, "replayId"));
                List<byte[]> parts = new ArrayList<>(parts(request).values());
                if (post == null || parts.isEmpty()) {
                    return Reply.refused(2, post == null ? "no such reply" : "no file");
                }
                post.audio = store(parts.get(0), ".aac");
                post.audioSecond = intOr(request, "second");
                return Reply.ok(post.audioSecond);
            }
            case "topicPictures": {
                StringBuilder html = new StringBuilder();
                for (byte[] data : parts(request).values()) {
                    html.append("<img src=\"").append(url(store(data, ".jpg"))).append("\"></img>");
                }
                return Reply.ok(html.toString());
            }
            case "publish": {
                String title = request.param("topic");
                Map<String, Object> category = category(intOr(request, "categoryId"));
                if (title == null || title.trim().isEmpty() || category == null || userId(request) == 0) {
                    return Reply.refused(2, category == null ? "no such category" : "title and user are needed");
                }
                String content = request.param("content") == null ? "" : request.param("content");
                Topic topic = addTopic(number(category, "id"), userId(request), title, content);
                Matcher matcher = IMG.matcher(content);
                while (matcher.find()) {
                    topic.images.add(matcher.group(1));
                }
                return Reply.ok(topic.id);
            }
            case "topicAudio": {
                Topic topic = topic(intOr(request, "topicId"));
                List<byte[]> parts = new ArrayList<>(parts(request).values());
                if (topic == null || parts.isEmpty()) {
                    return Reply.refused(2, topic == null ? "no such topic" : "no file");
                }
                topic.audio = url(store(parts.get(0), ".aac"));
                topic.audioSecond = intOr(request, "second");
                return Reply.ok(topic.audioSecond);
            }
            default:
                return Reply.notFound();
        }
    }

    /** The topic page the app's web view shows: the topic, then its replies with their pictures and voice clips. */
    private synchronized Reply page(Request request) {
        Topic topic = topic(intOr(request, "topicId"));
        if (topic == null) {
            return Reply.notFound();
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(topic.title)).append("</title></head><body><h1>").append(escape(topic.title))
                .append("</h1><p class=\"author\">").append(escape(userName(topic.userId))).append(' ').append(date(topic.time))
                .append("</p><div class=\"content\">").append(topic.content).append("</div>");
        if (topic.audio != null) {
            html.append("<audio src=\"").append(topic.audio).append("\" data-second=\"").append(topic.audioSecond).append("\"></audio>");
        }
        int floor = 0;
        for (Post post : replies(topic.id)) {
            html.append("<div class=\"reply\" data-floor=\"").append(++floor).append("\"><b>").append(escape(userName(post.userId)))
                    .append("</b> <p>").append(escape(post.message)).append("</p>");
            for (String image : post.images) {
                html.append("<img src=\"").append(url(image)).append("\"></img>");
            }
            if (post.audio != null) {
                html.append("<audio src=\"").append(url(post.audio)).append("\" data-second=\"").append(post.audioSecond).append("\"></audio>");
            }
            html.append("</div>");
        }
        html.append("</body></html>");
        return new Reply(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<Map<String, Object>> topicRows(List<Topic> list, int user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Topic topic : list) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", topic.id);
            row.put("title", topic.title);
            row.put("date", date(topic.time));
            row.put("userId", topic.userId);
            row.put("userName", userName(topic.userId));
            row.put("userImage", userPic(topic.userId));
            row.put("vip", vip(topic.userId));
            row.put("light", topic.light);
            row.put("top", topic.top);
            row.put("topicType", 0);
            row.put("isClass", 0);
            row.put("categoryName", category(topic.categoryId).get("category"));
            row.put("images", topic.images);
            row.put("upNum", topic.likes.size());
            row.put("upYet", topic.likes.contains(user) ? 1 : 0);
            row.put("viewNum", topic.views);
            List<Post> replies = replies(topic.id);
            row.put("replyNum", replies.size());
            List<Map<String, Object>> repliers = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (int i = replies.size() - 1; i >= 0 && repliers.size() < 3; i--) {
                int replier = replies.get(i).userId;
                if (seen.add(replier)) {
                    repliers.add(Map.of("userId", replier, "userName", userName(replier), "userImg", userPic(replier)));
                }
            }
            row.put("replyUsers", repliers);
            rows.add(row);
        }
        return rows;
    }

    /** Rows of "my" lists (own topics, favourites): replyType 1 when others replied since the user last read it. */
    private List<Map<String, Object>> myRows(List<Topic> list, int user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Topic topic : list) {
            List<Post> replies = replies(topic.id);
            long read = reads.getOrDefault(user, new HashMap<>()).getOrDefault(topic.id, 0L);
            int unseen = 0;
            for (Post post : replies) {
                if (post.userId != user && post.time > read) {
                    unseen = 1;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", topic.id);
            row.put("title", topic.title);
            row.put("content", topic.content);
            row.put("date", date(topic.time));
            row.put("userId", topic.userId);
            row.put("userName", userName(topic.userId));
            row.put("userImage", userPic(topic.userId));
            row.put("vip", vip(topic.userId));
            row.put("categoryId", topic.categoryId);
            row.put("groupName", category(topic.categoryId).get("category"));
            row.put("replyNum", replies.size());
            row.put("viewNum", topic.views);
            row.put("upNum", topic.likes.size());
            row.put("upYet", topic.likes.contains(user) ? 1 : 0);
            row.put("collectCount", topic.favourites.size());
            row.put("isCollect", topic.favourites.contains(user) ? 1 : 0);
            row.put("top", topic.top);
            row.put("light", topic.light);
            row.put("replyType", unseen);
            row.put("images", topic.images);
            rows.add(row);
        }
        return rows;
    }

    private List<Topic> own(Request request) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics) {
            if (topic.userId == userId(request) && inGroups(topic, request)) {
                list.add(topic);
            }
        }
        return sorted(list);
    }

    /** Replies by others to the user's topics since the user last cleared them, newest first. */
    private List<Post> repliesTo(int user, Request request) {
        List<Post> list = new ArrayList<>();
        long since = cleared.getOrDefault(user, 0L);
        for (Post post : posts) {
            Topic topic = topic(post.topicId);
            if (topic != null && topic.userId == user && post.userId != user && post.time > since && inGroups(topic, request)) {
                list.add(post);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private boolean repliedBy(int topicId, int userId) {
        for (Post post : posts) {
            if (post.topicId == topicId && post.userId == userId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the topic's group is one of the comma-separated groupIds (all groups when none are given). */
    private boolean inGroups(Topic topic, Request request) {
        String groupIds = request.param("groupIds");
        return groupIds == null || groupIds.isEmpty() || Arrays.asList(groupIds.split(",")).contains(String.valueOf(topic.groupId));
    }

    private static List<Topic> sorted(List<Topic> list) {
        list.sort((a, b) -> a.top != b.top ? Integer.compare(b.top, a.top) : Long.compare(b.time, a.time));
        return list;
    }

    private static <T> List<T> page(List<T> list, Request request, String indexParam) {
        int size = request.intParam("pageSize") == null ? 20 : request.intParam("pageSize");
        int index = request.intParam(indexParam) == null ? 1 : request.intParam(indexParam);
        int from = Math.max(0, (index - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The named files of a multipart body. */
    static Map<String, byte[]> parts(Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = request.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(mark))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            String data = part.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            parts.put(name.find() ? name.group(1) : "part" + parts.size(), data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Keeps a file on the file host; returns its path there. */
    public synchronized String store(byte[] data, String suffix) {
        String path = "forum/" + (++nextId) + suffix;
        files.put(path, data);
        return path;
    }

    private static String url(String path) {
        return path.startsWith("http") ? path : "http://" + FILE_HOSTS[0] + "/" + path;
    }

    private Post post(int id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private Map<String, Object> category(int id) {
        for (Map<String, Object> category : categories) {
            if (number(category, "id") == id) {
                return category;
            }
        }
        return null;
    }

    private String userName(int id) {
        Map<String, Object> user = users.get(id);
        return user != null ? (String) user.get("username") : "用户" + id;
    }

    private String userPic(int id) {
        Map<String, Object> user = users.get(id);
        return user != null ? (String) user.get("picUrl") : "";
    }

    private int vip(int id) {
        Map<String, Object> user = users.get(id);
        return user != null ? number(user, "vip") : 0;
    }

    private static int userId(Request request) {
        return intOr(request, "userId");
    }

    private static int intOr(Request request, String name) {
        Integer value = request.intParam(name);
        return value == null ? 0 : value;
    }

    private static int number(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).intValue();
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
