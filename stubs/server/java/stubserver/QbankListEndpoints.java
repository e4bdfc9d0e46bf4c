/*
 * Stub server (stubs/server): the question bank's endpoints of the list screens (issue 19):
 * the sets, the records, bets and history, chapters, exam points, recitation. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/list/ (QbankModule.seed). See QbankModule.
 *
 * The bank's exam points (points.json, a tree by parentId), its questions, each under one point
 * (questions.json), chapters with their sections (chapters.json), papers by kind (3: real papers
 * of past years, 5: the bets) and region (papers.json, regions.json; region 0 is the national
 * one) and recitation entries by exam point (recites.json) are one subject's. Per user: the wrong
 * set and the collection (question ids, newest first; sets.json), the practice record (papers
 * the user did, with their answer sheet and status: 100 handed in, -1 left midway; records.json),
 * which also gives the user's progress in chapters (paper type 2, a section's id), exam points
 * (21, a point's id) and papers (3 or 5, a paper's id); which modules' descriptions the user closed
 * (describes.json: code/key); which recitation entries the user collected and remembered.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class QbankListEndpoints {

    /** An exam point, a chapter or section (titleCount: its questions), a paper (type, cityCode) or a recitation entry. */
    static class Node {
        long id;
        long parentId;
        String name;
        int titleCount;
        int type;
        int cityCode;
    }

    static class Question {
        long titleId;
        long pointId;
        int typeModel;
        String typeName;
        String des;
        List<String> options;
        List<String> answers;
    }

    static class Record {
        long userId;
        String paperId;
        String userPaperId;
        String paperName;
        int paperType;
        int status;
        int doneCount;
        int titleCount;
        String time;
    }

    static class Region {
        int cityCode;
        String cityName;
    }

    static class Recite {
        long entryId;
        long examPointId;
        String entryInfo;
        String filInfo;
    }

    private List<Node> points;
    private Map<Long, Question> questions;
    private List<Node> chapters;
    private List<Node> papers;
    private List<Region> regions;
    private List<Recite> recites;
    private Map<String, Map<String, String>> describes;
    /** set ("wrong", "collect") to user to question ids, newest first. */
    private Map<String, Map<Long, List<Long>>> sets;
    private List<Record> records;
    private final Map<String, Set<String>> closedDescribes = new HashMap<>();
    private final Map<String, Set<Long>> reciteMarks = new HashMap<>();
    private final List<String> exports = new ArrayList<>();

    QbankListEndpoints(QbankModule module) {
        module.route("/set/points", this::setPoints);
        module.route("/set/titles", this::setTitles);
        module.route("/set/clear", this::setClear);
        module.route("/set/export", this::setExport);
        module.route("/wrongset/titles", this::answerSetTitles);
        module.route("/wrongset/remove", this::answerSetRemove);
        module.route("/set/exported", this::setExported);
        module.route("/record/list", this::recordList);
        module.route("/paper/list", this::paperList);
        module.route("/paper/terrains", this::paperTerrains);
        module.route("/chapter/list", this::chapterList);
        module.route("/point/list", this::pointList);
        module.route("/point/clearRecords", this::pointClearRecords);
        module.route("/describe/get", this::describeGet);
        module.route("/describe/close", this::describeClose);
        module.route("/recite/aiPoint", request -> reciteList(request, false));
        module.route("/recite/wrong", request -> reciteList(request, true));
        module.route("/recite/collect", request -> reciteMark(request, "collect"));
        module.route("/recite/remember", request -> reciteMark(request, "remember"));
    }

    synchronized void reset() {
        points = QbankModule.seed("list/points.json", new TypeToken<List<Node>>() {}.getType());
        questions = new LinkedHashMap<>();
        for (Question question : QbankModule.<List<Question>>seed("list/questions.json", new TypeToken<List<Question>>() {}.getType())) {
            questions.put(question.titleId, question);
        }
        chapters = QbankModule.seed("list/chapters.json", new TypeToken<List<Node>>() {}.getType());
        papers = QbankModule.seed("list/papers.json", new TypeToken<List<Node>>() {}.getType());
        regions = QbankModule.seed("list/regions.json", new TypeToken<List<Region>>() {}.getType());
        recites = QbankModule.seed("list/recites.json", new TypeToken<List<Recite>>() {}.getType());
        describes = QbankModule.seed("list/describes.json", new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        sets = QbankModule.seed("list/sets.json", new TypeToken<Map<String, Map<Long, List<Long>>>>() {}.getType());
        records = QbankModule.seed("list/records.json", new TypeToken<List<Record>>() {}.getType());
        closedDescribes.clear();
        reciteMarks.clear();
        exports.clear();
    }

    private static long longParam(Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static <T> List<T> page(List<T> all, Request request) {
        return page(all, longParam(request, "pageNum"), longParam(request, "pageSize"));
    }

    /** The page pageNum (from 1) of pageSize items. */
    private static <T> List<T> page(List<T> all, long pageNum, long pageSize) {
        int size = (int) Math.max(1, pageSize);
        int from = (int) Math.max(0, pageNum - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    // The question sets.

    /** The user's set named by the request ("set", "userId"), refused for another name. */
    private List<Long> set(Request request) {
        Map<Long, List<Long>> users = sets.get(request.param("set"));
        return users == null ? null : users.computeIfAbsent(longParam(request, "userId"), user -> new ArrayList<>());
    }

    /** Whether the point is that one or lies under it. */
    private boolean under(long pointId, long ancestor) {
        for (long id = pointId; id != 0; ) {
            if (id == ancestor) {
                return true;
            }
            long current = id;
            id = points.stream().filter(point -> point.id == current).map(point -> point.parentId).findFirst().orElse(0L);
        }
        return false;
    }

    private long countUnder(List<Long> set, long pointId) {
        return set.stream().filter(id -> questions.containsKey(id) && under(questions.get(id).pointId, pointId)).count();
    }

    /** The sub-points of parentId (0: the first level) that hold questions of the set, with how many. */
    private synchronized Reply setPoints(Request request) {
        List<Long> set = set(request);
        if (set == null) {
            return QbankModule.refused("no such set");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Node point : points) {
            long count = point.parentId == longParam(request, "parentId") ? countUnder(set, point.id) : 0;
            if (count > 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", point.id);
                row.put("parentId", point.parentId);
                row.put("name", point.name);
                row.put("count", count);
                row.put("hasChildren", points.stream().anyMatch(child -> child.parentId == point.id && countUnder(set, child.id) > 0));
                found.add(row);
            }
        }
        return QbankModule.ok(found);
    }

    /** The set's questions under the point (0: all), newest first. */
    private List<Question> titles(List<Long> set, long pointId) {
        List<Question> titles = new ArrayList<>();
        for (long id : set) {
            Question question = questions.get(id);
            if (question != null && (pointId == 0 || under(question.pointId, pointId))) {
                titles.add(question);
            }
        }
        return titles;
    }

    /** A page of the set's questions (those under pointId, if given): newest first, or ("random") in the user's own shuffled order. */
    private synchronized Reply setTitles(Request request) {
        List<Long> set = set(request);
        if (set == null) {
            return QbankModule.refused("no such set");
        }
        List<Question> titles = titles(set, longParam(request, "pointId"));
        if ("random".equals(request.param("order"))) {
            Collections.shuffle(titles, new Random(longParam(request, "userId")));
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("titleCount", titles.size());
        entity.put("titles", page(titles, request));
        return QbankModule.ok(entity);
    }

    /** Clears the set: the questions under the points named (chapterIds, topicId, subId), or all of them when none is. */
    private synchronized Reply setClear(Request request) {
        List<Long> set = set(request);
        if (set == null) {
            return QbankModule.refused("删除失败");
        }
        List<Long> named = new ArrayList<>();
        for (String name : new String[]{"chapterIds", "topicId", "subId"}) {
            if (longParam(request, name) != 0) {
                named.add(longParam(request, name));
            }
        }
        set.removeIf(id -> named.isEmpty() || named.stream().anyMatch(point -> questions.containsKey(id) && under(questions.get(id).pointId, point)));
        return QbankModule.ok(null);
    }

    /**
     * The answer screen's view of a set (type -447 the wrong set, -445 the collection; setId, or
     * userId, whose): a page (pageNum, 10 a page) of its questions under the point id (or all) as
     * a paper of one section, with the user's collected questions.
     */
    private synchronized Reply answerSetTitles(Request request) {
        List<Long> set = answerSet(request);
        if (set == null) {
            return QbankModule.refused("no such set");
        }
        List<Question> titles = titles(set, longParam(request, "id"));
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("typeName", "-445".equals(request.param("type")) ? "我的收藏" : "我的错题");
        section.put("titles", page(titles, Math.max(1, longParam(request, "pageNum")), 10));
        Map<String, Object> paper = new LinkedHashMap<>();
        paper.put("name", section.get("typeName"));
        paper.put("totalCount", titles.size());
        paper.put("titleTypes", List.of(section));
        paper.put("collectIds", sets.get("collect").getOrDefault(owner(request), List.of()));
        return QbankModule.ok(paper);
    }

    /** Takes the question titleId out of the set the answer screen shows. */
    private synchronized Reply answerSetRemove(Request request) {
        List<Long> set = answerSet(request);
        if (set == null || !set.remove((Long) longParam(request, "titleId"))) {
            return QbankModule.refused("移出失败");
        }
        return QbankModule.ok("");
    }

    private long owner(Request request) {
        String setId = request.param("setId");
        return setId == null || setId.isEmpty() ? longParam(request, "userId") : Long.parseLong(setId);
    }

    private List<Long> answerSet(Request request) {
        Map<Long, List<Long>> users = sets.get("-445".equals(request.param("type")) ? "collect" : "-447".equals(request.param("type")) ? "wrong" : "");
        return users == null ? null : users.computeIfAbsent(owner(request), user -> new ArrayList<>());
    }

    /** The user's collected questions, newest first (the answer screen's collect icon). */
    synchronized List<Long> collected(String userId) {
        return new ArrayList<>(sets.get("collect").getOrDefault(Long.parseLong(userId), List.of()));
    }

    /** Collects the question for the user (newest first), or lets it go (the answer screen's collect icon). */
    synchronized void collect(String userId, long titleId, boolean collect) {
        List<Long> collection = sets.get("collect").computeIfAbsent(Long.parseLong(userId), user -> new ArrayList<>());
        collection.remove((Long) titleId);
        if (collect) {
            collection.add(0, titleId);
        }
    }

    /** Exports the user's wrong questions under the points named (pointIds, comma separated): a document at the address answered. */
    private synchronized Reply setExport(Request request) {
        Map<Long, List<Long>> users = sets.get("wrong");
        List<Long> set = users.getOrDefault(longParam(request, "userId"), List.of());
        StringBuilder text = new StringBuilder();
        String ids = request.param("pointIds") == null ? "" : request.param("pointIds");
        for (long id : set) {
            Question question = questions.get(id);
            for (String point : ids.split(",")) {
                if (question != null && !point.isEmpty() && under(question.pointId, Long.parseLong(point))) {
                    text.append(question.des.replaceAll("<[^>]*>", "")).append('\n');
                    break;
                }
            }
        }
        if (text.length() == 0) {
            return QbankModule.refused("所选考点没有错题");
        }
        exports.add(text.toString());
        Map<String, Object> export = new LinkedHashMap<>();
        export.put("url", "http://api.qbank.example/set/exported?id=" + exports.size());
        export.put("name", "错题导出" + exports.size());
        return QbankModule.ok(export);
    }

    private synchronized Reply setExported(Request request) {
        int id = (int) longParam(request, "id");
        if (id < 1 || id > exports.size()) {
            return Reply.notFound();
        }
        return new Reply(200, "text/plain;charset=UTF-8", exports.get(id - 1).getBytes(StandardCharsets.UTF_8));
    }

    // The practice record and progress.

    private List<Record> recordsOf(long userId) {
        List<Record> own = new ArrayList<>();
        for (Record record : records) {
            if (record.userId == userId) {
                own.add(record);
            }
        }
        own.sort(Comparator.comparing((Record record) -> record.time).reversed());
        return own;
    }

    /** The user's latest record of that paper, or null. */
    private Record progress(long userId, int paperType, long paperId) {
        for (Record record : recordsOf(userId)) {
            if (record.paperType == paperType && record.paperId.equals(String.valueOf(paperId))) {
                return record;
            }
        }
        return null;
    }

    /** A page of the user's records, newest first. */
    private synchronized Reply recordList(Request request) {
        return QbankModule.ok(page(recordsOf(longParam(request, "userId")), request));
    }

    /** Clears the user's records of the module (code: its paper type). */
    private synchronized Reply pointClearRecords(Request request) {
        long userId = longParam(request, "userId");
        int code = (int) longParam(request, "code");
        records.removeIf(record -> record.userId == userId && record.paperType == code);
        return QbankModule.ok(null);
    }

    /** A node with the user's progress of it as a paper of that type: done questions, status, answer sheet. */
    private Map<String, Object> withProgress(Node node, long userId, int paperType) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", node.id);
        row.put("parentId", node.parentId);
        row.put("name", node.name);
        row.put("titleCount", node.titleCount);
        Record record = progress(userId, paperType, node.id);
        row.put("doneCount", record == null ? 0 : record.doneCount);
        row.put("status", record == null ? -1 : record.status);
        row.put("userPaperId", record == null ? null : record.userPaperId);
        return row;
    }

    /** A page of the papers of that type in the region (cityCode, 0 or less: the national ones), with the user's progress. */
    private synchronized Reply paperList(Request request) {
        int type = (int) longParam(request, "type");
        int cityCode = (int) Math.max(0, longParam(request, "cityCode"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Node paper : papers) {
            if (paper.type == type && paper.cityCode == cityCode) {
                found.add(withProgress(paper, longParam(request, "userId"), type));
            }
        }
        return QbankModule.ok(Map.of("papers", page(found, request)));
    }

    /** The regions that have papers of that type. */
    private synchronized Reply paperTerrains(Request request) {
        int type = (int) longParam(request, "type");
        List<Region> found = new ArrayList<>();
        for (Region region : regions) {
            if (papers.stream().anyMatch(paper -> paper.type == type && paper.cityCode == region.cityCode)) {
                found.add(region);
            }
        }
        return QbankModule.ok(found);
    }

    /** Level 1: the chapters with the user's progress (their sections' sums); level 2: the chapter chapterId with its sections (none for 0). */
    private synchronized Reply chapterList(Request request) {
        long userId = longParam(request, "userId");
        long chapterId = longParam(request, "chapterId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Node chapter : chapters) {
            boolean asked = longParam(request, "level") == 1 ? chapter.parentId == 0 : chapter.id == chapterId && chapterId != 0;
            if (!asked) {
                continue;
            }
            List<Map<String, Object>> sections = new ArrayList<>();
            int titles = 0;
            int done = 0;
            for (Node section : chapters) {
                if (section.parentId == chapter.id) {
                    Map<String, Object> row = withProgress(section, userId, 2);
                    sections.add(row);
                    titles += section.titleCount;
                    done += (int) row.get("doneCount");
                }
            }
            Map<String, Object> row = withProgress(chapter, userId, 2);
            row.put("titleCount", titles);
            row.put("doneCount", done);
            if (longParam(request, "level") != 1) {
                row.put("paperList", sections);
            }
            found.add(row);
        }
        if (longParam(request, "level") != 1 && chapterId != 0 && found.isEmpty()) {
            return QbankModule.refused("no such chapter");
        }
        return QbankModule.ok(found);
    }

    /** The sub-points of a point (id, 0: the first level) with the user's progress of each (paper type 21). */
    private synchronized Reply pointList(Request request) {
        long userId = longParam(request, "userId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Node point : points) {
            if (point.parentId == longParam(request, "id")) {
                Map<String, Object> row = withProgress(point, userId, 21);
                row.put("lastDoStatus", row.remove("status"));
                row.put("lastDoUserPaperId", row.remove("userPaperId"));
                row.put("hasChildren", points.stream().anyMatch(child -> child.parentId == point.id));
                found.add(row);
            }
        }
        return QbankModule.ok(found);
    }

    // The modules' descriptions.

    /** The module's description (code, key) while the user has not closed it. */
    private synchronized Reply describeGet(Request request) {
        String module = request.param("code") + "/" + request.param("key");
        Map<String, String> describe = describes.get(module);
        if (describe == null || closedDescribes.getOrDefault(request.param("userId"), Set.of()).contains(module)) {
            return QbankModule.ok(null);
        }
        Map<String, Object> entity = new LinkedHashMap<>(describe);
        entity.put("state", 200);
        return QbankModule.ok(entity);
    }

    private synchronized Reply describeClose(Request request) {
        closedDescribes.computeIfAbsent(request.param("userId"), user -> new HashSet<>())
                .add(request.param("code") + "/" + request.param("key"));
        return QbankModule.ok(null);
    }

    // Recitation.

    private Set<Long> marks(Request request, String mark) {
        return reciteMarks.computeIfAbsent(request.param("userId") + "/" + mark, key -> new HashSet<>());
    }

    /** The entries of the exam point aiPointId with the user's marks; only those not yet remembered if asked. */
    private synchronized Reply reciteList(Request request, boolean notRemembered) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Recite recite : recites) {
            boolean remembered = marks(request, "remember").contains(recite.entryId);
            if (recite.examPointId == longParam(request, "aiPointId") && !(notRemembered && remembered)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("entryId", recite.entryId);
                row.put("examPointId", recite.examPointId);
                row.put("entryInfo", recite.entryInfo);
                row.put("filInfo", recite.filInfo);
                row.put("whetherCollect", marks(request, "collect").contains(recite.entryId) ? 1 : 0);
                row.put("whetherRember", remembered ? 1 : 0);
                found.add(row);
            }
        }
        return QbankModule.ok(Map.of("reciteDetailList", found));
    }

    /** Marks the entry lemmaId (type 1) or unmarks it (type 0): collected or remembered; answers the mark now. */
    private synchronized Reply reciteMark(Request request, String mark) {
        long entryId = longParam(request, "lemmaId");
        if (recites.stream().noneMatch(recite -> recite.entryId == entryId) || request.param("type") == null) {
            return QbankModule.refused("no such entry");
        }
        if (longParam(request, "type") == 1) {
            marks(request, mark).add(entryId);
        } else {
            marks(request, mark).remove(entryId);
        }
        return QbankModule.ok(marks(request, mark).contains(entryId) ? 1 : 0);
    }
}
