/*
 * Stub server (stubs/server): the live-class schedule host. Each sku has its classes (seeded from
 * data/zhibo/schedule.json as a day offset from today with "HH:mm" times, or "-M", M minutes
 * before now but not before the day began) and its ads. A list request answers the classes of
 * today (type 1) or of the days ahead (type 0, up to `day` days), with their day, their times,
 * their state at this moment and how many have booked them; a signed subscribe request books the
 * class for the install that signs it, or cancels its booking.
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZhiboModule {

    private static final String[] HOSTS = {"api.edu-platform.example", "api.sectest.edu-platform.example",
            "api.rd.edu-platform.example"};
    private static final int LIVE = 0;
    private static final int LATER = 1;
    private static final int ENDED = 2;

    private final Map<Integer, List<Map<String, Object>>> classes = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> ads = new HashMap<>();
    /** The installs (their signing tokens) that have booked each class. */
    private final Map<Integer, Set<String>> bookings = new HashMap<>();

    ZhiboModule(StubServer server) {
        server.route(HOSTS, "/duiaApp/getRecentlyLiveListBySku", this::liveList);
        server.route(HOSTS, "/duiaApp/getSubscribeNum", this::subscribe);
        server.route(HOSTS, "/appMsg/getMsgsBySkuIdAndAppType", this::msgs);
    }

    synchronized void reset() {
        classes.clear();
        ads.clear();
        bookings.clear();
        Map<String, Map<Integer, List<Map<String, Object>>>> seed = new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(
                new String(StubServer.seed("zhibo/schedule.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<Integer, List<Map<String, Object>>>>>() {}.getType());
        classes.putAll(seed.get("classes"));
        ads.putAll(seed.get("ads"));
    }

    /**
     * The sku's classes: each with id, liveId, skuName, courseId, title, teacherId, teacherName,
     * picTeacher, recordRoomId, peopleNum, and its day (offset from today) with startTime and endTime.
     */
    public synchronized void setClasses(int skuId, List<Map<String, Object>> list) {
        classes.put(skuId, list);
    }

    public synchronized Set<String> bookings(int classId) {
        return new HashSet<>(bookings.getOrDefault(classId, new HashSet<>()));
    }

    private synchronized Reply liveList(Request request) {
        Integer sku = request.intParam("sku");
        Integer type = request.intParam("type");
        if (sku == null || type == null || request.intParam("appType") == null) {
            return Reply.refused(1, "sku, type and appType are needed");
        }
        int lastDay = type == 1 ? 0 : request.intParam("day") == null ? 7 : request.intParam("day");
        int firstDay = type == 1 ? 0 : 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int day = firstDay; day <= lastDay; day++) {
            for (Map<String, Object> seed : classes.getOrDefault(sku, new ArrayList<>())) {
                if (((Number) seed.get("day")).intValue() == day) {
                    list.add(schedule(sku, seed, day));
                }
            }
        }
        List<Map<String, Object>> blocks = new ArrayList<>();
        if (!list.isEmpty()) {
            blocks.add(Map.of("list", list));
        }
        return Reply.ok(blocks);
    }

    private Map<String, Object> schedule(int sku, Map<String, Object> seed, int day) {
        Map<String, Object> vedio = new LinkedHashMap<>(seed);
        vedio.remove("day");
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DAY_OF_MONTH, day);
        long now = System.currentTimeMillis();
        int startMinute = minutes((String) seed.get("startTime"), now - date.getTimeInMillis());
        int endMinute = minutes((String) seed.get("endTime"), now - date.getTimeInMillis());
        long start = date.getTimeInMillis() + startMinute * 60000L;
        long end = date.getTimeInMillis() + endMinute * 60000L;
        vedio.put("startTime", String.format("%02d:%02d", startMinute / 60, startMinute % 60));
        vedio.put("endTime", String.format("%02d:%02d", endMinute / 60, endMinute % 60));
        int id = ((Number) seed.get("id")).intValue();
        vedio.put("skuId", sku);
        vedio.put("rightDate", String.valueOf(date.getTimeInMillis()));
        vedio.put("states", now < start ? LATER : now < end ? LIVE : ENDED);
        vedio.put("peopleNum", ((Number) seed.get("peopleNum")).intValue() + bookings.getOrDefault(id, new HashSet<>()).size());
        return vedio;
    }

    /** The minute of the day of a time "HH:mm", or "-M" (M minutes before sinceDayBegan, at least 0). */
    private static int minutes(String hhmm, long sinceDayBegan) {
        if (hhmm.startsWith("-")) {
            return (int) Math.max(0, sinceDayBegan / 60000 + Integer.parseInt(hhmm));
        }
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private synchronized Reply subscribe(Request request) {
        if (!request.signed()) {
            return Reply.refused(2, "the request is not signed");
        }
        Integer id = request.intParam("liveCourseId");
        boolean known = false;
        for (List<Map<String, Object>> list : classes.values()) {
            for (Map<String, Object> seed : list) {
                known |= id != null && id == ((Number) seed.get("id")).intValue();
            }
        }
        if (!known) {
            return Reply.refused(1, "no such class");
        }
        Set<String> booked = bookings.computeIfAbsent(id, k -> new HashSet<>());
        String token = request.headers.getFirst("token");
        if (!booked.remove(token)) {
            booked.add(token);
        }
        return Reply.ok(booked.size());
    }

    private synchronized Reply msgs(Request request) {
        Integer sku = request.intParam("skuId");
        if (sku == null || request.intParam("appType") == null) {
            return Reply.refused(1, "skuId and appType are needed");
        }
        return Reply.ok(ads.getOrDefault(sku, new ArrayList<>()));
    }
}
