/*
 * Stub server (stubs/server): the question bank's endpoints of the home screens:
 * the subjects, the modules, the user's figures. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/home/ (QbankModule.seed). See QbankModule.
 *
 * Seeds: subjects.json (each sku's subjects), modules.json (each subject's modules in their order,
 * with the questions a practice module holds), records.json (what each user answered in a
 * module: done, right), exams.json (a subject's exams by city: a date, or only a month),
 * describe.json (the modules' descriptions), maintain.json (maintenances under way).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QbankHomeEndpoints {

    private static final java.lang.reflect.Type ROWS = new TypeToken<List<Map<String, Object>>>() {}.getType();

    private final List<Map<String, Object>> subjects = new ArrayList<>();
    private final List<Map<String, Object>> modules = new ArrayList<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final List<Map<String, Object>> exams = new ArrayList<>();
    private final List<Map<String, Object>> describes = new ArrayList<>();
    private final List<Map<String, Object>> maintains = new ArrayList<>();

    QbankHomeEndpoints(QbankModule module) {
        module.route("/home/subjects", this::subjects);
        module.route("/home/modelInfos", this::modelInfos);
        module.route("/home/userInfo", this::userInfo);
        module.route("/home/progress", this::progress);
        module.route("/home/examInfos", this::examInfos);
        module.route("/home/describe", this::describe);
        module.route("/home/maintain", this::maintain);
    }

    synchronized void reset() {
        seed(subjects, "subjects.json");
        seed(modules, "modules.json");
        seed(records, "records.json");
        seed(exams, "exams.json");
        seed(describes, "describe.json");
        seed(maintains, "maintain.json");
    }

    private static void seed(List<Map<String, Object>> rows, String file) {
        rows.clear();
        rows.addAll(QbankModule.seed("home/" + file, ROWS));
    }

    /** A user answered questions in a module of a subject (done of them right). */
    public synchronized void answered(long userId, long subjectId, int code, int done, int right) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userId", userId);
        record.put("subjectId", subjectId);
        record.put("code", code);
        record.put("done", done);
        record.put("right", right);
        records.add(record);
    }

    private static boolean is(Map<String, Object> row, String name, Object value) {
        Object field = row.get(name);
        return field instanceof Number && value instanceof Number
                ? ((Number) field).longValue() == ((Number) value).longValue()
                : String.valueOf(field).equals(String.valueOf(value));
    }

    private static int number(Map<String, Object> row, String name) {
        return ((Number) row.get(name)).intValue();
    }

    /** The sku's subjects: id and name. */
    private synchronized Reply subjects(Request request) {
        Integer sku = request.intParam("skuCode");
        if (sku == null) {
            return QbankModule.refused("no sku");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> subject : subjects) {
            if (is(subject, "skuCode", sku)) {
                list.add(Map.of("id", subject.get("id"), "subName", subject.get("subName")));
            }
        }
        return QbankModule.ok(list);
    }

    /** The subject's modules in their order: code, members only (isVip 2) or not, name. */
    private synchronized Reply modelInfos(Request request) {
        Integer subjectId = request.intParam("subjectId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> module : modules) {
            if (is(module, "subjectId", subjectId)) {
                list.add(Map.of("code", module.get("code"), "isVip", module.get("isVip"), "modelName", module.get("modelName")));
            }
        }
        return QbankModule.ok(list);
    }

    /** Questions done and right by the user in the subject (in that module, or in all: code null). */
    private int[] answers(Request request, Integer code) {
        int[] answers = new int[2];
        for (Map<String, Object> record : records) {
            if (is(record, "userId", request.intParam("userId")) && is(record, "subjectId", request.intParam("subjectId"))
                    && (code == null || is(record, "code", code))) {
                answers[0] += number(record, "done");
                answers[1] += number(record, "right");
            }
        }
        return answers;
    }

    /** The user's questions done in the subject and the accuracy in percent. */
    private synchronized Reply userInfo(Request request) {
        int[] answers = answers(request, null);
        Map<String, Object> figures = new LinkedHashMap<>();
        figures.put("doTitleCount", answers[0]);
        figures.put("accuracy", answers[0] == 0 ? 0 : answers[1] * 100.0 / answers[0]);
        return QbankModule.ok(figures);
    }

    /** The user's questions done in a practice module of the subject, of those it holds. */
    private synchronized Reply progress(Request request) {
        Integer code = request.intParam("code");
        for (Map<String, Object> module : modules) {
            if (is(module, "subjectId", request.intParam("subjectId")) && is(module, "code", code)) {
                return QbankModule.ok(Map.of("doneCount", answers(request, code)[0], "totalCount", module.get("titleCount")));
            }
        }
        return QbankModule.refused("no such module");
    }

    /**
     * The subject's exams by city, as of today: a dated one counts the days left (three digits,
     * "000" on the day, "-2" once past), a month-only one (type 1) gives its month and whether it
     * falls in the next year; one with neither is "-1".
     */
    private synchronized Reply examInfos(Request request) {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> exam : exams) {
            if (!is(exam, "subjectId", request.intParam("subjectId"))) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cityName", exam.get("cityName"));
            info.put("type", exam.containsKey("month") ? 1 : 0);
            info.put("isNextYear", false);
            if (exam.containsKey("date")) {
                long days = ChronoUnit.DAYS.between(today, LocalDate.parse((String) exam.get("date")));
                info.put("ext", days < 0 ? "-2" : String.format("%03d", Math.min(days, 999)));
            } else if (exam.containsKey("month")) {
                int month = number(exam, "month");
                info.put("ext", String.format("%02d", month));
                info.put("isNextYear", month < today.getMonthValue());
            } else {
                info.put("ext", "-1");
            }
            list.add(info);
        }
        return QbankModule.ok(list);
    }

    /** A module's description (title, text, state 200 to show it); none is null. */
    private synchronized Reply describe(Request request) {
        for (Map<String, Object> describe : describes) {
            if (is(describe, "code", request.intParam("code")) && is(describe, "type", request.param("type"))) {
                return QbankModule.ok(Map.of("title", describe.get("title"), "describe", describe.get("describe"), "state", describe.get("state")));
            }
        }
        return QbankModule.ok(null);
    }

    /** A maintenance of the subject under way: its end ("time", null when not told); none is null. */
    private synchronized Reply maintain(Request request) {
        for (Map<String, Object> maintain : maintains) {
            if (is(maintain, "subjectId", request.intParam("subjectId"))) {
                Map<String, Object> under = new LinkedHashMap<>();
                under.put("time", maintain.get("time"));
                return QbankModule.ok(under);
            }
        }
        return QbankModule.ok(null);
    }
}
