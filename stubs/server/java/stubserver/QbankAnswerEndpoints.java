/*
 * Stub server (stubs/server): the question bank's endpoints of the answer screens:
 * papers, answers, handing in. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/answer/ (QbankModule.seed). See QbankModule.
 *
 * The bank (questions.json) holds every question once, each under an exam point (pointId; a
 * material question's sub-questions under its point); the list screens' sets and progress
 * (QbankListEndpoints) read it too. A paper (papers.json: id, type, the subject of a fast
 * training, the region of a real paper or bet, sections naming the bank's questions) or an exam
 * point's practice (paper type 21: the point's questions, those under it included) is answered on
 * an answer sheet (userPaperId) that the first request of the paper opens: the user's answers,
 * marks and time, status -1 new, 2 saved midway, 100 handed in (graded: each answered question
 * right, status 1, or wrong, 0; a written one as the user rated it). A sheet handed in is only
 * read; answering its paper again opens a new one. The user's sheets saved or handed in are the
 * practice record (sheets.json seeds them); a hand-in puts its wrong questions in the user's wrong
 * set. The answers to a set's questions (paper types -447 and -445) are saved on the user's sheet
 * of the set, and graded there when the set is handed in.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class QbankAnswerEndpoints {

    private final Map<Long, JsonObject> bank = new LinkedHashMap<>();
    private JsonArray papers;
    private final Map<String, JsonObject> sheets = new LinkedHashMap<>();
    private int opened;
    /** A set's sheet (setSheetId: "set-447-501", the wrong set of user 501): its answers by question. */
    private final Map<String, Map<Long, JsonObject>> setSheets = new LinkedHashMap<>();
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
        bank.clear();
        for (JsonElement question : QbankModule.<JsonArray>seed("answer/questions.json", JsonArray.class)) {
            bank.put(question.getAsJsonObject().get("titleId").getAsLong(), question.getAsJsonObject());
        }
        papers = QbankModule.seed("answer/papers.json", JsonArray.class);
        sheets.clear();
        opened = 0;
        setSheets.clear();
        for (JsonElement element : QbankModule.<JsonArray>seed("answer/sheets.json", JsonArray.class)) {
            JsonObject seeded = element.getAsJsonObject();
            JsonObject sheet = open(paper(seeded.get("paperId").getAsString()), seeded.get("userId").getAsString(), null);
            sheets.remove(sheet.get("userPaperId").getAsString());
            for (JsonElement answer : seeded.getAsJsonArray("answers")) {
                take(sheet, answer.getAsJsonObject(), seeded.get("status").getAsInt() == 100);
            }
            for (String key : new String[]{"userPaperId", "status", "useTime", "lastDoTitleId", "time"}) {
                if (seeded.has(key)) {
                    sheet.add(key, seeded.get(key));
                }
            }
            sheets.put(sheet.get("userPaperId").getAsString(), sheet);
        }
    }

    /** A paper's questions on the user's sheet: the sheet named (userPaperId, or id), else a new one of the paper (id, or a fast training of the subject). */
    private synchronized Reply titles(Request request) {
        JsonObject sheet = sheet(request.param("userPaperId"));
        if (sheet == null) {
            sheet = sheet(request.param("id"));
        }
        if (sheet != null && sheet.get("status").getAsInt() == 100 && "-1".equals(request.param("status"))) {
            sheet = open(paper(sheet.get("paperId").getAsString()), request.param("userId"), request.param("subjectId"));
        } else if (sheet == null) {
            boolean fast = "12".equals(request.param("type"));
            JsonObject paper = fast ? null : paper(request.param("id"));
            for (JsonElement element : papers) {
                JsonObject candidate = element.getAsJsonObject();
                if (fast && candidate.get("type").getAsInt() == 12 && candidate.get("subjectId").getAsString().equals(request.param("subjectId"))) {
                    paper = candidate;
                }
            }
            if (paper == null) {
                return QbankModule.refused("no such paper");
            }
            sheet = open(paper, request.param("userId"), request.param("subjectId"));
        }
        JsonObject answer = sheet.deepCopy();
        answer.remove("paperId");
        answer.remove("paperType");
        answer.remove("userId");
        answer.remove("subjectId");
        JsonArray collected = new JsonArray();
        for (Long id : module.lists.collected(sheet.get("userId").getAsString())) {
            collected.add(id);
        }
        answer.add("collectIds", collected);
        return QbankModule.ok(answer);
    }

    /** The paper of that id: a seeded one, or an exam point's practice; null for none. */
    private JsonObject paper(String id) {
        for (JsonElement element : papers) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        String name = id == null || !id.matches("\\d+") ? null : module.lists.pointName(Long.parseLong(id));
        if (name == null) {
            return null;
        }
        JsonArray titles = new JsonArray();
        for (JsonObject question : bank.values()) {
            if (module.lists.under(question.get("pointId").getAsLong(), Long.parseLong(id))) {
                titles.add(question.get("titleId"));
            }
        }
        JsonObject section = new JsonObject();
        section.addProperty("typeName", name);
        section.add("titles", titles);
        JsonObject paper = new JsonObject();
        paper.addProperty("id", id);
        paper.addProperty("type", 21);
        paper.addProperty("name", name);
        paper.addProperty("limitTime", 0);
        paper.add("titleTypes", new JsonArray());
        paper.getAsJsonArray("titleTypes").add(section);
        return paper;
    }

    private JsonObject sheet(String id) {
        return id == null ? null : sheets.get(id);
    }

    /** A new sheet of the paper for the user, its sections holding the bank's questions. */
    private JsonObject open(JsonObject paper, String userId, String requestSubject) {
        JsonObject sheet = new JsonObject();
        String id = String.valueOf(5001 + opened++);
        sheet.addProperty("userPaperId", id);
        sheet.addProperty("paperId", paper.get("id").getAsString());
        sheet.addProperty("paperType", paper.get("type").getAsInt());
        sheet.addProperty("userId", userId == null ? "0" : userId);
        // the subject whose figures (the home's) the sheet's answers count in, where it is known
        String subjectId = paper.has("subjectId") ? paper.get("subjectId").getAsString() : requestSubject;
        if (subjectId != null && !subjectId.isEmpty()) {
            sheet.addProperty("subjectId", subjectId);
        }
        sheet.addProperty("name", paper.get("name").getAsString());
        sheet.addProperty("status", -1);
        sheet.addProperty("useTime", 0);
        sheet.addProperty("limitTime", paper.get("limitTime").getAsLong());
        sheet.addProperty("lastDoTitleId", 0);
        JsonArray sections = new JsonArray();
        for (JsonElement type : paper.getAsJsonArray("titleTypes")) {
            JsonObject section = type.getAsJsonObject().deepCopy();
            JsonArray titles = new JsonArray();
            for (JsonElement titleId : section.getAsJsonArray("titles")) {
                JsonObject title = bank.get(titleId.getAsLong()).deepCopy();
                title.remove("pointId");
                titles.add(title);
            }
            section.add("titles", titles);
            sections.add(section);
        }
        sheet.add("titleTypes", sections);
        sheet.addProperty("totalCount", leafQuestions(sheet).size());
        sheets.put(id, sheet);
        return sheet;
    }

    /** Every question and sub-question of the sheet. */
    private static List<JsonObject> questions(JsonObject sheet) {
        return each(sheet, QbankAnswerEndpoints::parts);
    }

    /**
     * The questions to answer of the sheet, as the answer screens number them: a material
     * question's sub-questions (typeModel 4), every other question as a whole (a paragraph
     * matching, 9, with its headings).
     */
    private static List<JsonObject> leafQuestions(JsonObject sheet) {
        return each(sheet, QbankAnswerEndpoints::leafParts);
    }

    /** What the function takes of each question of the sheet, in order. */
    private static List<JsonObject> each(JsonObject sheet, Function<JsonObject, List<JsonObject>> of) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement type : sheet.getAsJsonArray("titleTypes")) {
            for (JsonElement title : type.getAsJsonObject().getAsJsonArray("titles")) {
                all.addAll(of.apply(title.getAsJsonObject()));
            }
        }
        return all;
    }

    private static List<JsonObject> leafParts(JsonObject title) {
        List<JsonObject> parts = parts(title);
        return title.get("typeModel").getAsInt() == 4 ? parts.subList(1, parts.size()) : parts.subList(0, 1);
    }

    /** The question and its sub-questions. */
    static List<JsonObject> parts(JsonObject title) {
        List<JsonObject> parts = new ArrayList<>();
        parts.add(title);
        if (title.has("childTitles")) {
            title.getAsJsonArray("childTitles").forEach(child -> parts.add(child.getAsJsonObject()));
        }
        return parts;
    }

    private static JsonObject question(JsonObject sheet, long titleId) {
        for (JsonObject title : questions(sheet)) {
            if (title.get("titleId").getAsLong() == titleId) {
                return title;
            }
        }
        return null;
    }

    /** Whether the user has given the question an answer. */
    private static boolean hasAnswers(JsonObject title) {
        JsonElement user = title.get("userAnswers");
        return user != null && user.isJsonArray() && user.getAsJsonArray().size() > 0;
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
        if (grade) {
            grade(title);
        }
        return title;
    }

    /** Grades a question as answered (a material question, 4, stays as it is). */
    private static void grade(JsonObject title) {
        int type = title.get("typeModel").getAsInt();
        if (type != 4) {
            boolean rated = title.has("userScore") && title.get("userScore").getAsDouble() > -1;
            int status = title.has("status") ? title.get("status").getAsInt() : -1;
            // a written answer, and a typed fill-in once rated, is as the user rated it (or scored it, on a real paper)
            if (type == 6 || type == 10 || type == 7 && (rated || status == 0 || status == 1)) {
                if (rated) {
                    title.addProperty("status", title.get("userScore").getAsDouble() == title.get("score").getAsDouble() ? 1 : 0);
                }
            } else if (hasAnswers(title)) {
                title.addProperty("status", title.get("userAnswers").equals(title.get("answers")) ? 1 : 0);
            } else {
                title.addProperty("status", -1);
            }
        }
    }

    /** Saves (status 2) or hands in (3) the sheet's answers, with its time and the question the user was on. */
    private synchronized Reply submit(Request request) {
        if ("-447".equals(request.param("type")) || "-445".equals(request.param("type"))) {
            return saveSet(request);
        }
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
        sheet.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        for (JsonElement type : handIn ? sheet.getAsJsonArray("titleTypes") : new JsonArray()) {
            for (JsonElement element : type.getAsJsonObject().getAsJsonArray("titles")) {
                // a wrong answer, or a wrong answer to one of a material question's sub-questions
                JsonObject title = element.getAsJsonObject();
                if (title.get("typeModel").getAsInt() == 9) {
                    // a paragraph matching is right when each heading is matched right
                    JsonArray matched = new JsonArray();
                    boolean any = false;
                    boolean right = true;
                    for (JsonObject child : parts(title).subList(1, parts(title).size())) {
                        matched.add(hasAnswers(child) ? child.getAsJsonArray("userAnswers").get(0).getAsString() : "");
                        any |= hasAnswers(child);
                        right &= child.has("status") && child.get("status").getAsInt() == 1;
                    }
                    title.add("userAnswers", matched);
                    title.addProperty("status", !any ? -1 : right ? 1 : 0);
                }
                boolean wrong = title.has("status") && title.get("status").getAsInt() == 0;
                for (JsonElement child : title.has("childTitles") ? title.getAsJsonArray("childTitles") : new JsonArray()) {
                    wrong |= child.getAsJsonObject().has("status") && child.getAsJsonObject().get("status").getAsInt() == 0;
                }
                if (wrong) {
                    module.lists.addWrong(sheet.get("userId").getAsLong(), title.get("titleId").getAsLong());
                }
            }
        }
        if (handIn && sheet.has("subjectId")) {
            // the questions answered count in the user's figures of the subject, in the paper's module
            int done = 0;
            int right = 0;
            for (JsonObject title : leafQuestions(sheet)) {
                int status = title.has("status") ? title.get("status").getAsInt() : -1;
                done += status == 0 || status == 1 ? 1 : 0;
                right += status == 1 ? 1 : 0;
            }
            module.home.answered(sheet.get("userId").getAsLong(), sheet.get("subjectId").getAsLong(),
                    sheet.get("paperType").getAsInt(), done, right);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userPaperId", sheet.get("userPaperId").getAsString());
        result.put("name", sheet.get("name").getAsString());
        result.put("status", sheet.get("status").getAsInt());
        return QbankModule.ok(result);
    }

    /**
     * Saves (status 2) the answers to a set's questions (type -447 or -445) on the user's sheet of
     * the set, or hands them in (3): each answer kept there is graded against the bank's question.
     */
    private Reply saveSet(Request request) {
        boolean handIn = "3".equals(request.param("status"));
        if (!handIn && !"2".equals(request.param("status")) || request.param("userId") == null) {
            return QbankModule.refused("a set's answers are saved (status 2) or handed in (3), by its user");
        }
        Map<Long, JsonObject> answers = setSheet(request.param("type"), Long.parseLong(request.param("userId")));
        for (JsonElement answer : JsonParser.parseString(request.param("answers") == null ? "[]" : request.param("answers")).getAsJsonArray()) {
            answers.put(answer.getAsJsonObject().get("titleId").getAsLong(), answer.getAsJsonObject());
        }
        for (JsonObject question : handIn ? bank.values() : List.<JsonObject>of()) {
            for (JsonObject part : parts(question)) {
                JsonObject answer = answers.get(part.get("titleId").getAsLong());
                if (answer != null) {
                    JsonObject graded = part.deepCopy();
                    answer.entrySet().forEach(field -> graded.add(field.getKey(), field.getValue()));
                    grade(graded);
                    answer.add("status", graded.get("status"));
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userPaperId", setSheetId(request.param("type"), Long.parseLong(request.param("userId"))));
        result.put("name", request.param("name"));
        result.put("status", handIn ? 100 : 2);
        return QbankModule.ok(result);
    }

    /** The user's answers kept on the sheet of the set (type -447 or -445), by question. */
    synchronized Map<Long, JsonObject> setSheet(String type, long userId) {
        return setSheets.computeIfAbsent(setSheetId(type, userId), key -> new LinkedHashMap<>());
    }

    static String setSheetId(String type, long userId) {
        return "set" + type + "-" + userId;
    }

    /** The papers of that type (3 real papers, 5 bets) in the region. */
    synchronized List<JsonObject> papers(int type, int cityCode) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement paper : papers) {
            JsonObject candidate = paper.getAsJsonObject();
            if (candidate.get("type").getAsInt() == type && candidate.has("cityCode") && candidate.get("cityCode").getAsInt() == cityCode) {
                found.add(candidate);
            }
        }
        return found;
    }

    /** Forgets the user's sheets of papers of that type (a module's record cleared). */
    synchronized void clear(long userId, int paperType) {
        sheets.values().removeIf(sheet -> sheet.get("userId").getAsLong() == userId && sheet.get("paperType").getAsInt() == paperType);
    }

    /** The bank's question of that id (a material question with its sub-questions), or null. */
    synchronized JsonObject question(long titleId) {
        return bank.get(titleId);
    }

    /** The bank's questions, in its order. */
    synchronized List<JsonObject> bank() {
        return new ArrayList<>(bank.values());
    }

    /** The questions to answer of a bank question: a material question's sub-questions, or itself. */
    static List<Long> leaves(JsonObject title) {
        List<Long> leaves = new ArrayList<>();
        leafParts(title).forEach(part -> leaves.add(part.get("titleId").getAsLong()));
        return leaves;
    }

    /** The questions to answer of the paper of that id. */
    synchronized List<Long> leaves(String paperId) {
        List<Long> leaves = new ArrayList<>();
        for (JsonElement section : paper(paperId).getAsJsonArray("titleTypes")) {
            for (JsonElement id : section.getAsJsonObject().getAsJsonArray("titles")) {
                leaves.addAll(leaves(bank.get(id.getAsLong())));
            }
        }
        return leaves;
    }

    /** The user's sheets saved or handed in (the practice record), newest first. */
    synchronized List<JsonObject> sheetsOf(long userId) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject sheet : sheets.values()) {
            if (sheet.get("userId").getAsLong() == userId && sheet.get("status").getAsInt() != -1) {
                own.add(0, sheet);
            }
        }
        own.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return own;
    }

    /** The questions the sheet's user has answered on it. */
    static Set<Long> answered(JsonObject sheet) {
        Set<Long> answered = new HashSet<>();
        for (JsonObject title : leafQuestions(sheet)) {
            boolean graded = title.has("status") && (title.get("status").getAsInt() == 0 || title.get("status").getAsInt() == 1);
            if (graded || hasAnswers(title)) {
                answered.add(title.get("titleId").getAsLong());
            }
        }
        return answered;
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
