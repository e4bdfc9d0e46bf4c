/*
 * Stub server (stubs/server): the question bank's endpoints of the answer screens (issue 18):
 * papers, answers, handing in. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/answer/ (QbankModule.seed). See QbankModule.
 *
 * A paper (papers.json: id, type, the subject of a fast training, sections of questions) is
 * answered on an answer sheet (userPaperId) that the first request of the paper opens: the user's
 * answers, marks and time, status -1 new, 2 saved midway, 100 handed in (graded: each answered
 * question right, status 1, or wrong, 0; a written one as the user rated it). A sheet handed in is
 * only read; answering its paper again opens a new sheet.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class QbankAnswerEndpoints {

    private JsonArray papers;
    private final Map<String, JsonObject> sheets = new LinkedHashMap<>();
    private final QbankModule module;

    QbankAnswerEndpoints(QbankModule module) {
        this.module = module;
        module.route("/paper/titles", this::titles);
        module.route("/paper/submit", this::submit);
        module.route("/title/answer", this::answer);
        module.route("/title/mark", this::mark);
        module.route("/title/collect", this::collect);
    }

    synchronized void reset() {
        papers = QbankModule.seed("answer/papers.json", JsonArray.class);
        sheets.clear();
    }

    /** A paper's questions on the user's sheet: the sheet named (userPaperId, or id), else a new one of the paper (id, or a fast training of the subject). */
    private synchronized Reply titles(Request request) {
        JsonObject sheet = sheet(request.param("userPaperId"));
        if (sheet == null) {
            sheet = sheet(request.param("id"));
        }
        if (sheet != null && sheet.get("status").getAsInt() == 100 && "-1".equals(request.param("status"))) {
            sheet = open(paper(sheet.get("paperId").getAsString()), request);
        } else if (sheet == null) {
            JsonObject paper = null;
            for (JsonElement element : papers) {
                JsonObject candidate = element.getAsJsonObject();
                boolean fast = "12".equals(request.param("type")) && candidate.get("type").getAsInt() == 12
                        && candidate.has("subjectId") && candidate.get("subjectId").getAsString().equals(request.param("subjectId"));
                if (fast || candidate.get("id").getAsString().equals(request.param("id"))) {
                    paper = candidate;
                }
            }
            if (paper == null) {
                return QbankModule.refused("no such paper");
            }
            sheet = open(paper, request);
        }
        JsonObject answer = sheet.deepCopy();
        answer.remove("paperId");
        answer.remove("userId");
        answer.remove("subjectId");
        JsonArray collected = new JsonArray();
        for (Long id : module.lists.collected(sheet.get("userId").getAsString())) {
            collected.add(id);
        }
        answer.add("collectIds", collected);
        return QbankModule.ok(answer);
    }

    private JsonObject paper(String id) {
        for (JsonElement element : papers) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject sheet(String id) {
        return id == null ? null : sheets.get(id);
    }

    private JsonObject open(JsonObject paper, Request request) {
        JsonObject sheet = new JsonObject();
        String id = String.valueOf(5001 + sheets.size());
        String userId = request.param("userId");
        sheet.addProperty("userPaperId", id);
        sheet.addProperty("paperId", paper.get("id").getAsString());
        sheet.addProperty("userId", userId == null ? "0" : userId);
        // the subject whose figures (the home's) the sheet's answers count in, where it is known
        String subjectId = paper.has("subjectId") ? paper.get("subjectId").getAsString() : request.param("subjectId");
        if (subjectId != null && !subjectId.isEmpty()) {
            sheet.addProperty("subjectId", subjectId);
        }
        sheet.addProperty("name", paper.get("name").getAsString());
        sheet.addProperty("status", -1);
        sheet.addProperty("useTime", 0);
        sheet.addProperty("limitTime", paper.get("limitTime").getAsLong());
        sheet.addProperty("lastDoTitleId", 0);
        sheet.add("titleTypes", paper.get("titleTypes").deepCopy());
        int count = 0;
        for (JsonObject title : questions(sheet)) {
            count += title.get("typeModel").getAsInt() == 4 ? 0 : 1;
        }
        sheet.addProperty("totalCount", count);
        sheets.put(id, sheet);
        return sheet;
    }

    /** Every question and sub-question of the sheet. */
    private static Iterable<JsonObject> questions(JsonObject sheet) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement type : sheet.getAsJsonArray("titleTypes")) {
            for (JsonElement title : type.getAsJsonObject().getAsJsonArray("titles")) {
                all.add(title.getAsJsonObject());
                if (title.getAsJsonObject().has("childTitles")) {
                    for (JsonElement child : title.getAsJsonObject().getAsJsonArray("childTitles")) {
                        all.add(child.getAsJsonObject());
                    }
                }
            }
        }
        return all;
    }

    private static JsonObject question(JsonObject sheet, long titleId) {
        for (JsonObject title : questions(sheet)) {
            if (title.get("titleId").getAsLong() == titleId) {
                return title;
            }
        }
        return null;
    }

    /** Takes one answer ({titleId, userAnswers, status, userScore, useTime}) into the sheet; graded when asked. */
    private static JsonObject take(JsonObject sheet, JsonObject answer, boolean grade) {
        JsonObject title = question(sheet, answer.get("titleId").getAsLong());
        if (title == null) {
            return null;
        }
        for (String key : new String[]{"userAnswers", "status", "userScore", "useTime"}) {
            if (answer.has(key)) {
                title.add(key, answer.get(key));
            }
        }
        int type = title.get("typeModel").getAsInt();
        if (grade && type != 4) {
            JsonElement user = title.get("userAnswers");
            boolean answered = user != null && user.isJsonArray() && user.getAsJsonArray().size() > 0;
            boolean rated = title.has("userScore") && title.get("userScore").getAsDouble() > -1;
            if (type == 6 || type == 10) {
                if (rated) {
                    title.addProperty("status", title.get("userScore").getAsDouble() == title.get("score").getAsDouble() ? 1 : 0);
                }
            } else if (answered) {
                title.addProperty("status", user.equals(title.get("answers")) ? 1 : 0);
            } else {
                title.addProperty("status", -1);
            }
        }
        return title;
    }

    /** Saves (status 2) or hands in (3) the sheet's answers, with its time and the question the user was on. */
    private synchronized Reply submit(Request request) {
        JsonObject sheet = sheet(request.param("userPaperId"));
        if (sheet == null) {
            return QbankModule.refused("no such paper");
        }
        if (sheet.get("status").getAsInt() == 100) {
            return QbankModule.refused("试卷重复提交");
        }
        boolean handIn = "3".equals(request.param("status"));
        if (!handIn && !"2".equals(request.param("status"))) {
            return QbankModule.refused("status is 2 (save) or 3 (hand in)");
        }
        JsonArray answers = request.param("answers") == null ? new JsonArray() : JsonParser.parseString(request.param("answers")).getAsJsonArray();
        for (JsonElement answer : answers) {
            take(sheet, answer.getAsJsonObject(), handIn);
        }
        sheet.addProperty("useTime", request.param("useTime") == null ? 0 : Long.parseLong(request.param("useTime")));
        sheet.addProperty("lastDoTitleId", request.param("lastTitleId") == null ? 0 : Long.parseLong(request.param("lastTitleId")));
        sheet.addProperty("status", handIn ? 100 : 2);
        if (handIn && sheet.has("subjectId")) {
            // the questions answered count in the user's figures of the subject, in the paper's module
            int done = 0;
            int right = 0;
            for (JsonObject title : questions(sheet)) {
                int status = title.get("typeModel").getAsInt() == 4 || !title.has("status") ? -1 : title.get("status").getAsInt();
                done += status == 0 || status == 1 ? 1 : 0;
                right += status == 1 ? 1 : 0;
            }
            module.home.answered(sheet.get("userId").getAsLong(), sheet.get("subjectId").getAsLong(),
                    paper(sheet.get("paperId").getAsString()).get("type").getAsInt(), done, right);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userPaperId", sheet.get("userPaperId").getAsString());
        result.put("name", sheet.get("name").getAsString());
        result.put("status", sheet.get("status").getAsInt());
        return QbankModule.ok(result);
    }

    /** One question handed in alone (a paper answered question by question): its grading. */
    private synchronized Reply answer(Request request) {
        JsonObject sheet = sheet(request.param("userPaperId"));
        if (sheet == null || request.param("answer") == null) {
            return QbankModule.refused("no such paper");
        }
        JsonObject title = take(sheet, JsonParser.parseString(request.param("answer")).getAsJsonObject(), true);
        return title == null ? QbankModule.refused("no such question") : QbankModule.ok(title.get("status").getAsInt());
    }

    /** Marks (mark 1) or unmarks (0) a question of the sheet. */
    private synchronized Reply mark(Request request) {
        JsonObject sheet = sheet(request.param("userPaperId"));
        JsonObject title = sheet == null || request.param("titleId") == null ? null : question(sheet, Long.parseLong(request.param("titleId")));
        if (title == null) {
            return QbankModule.refused("no such question");
        }
        title.addProperty("hadMarked", "1".equals(request.param("mark")) ? 1 : 0);
        return QbankModule.ok("");
    }

    /** Collects (collect 1) or lets go of (0) a question for the user: the user's collection, which the list screens show (QbankListEndpoints). */
    private synchronized Reply collect(Request request) {
        if (request.param("titleId") == null || request.param("userId") == null) {
            return QbankModule.refused("userId and titleId are needed");
        }
        module.lists.collect(request.param("userId"), Long.parseLong(request.param("titleId")), "1".equals(request.param("collect")));
        return QbankModule.ok("");
    }
}
