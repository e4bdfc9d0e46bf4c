/*
 * Stub server (stubs/server): the question bank's endpoints of the video answers and their
 * report. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/video/ (QbankModule.seed). See QbankModule.
 *
 * A video's paper (data/qbank/video/papers.json) is answered on an answer sheet: fetching the
 * paper opens a new sheet, saving keeps the answers, handing in grades them against the paper's
 * answers and closes the sheet, whose report and analysis can then be read.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QbankVideoEndpoints {

    private static final int HANDED_IN = 100;

    private final Map<String, Paper> papers = new LinkedHashMap<>();
    private final Map<String, Sheet> sheets = new LinkedHashMap<>();
    private int lastSheet;

    QbankVideoEndpoints(QbankModule module) {
        module.route("/video/titles", this::paper);
        module.route("/video/submit", this::submit);
        module.route("/video/report", this::report);
        module.route("/video/audio", this::audio);
    }

    synchronized void reset() {
        papers.clear();
        sheets.clear();
        lastSheet = 0;
        List<Paper> seeded = QbankModule.seed("video/papers.json", new TypeToken<List<Paper>>() {}.getType());
        for (Paper paper : seeded) {
            papers.put(paper.id, paper);
        }
    }

    /**
     * A paper to answer on a new sheet (id: the paper), or, with status 100, a handed-in sheet to
     * read with its answers and their grading (id: the sheet).
     */
    private synchronized Reply paper(Request request) {
        String id = request.param("id");
        if (String.valueOf(HANDED_IN).equals(request.param("status"))) {
            Sheet sheet = sheets.get(id);
            return sheet == null || sheet.status != HANDED_IN ? QbankModule.refused("no such answer sheet") : QbankModule.ok(sheetPaper(sheet));
        }
        Paper paper = papers.get(id);
        if (paper == null) {
            return QbankModule.refused("no such paper");
        }
        Sheet sheet = new Sheet();
        sheet.userPaperId = "vs" + (++lastSheet);
        sheet.paper = paper;
        sheets.put(sheet.userPaperId, sheet);
        return QbankModule.ok(sheetPaper(sheet));
    }

    /**
     * Saves (status 2) or hands in (status 3) a sheet's answers ("answers": JSON of titleId and
     * userAnswers) and the seconds used; handing in grades them and closes the sheet.
     */
    private synchronized Reply submit(Request request) {
        Sheet sheet = sheets.get(request.param("userPaperId"));
        Integer status = request.intParam("status");
        if (sheet == null || status == null || (status != 2 && status != 3)) {
            return QbankModule.refused("no such answer sheet");
        }
        if (sheet.status == HANDED_IN) {
            return QbankModule.refused("试卷重复提交");
        }
        List<Map<String, Object>> answers = new Gson().fromJson(request.param("answers"), new TypeToken<List<Map<String, Object>>>() {}.getType());
        if (answers != null) {
            for (Map<String, Object> answer : answers) {
                Object picked = answer.get("userAnswers");
                long titleId = ((Number) answer.get("titleId")).longValue();
                if (picked instanceof List) {
                    sheet.answers.put(titleId, new ArrayList<>((List<String>) picked));
                } else {
                    sheet.answers.remove(titleId);
                }
            }
        }
        Integer useTime = request.intParam("useTime");
        sheet.useTime = useTime == null ? sheet.useTime : useTime;
        if (status == 3) {
            sheet.status = HANDED_IN;
            sheet.recordTime = System.currentTimeMillis();
        } else {
            sheet.status = 2;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userPaperId", sheet.userPaperId);
        result.put("name", sheet.paper.name);
        result.put("status", sheet.status);
        return QbankModule.ok(result);
    }

    /** The report of a handed-in sheet (userPaperId): its questions, answered right and wrong. */
    private synchronized Reply report(Request request) {
        Sheet sheet = sheets.get(request.param("userPaperId"));
        if (sheet == null || sheet.status != HANDED_IN) {
            return QbankModule.refused("no such report");
        }
        int right = 0;
        int wrong = 0;
        for (Title title : sheet.paper.titles) {
            List<String> picked = sheet.answers.get(title.titleId);
            if (picked != null && !picked.isEmpty()) {
                if (picked.equals(title.answers)) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("id", sheet.paper.id);
        report.put("name", sheet.paper.name);
        report.put("recordTime", sheet.recordTime);
        report.put("count", sheet.paper.titles.size());
        report.put("rightCount", right);
        report.put("errorCount", wrong);
        report.put("correct", right * 100.0 / sheet.paper.titles.size());
        report.put("totleTime", sheet.useTime);
        return QbankModule.ok(report);
    }

    /**
     * A question's audio analysis (name), a file of data/qbank/video/ (analysis.wav: 3 s of
     * silence, G.711 mu-law, which no decoder under Robolectric takes, so ExoPlayer plays it on its
     * own clock, the test's).
     */
    private Reply audio(Request request) {
        String name = request.param("name");
        byte[] file = name == null || name.contains("/") ? null : StubServer.seed("qbank/video/" + name);
        return file == null ? Reply.notFound() : new Reply(200, "audio/wav", file);
    }

    /** The paper as the answer screen reads it: one section of its questions, with a handed-in sheet's answers graded. */
    private static Map<String, Object> sheetPaper(Sheet sheet) {
        List<Map<String, Object>> titles = new ArrayList<>();
        for (Title title : sheet.paper.titles) {
            Map<String, Object> shown = new LinkedHashMap<>();
            shown.put("titleId", title.titleId);
            shown.put("typeModel", title.typeModel);
            shown.put("typeName", title.typeName);
            shown.put("des", title.des);
            shown.put("desAudio", title.desAudio);
            shown.put("options", title.options);
            shown.put("answers", title.answers);
            List<String> picked = sheet.answers.get(title.titleId);
            if (picked != null) {
                shown.put("userAnswers", picked);
                shown.put("status", picked.equals(title.answers) ? 1 : 0);
            }
            titles.add(shown);
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("titles", titles);
        Map<String, Object> paper = new LinkedHashMap<>();
        paper.put("userPaperId", sheet.userPaperId);
        paper.put("name", sheet.paper.name);
        paper.put("status", sheet.status);
        paper.put("useTime", sheet.useTime);
        paper.put("totalCount", titles.size());
        paper.put("titleTypes", List.of(section));
        return paper;
    }

    private static class Paper {
        String id;
        String name;
        List<Title> titles;
    }

    private static class Title {
        long titleId;
        int typeModel;
        String typeName;
        String des;
        String desAudio;
        List<String> options;
        List<String> answers;
    }

    private static class Sheet {
        String userPaperId;
        Paper paper;
        int status = -1;
        long recordTime;
        int useTime;
        final Map<Long, List<String>> answers = new LinkedHashMap<>();
    }
}
