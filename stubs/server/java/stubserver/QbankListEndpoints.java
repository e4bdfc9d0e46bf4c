/*
 * Stub server (stubs/server): the question bank's endpoints of the list screens:
 * the sets, the records, bets and history, chapters, exam points, recitation. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/list/ (QbankModule.seed). See QbankModule.
 *
 * The bank's exam points (points.json, a tree by parentId), chapters with their sections
 * (chapters.json; a section is a paper of the answer screens' papers, type 2), the regions of the
 * real papers of past years (type 3) and the bets (5) (regions.json; region 0 is the national one)
 * and recitation entries by exam point (recites.json) are one subject's; its questions, and the
 * papers that hold them, are the answer screens' bank (QbankAnswerEndpoints). Per user: the wrong
 * set and the collection (question ids, newest first; sets.json; a hand-in adds its wrong
 * questions), the practice record (the user's answer sheets saved or handed in, as the answer
 * screens keep them), which also gives the user's progress in chapters, exam points and papers
 * (the questions answered of those each holds, and the latest sheet of its paper); which modules'
 * descriptions the user closed (describes.json: code/key); which recitation entries the user
 * collected and remembered.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class QbankListEndpoints {

    /** An exam point, or a chapter or section. */
    static class Node {
        long id;
        long parentId;
        String name;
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

    private final QbankModule module;
    private List<Node> points;
    private List<Node> chapters;
    private List<Region> regions;
    private List<Recite> recites;
    private Map<String, Map<String, String>> describes;
    /** set ("wrong", "collect") to user to question ids, newest first. */
    private Map<String, Map<Long, List<Long>>> sets;
    private final Map<String, Set<String>> closedDescribes = new HashMap<>();
    private final Map<String, Set<Long>> reciteMarks = new HashMap<>();
    private final List<String> exports = new ArrayList<>();

    QbankListEndpoints(QbankModule module) {
        this.module = module;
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
        chapters = QbankModule.seed("list/chapters.json", new TypeToken<List<Node>>() {}.getType());
        regions = QbankModule.seed("list/regions.json", new TypeToken<List<Region>>() {}.getType());
        recites = QbankModule.seed("list/recites.json", new TypeToken<List<Recite>>() {}.getType());
        describes = QbankModule.seed("list/describes.json", new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        sets = QbankModule.seed("list/sets.json", new TypeToken<Map<String, Map<Long, List<Long>>>>() {}.getType());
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
    synchronized boolean under(long pointId, long ancestor) {
        for (long id = pointId; id != 0; ) {
            if (id == ancestor) {
                return true;
            }
            long current = id;
            id = points.stream().filter(point -> point.id == current).map(point -> point.parentId).findFirst().orElse(0L);
        }
        return false;
    }

    /** The exam point's name, or null for no point. */
    synchronized String pointName(long id) {
        return points.stream().filter(point -> point.id == id).map(point -> point.name).findFirst().orElse(null);
    }

    /** Whether the bank's question (titleId) lies under the point. */
    private boolean questionUnder(long titleId, long pointId) {
        JsonObject question = module.answer.question(titleId);
        return question != null && under(question.get("pointId").getAsLong(), pointId);
    }

    private long countUnder(List<Long> set, long pointId) {
        return set.stream().filter(id -> questionUnder(id, pointId)).count();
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
    private List<JsonObject> titles(List<Long> set, long pointId) {
        List<JsonObject> titles = new ArrayList<>();
        for (long id : set) {
            JsonObject question = module.answer.question(id);
            if (question != null && (pointId == 0 || questionUnder(id, pointId))) {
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
        List<JsonObject> titles = titles(set, longParam(request, "pointId"));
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
        set.removeIf(id -> named.isEmpty() || named.stream().anyMatch(point -> questionUnder(id, point)));
        return QbankModule.ok(null);
    }

    /**
     * The answer screen's view of a set (type -447 the wrong set, -445 the collection; setId, or
     * userId, whose): a page (pageNum, 10 a page) of its questions under the point id (or all) as
     * a paper of one section on the user's sheet of the set (the answers saved there), with the
     * user's collected questions.
     */
    private synchronized Reply answerSetTitles(Request request) {
        List<Long> set = answerSet(request);
        if (set == null) {
            return QbankModule.refused("no such set");
        }
        List<JsonObject> all = titles(set, longParam(request, "id"));
        List<JsonObject> titles = new ArrayList<>();
        Map<Long, JsonObject> answers = module.answer.setSheet(request.param("type"), owner(request));
        for (JsonObject question : page(all, Math.max(1, longParam(request, "pageNum")), 10)) {
            JsonObject title = question.deepCopy();
            for (JsonObject part : QbankAnswerEndpoints.parts(title)) {
                JsonObject answer = answers.getOrDefault(part.get("titleId").getAsLong(), new JsonObject());
                answer.entrySet().forEach(field -> part.add(field.getKey(), field.getValue()));
            }
            titles.add(title);
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("typeName", "-445".equals(request.param("type")) ? "我的收藏" : "我的错题");
        section.put("titles", titles);
        Map<String, Object> paper = new LinkedHashMap<>();
        paper.put("userPaperId", QbankAnswerEndpoints.setSheetId(request.param("type"), owner(request)));
        paper.put("name", section.get("typeName"));
        paper.put("totalCount", all.size());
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

    /** Puts the question first in the user's wrong set (a hand-in's wrong answer). */
    synchronized void addWrong(long userId, long titleId) {
        List<Long> wrong = sets.get("wrong").computeIfAbsent(userId, user -> new ArrayList<>());
        wrong.remove((Long) titleId);
        wrong.add(0, titleId);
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
            for (String point : ids.split(",")) {
                if (!point.isEmpty() && questionUnder(id, Long.parseLong(point))) {
                    text.append(module.answer.question(id).get("des").getAsString().replaceAll("<[^>]*>", "")).append('\n');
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

    /** A page of the user's records (the sheets saved or handed in), newest first. */
    private Reply recordList(Request request) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (JsonObject sheet : module.answer.sheetsOf(longParam(request, "userId"))) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("paperId", sheet.get("paperId").getAsString());
            record.put("userPaperId", sheet.get("userPaperId").getAsString());
            record.put("paperName", sheet.get("name").getAsString());
            record.put("paperType", sheet.get("paperType").getAsInt());
            record.put("status", sheet.get("status").getAsInt());
            record.put("doneCount", QbankAnswerEndpoints.answered(sheet).size());
            record.put("titleCount", sheet.get("totalCount").getAsInt());
            record.put("time", sheet.get("time").getAsString());
            records.add(record);
        }
        return QbankModule.ok(page(records, request));
    }

    /** Clears the user's records of the module (code: its paper type). */
    private Reply pointClearRecords(Request request) {
        module.answer.clear(longParam(request, "userId"), (int) longParam(request, "code"));
        return QbankModule.ok(null);
    }

    /** The user's progress, read once for the rows of a list: the user's sheets, newest first, and the questions answered on them. */
    private class Progress {
        final List<JsonObject> sheets;
        final Set<Long> answered;

        Progress(long userId) {
            sheets = module.answer.sheetsOf(userId);
            answered = new HashSet<>();
            sheets.forEach(sheet -> answered.addAll(QbankAnswerEndpoints.answered(sheet)));
        }

        /**
         * A node (an exam point, a section, a paper) with the user's progress of it: of the
         * questions it holds (leaves), those the user answered, and the latest sheet of its paper
         * (status, sheet).
         */
        Map<String, Object> row(long id, long parentId, String name, List<Long> leaves) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("parentId", parentId);
            row.put("name", name);
            row.put("titleCount", leaves.size());
            row.put("doneCount", leaves.stream().filter(answered::contains).count());
            JsonObject sheet = sheets.stream().filter(own -> own.get("paperId").getAsString().equals(String.valueOf(id))).findFirst().orElse(null);
            row.put("status", sheet == null ? -1 : sheet.get("status").getAsInt());
            row.put("userPaperId", sheet == null ? null : sheet.get("userPaperId").getAsString());
            return row;
        }
    }

    /** A page of the papers of that type in the region (cityCode, 0 or less: the national ones), with the user's progress. */
    private synchronized Reply paperList(Request request) {
        int type = (int) longParam(request, "type");
        int cityCode = (int) Math.max(0, longParam(request, "cityCode"));
        List<Map<String, Object>> found = new ArrayList<>();
        Progress progress = new Progress(longParam(request, "userId"));
        for (JsonObject paper : module.answer.papers(type, cityCode)) {
            String id = paper.get("id").getAsString();
            found.add(progress.row(Long.parseLong(id), 0, paper.get("name").getAsString(), module.answer.leaves(id)));
        }
        return QbankModule.ok(Map.of("papers", page(found, request)));
    }

    /** The regions that have papers of that type. */
    private synchronized Reply paperTerrains(Request request) {
        int type = (int) longParam(request, "type");
        List<Region> found = new ArrayList<>();
        for (Region region : regions) {
            if (!module.answer.papers(type, region.cityCode).isEmpty()) {
                found.add(region);
            }
        }
        return QbankModule.ok(found);
    }

    /** Level 1: the chapters with the user's progress (their sections' sums); level 2: the chapter chapterId with its sections (none for 0). */
    private synchronized Reply chapterList(Request request) {
        Progress progress = new Progress(longParam(request, "userId"));
        long chapterId = longParam(request, "chapterId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Node chapter : chapters) {
            boolean asked = longParam(request, "level") == 1 ? chapter.parentId == 0 : chapter.id == chapterId && chapterId != 0;
            if (!asked) {
                continue;
            }
            List<Map<String, Object>> sections = new ArrayList<>();
            List<Long> leaves = new ArrayList<>();
            for (Node section : chapters) {
                if (section.parentId == chapter.id) {
                    List<Long> questions = module.answer.leaves(String.valueOf(section.id));
                    sections.add(progress.row(section.id, section.parentId, section.name, questions));
                    leaves.addAll(questions);
                }
            }
            Map<String, Object> row = progress.row(chapter.id, chapter.parentId, chapter.name, leaves);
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
        Progress progress = new Progress(longParam(request, "userId"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Node point : points) {
            if (point.parentId == longParam(request, "id")) {
                List<Long> leaves = new ArrayList<>();
                module.answer.bank().stream().filter(question -> under(question.get("pointId").getAsLong(), point.id))
                        .forEach(question -> leaves.addAll(QbankAnswerEndpoints.leaves(question)));
                Map<String, Object> row = progress.row(point.id, point.parentId, point.name, leaves);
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
