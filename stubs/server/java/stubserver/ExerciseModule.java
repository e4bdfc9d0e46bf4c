/*
 * Stub server (stubs/server): the daily exercise (com.evdanix.duiba.everyday_exercise). Each
 * group has a paper a day (seeded from data/exercise/exercise.json, day 0 being today); users
 * submit their answers, which are scored against the paper; a paper's results (accuracy, rank,
 * the challenge's outcome) come out when its day is over. Users sign up for challenges on a paper
 * and pair with one other signed-up user. Every request must be signed.
 */
package stubserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExerciseModule {

    private static final String[] HOSTS = {"exercise.api.test.example", "exercise.api.rd.example", "exercise.api.example"};

    static class User {
        int id;
        String username;
        String picUrl;
    }

    static class Question {
        int id;
        int typeCode;
        String des;
        String itemA;
        String itemB;
        String itemC;
        String itemD;
        String answer;
        String analyzeText;
        String analyzeVoiceUrl;
        int paperId;
    }

    static class Paper {
        int id;
        int groupId;
        int day;
        String name;
        int topicId;
        List<Question> questions;
    }

    /** A user's answers to a paper (question id to answer) and the seconds they took. */
    static class Submission {
        int userId;
        int paperId;
        String result;
        int replyTime;
        transient Map<Integer, String> answers;
        transient int right;
    }

    /** A user signed up for challenges on a paper; opponent is the enrolment they are paired with. */
    static class Enrollment {
        int id;
        int userId;
        int paperId;
        int opponent;
    }

    static class Seed {
        List<User> users;
        List<Paper> papers;
        List<Submission> submissions;
        List<Enrollment> enrollments;
        List<int[]> duels;
    }

    private final Gson gson = new Gson();
    private final Map<Integer, User> users = new HashMap<>();
    private final List<Paper> papers = new ArrayList<>();
    private final List<Submission> submissions = new ArrayList<>();
    private final List<Enrollment> enrollments = new ArrayList<>();

    ExerciseModule(StubServer server) {
        String[] endpoints = {"getExecrisePaper", "getExerisePaper", "getcePaper", "setEnroll", "getExeriseDuelList",
                "setExeriseDuel", "submitAnswer", "getUserScore", "getDayPracticeTopicIdByPaperIdAndGroupId"};
        for (final String endpoint : endpoints) {
            server.route(HOSTS, "/dayExercise/" + endpoint, request -> {
                if (!request.signed()) {
                    return Reply.refused(401, "unsigned request");
                }
                synchronized (ExerciseModule.this) {
                    return handle(endpoint, request);
                }
            });
        }
    }

    synchronized void reset() {
        users.clear();
        papers.clear();
        submissions.clear();
        enrollments.clear();
        Seed seed = gson.fromJson(new String(StubServer.seed("exercise/exercise.json"), StandardCharsets.UTF_8), Seed.class);
        for (User user : seed.users) {
            users.put(user.id, user);
        }
        for (Paper paper : seed.papers) {
            for (Question question : paper.questions) {
                question.paperId = paper.id;
            }
            papers.add(paper);
        }
        for (Submission submission : seed.submissions) {
            submit(submission.userId, submission.paperId, submission.result, submission.replyTime);
        }
        for (Enrollment enrollment : seed.enrollments) {
            enroll(enrollment.userId, enrollment.paperId);
        }
        for (int[] duel : seed.duels) {
            enrollments.get(duel[0] - 1).opponent = duel[1];
            enrollments.get(duel[1] - 1).opponent = duel[0];
        }
    }

    /**
     * Takes a user's answers to a paper ("questionId=answer" joined by "_", multiple choices as
     * letters joined by spaces); returns how many are right, or -1 when the user already
     * submitted or the paper is unknown.
     */
    public synchronized int submit(int userId, int paperId, String result, int replyTime) {
        Paper paper = paper(paperId);
        if (paper == null || submission(userId, paperId) != null) {
            return -1;
        }
        Submission submission = new Submission();
        submission.userId = userId;
        submission.paperId = paperId;
        submission.result = result;
        submission.replyTime = replyTime;
        submission.answers = new LinkedHashMap<>();
        for (String pair : result.split("_")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                submission.answers.put(Integer.valueOf(pair.substring(0, eq).trim()), pair.substring(eq + 1));
            }
        }
        for (Question question : paper.questions) {
            String answer = submission.answers.get(question.id);
            if (answer != null && answer.replace(" ", "").equals(question.answer.replace(" ", ""))) {
                submission.right++;
            }
        }
        submissions.add(submission);
        return submission.right;
    }

    /** How many of the paper's questions the user answered right, or null before they submit. */
    public synchronized Integer right(int userId, int paperId) {
        Submission submission = submission(userId, paperId);
        return submission == null ? null : submission.right;
    }

    private Reply handle(String endpoint, Request request) {
        Integer userId = request.intParam("userId");
        Integer groupId = request.intParam("groupId");
        Paper paper = request.intParam("paperId") == null ? null : paper(request.intParam("paperId"));
        switch (endpoint) {
            case "getExecrisePaper": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Paper p : papers) {
                    if (groupId != null && p.groupId == groupId && p.day <= 0) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", p.id);
                        row.put("paperName", p.name);
                        row.put("staTimeYMD", date(p));
                        row.put("appStatus", appStatus(p, userId == null ? 0 : userId));
                        row.put("userStatus", submission(userId == null ? 0 : userId, p.id) != null ? 1 : 0);
                        list.add(row);
                    }
                }
                list.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("staTimeYMD")).reversed());
                return Reply.ok(page(list, request.intParam("pageNo"), request.intParam("pageSize")));
            }
            case "getExerisePaper": {
                if (paper == null || userId == null) {
                    return Reply.refused(1, "no such paper");
                }
                Map<String, Object> info = paperInfo(paper, userId);
                info.put("up", result(paper, userId));
                return Reply.ok(info);
            }
            case "getcePaper": {
                for (Paper p : papers) {
                    if (groupId != null && userId != null && p.groupId == groupId && p.day <= 0 && date(p).equals(request.param("date"))) {
                        return Reply.ok(paperInfo(p, userId));
                    }
                }
                return Reply.ok(null);
            }
            case "submitAnswer": {
                if (paper == null || userId == null || request.param("result") == null) {
                    return Reply.refused(1, "no such paper");
                }
                Integer replyTime = request.intParam("replyTime");
                int right = submit(userId, paper.id, request.param("result"), replyTime == null ? 0 : replyTime);
                return right < 0 ? Reply.refused(2, "already submitted") : Reply.ok(right);
            }
            case "getUserScore": {
                if (paper == null || userId == null) {
                    return Reply.refused(1, "no such paper");
                }
                Map<String, Object> score = new LinkedHashMap<>();
                score.put("userResult", result(paper, userId));
                return Reply.ok(score);
            }
            case "setEnroll": {
                if (paper == null || userId == null || paper.day < 0) {
                    return Reply.refused(1, "sign-up closed");
                }
                return Reply.ok(enroll(userId, paper.id).id);
            }
            case "getExeriseDuelList": {
                if (paper == null) {
                    return Reply.refused(1, "no such paper");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Enrollment enrollment : enrollments) {
                    if (enrollment.paperId == paper.id && enrollment.opponent == 0) {
                        User user = users.get(enrollment.userId);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("username", user.username);
                        row.put("pic_url", user.picUrl);
                        row.put("duelNum", enrollment.id);
                        list.add("1".equals(request.param("isNew")) ? 0 : list.size(), row);
                    }
                }
                return Reply.ok(page(list, request.intParam("pageNo"), request.intParam("pageSize")));
            }
            case "setExeriseDuel": {
                Enrollment mine = enrollment(request.intParam("udId"));
                Enrollment theirs = enrollment(request.intParam("duelNum"));
                if (mine == null || theirs == null || mine.paperId != theirs.paperId || mine.userId == theirs.userId
                        || mine.opponent != 0 || theirs.opponent != 0) {
                    return Reply.refused(1, "cannot challenge");
                }
                mine.opponent = theirs.id;
                theirs.opponent = mine.id;
                return Reply.ok(theirs.id);
            }
            case "getDayPracticeTopicIdByPaperIdAndGroupId":
                return paper == null ? Reply.refused(1, "no such paper") : Reply.ok(paper.topicId);
            default:
                return Reply.notFound();
        }
    }

    private static <T> List<T> page(List<T> list, Integer pageNo, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? list.size() : pageSize;
        int from = Math.min(list.size(), ((pageNo == null || pageNo < 1 ? 1 : pageNo) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Paper paper(int id) {
        for (Paper paper : papers) {
            if (paper.id == id) {
                return paper;
            }
        }
        return null;
    }

    private Submission submission(int userId, int paperId) {
        for (Submission submission : submissions) {
            if (submission.userId == userId && submission.paperId == paperId) {
                return submission;
            }
        }
        return null;
    }

    private Enrollment enrollment(Integer id) {
        return id == null || id < 1 || id > enrollments.size() ? null : enrollments.get(id - 1);
    }

    private Enrollment enroll(int userId, int paperId) {
        for (Enrollment enrollment : enrollments) {
            if (enrollment.userId == userId && enrollment.paperId == paperId) {
                return enrollment;
            }
        }
        Enrollment enrollment = new Enrollment();
        enrollment.id = enrollments.size() + 1;
        enrollment.userId = userId;
        enrollment.paperId = paperId;
        enrollments.add(enrollment);
        return enrollment;
    }

    private static Calendar day(Paper paper) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, paper.day);
        return day;
    }

    private static String date(Paper paper) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(paper).getTime());
    }

    /** A paper's results come out when its day is over. */
    private static boolean published(Paper paper) {
        return paper.day < 0;
    }

    /** The paper's submissions, best first: most right answers, then the shortest time. */
    private List<Submission> ranking(Paper paper) {
        List<Submission> list = new ArrayList<>();
        for (Submission submission : submissions) {
            if (submission.paperId == paper.id) {
                list.add(submission);
            }
        }
        list.sort(Comparator.comparingInt((Submission s) -> -s.right).thenComparingInt(s -> s.replyTime));
        return list;
    }

    /** The enrolment of the user's challenge opponent on the paper, or null. */
    private Enrollment opponent(Paper paper, int userId) {
        for (Enrollment enrollment : enrollments) {
            if (enrollment.paperId == paper.id && enrollment.userId == userId && enrollment.opponent != 0) {
                return enrollment(enrollment.opponent);
            }
        }
        return null;
    }

    /** 1 won, 0 lost, -4 draw; -2 won as the opponent did not answer, -3 lost without answering. */
    private int win(Paper paper, int userId, Enrollment opponent) {
        Submission mine = submission(userId, paper.id);
        Submission theirs = submission(opponent.userId, paper.id);
        if (mine == null) {
            return -3;
        }
        if (theirs == null) {
            return -2;
        }
        if (mine.right != theirs.right) {
            return mine.right > theirs.right ? 1 : 0;
        }
        return mine.replyTime == theirs.replyTime ? -4 : mine.replyTime < theirs.replyTime ? 1 : 0;
    }

    private int appStatus(Paper paper, int userId) {
        boolean submitted = submission(userId, paper.id) != null;
        if (!published(paper)) {
            return submitted ? 5 : 3;
        }
        if (!submitted) {
            return 4;
        }
        Enrollment opponent = opponent(paper, userId);
        if (opponent != null && win(paper, userId, opponent) <= 0 && win(paper, userId, opponent) != -4) {
            return 6;
        }
        return ranking(paper).indexOf(submission(userId, paper.id)) > 20 ? 7 : 8;
    }

    private Map<String, Object> paperInfo(Paper paper, int userId) {
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", paper.id);
        p.put("name", paper.name);
        p.put("startTime", day(paper).getTimeInMillis());
        info.put("paper", p);
        info.put("titles", paper.questions);
        List<Map<String, Object>> upas = new ArrayList<>();
        Submission submission = submission(userId, paper.id);
        for (Question question : paper.questions) {
            if (submission != null) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("titleId", question.id);
                answer.put("answer", submission.answers.get(question.id));
                upas.add(answer);
            }
        }
        info.put("upas", upas);
        return info;
    }

    /** The user's result of the paper, or null before they submit. */
    private Map<String, Object> result(Paper paper, int userId) {
        Submission submission = submission(userId, paper.id);
        if (submission == null) {
            return null;
        }
        List<Submission> ranking = ranking(paper);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", paper.id);
        result.put("userKv", userId + "_" + paper.id);
        result.put("groupId", paper.groupId);
        result.put("staTimeYMD", date(paper));
        result.put("paperName", paper.name);
        result.put("appStatus", appStatus(paper, userId));
        result.put("passed", published(paper) ? 2 : 1);
        result.put("ansTimeHM", "00:00");
        result.put("upre", submission.right * 100 / paper.questions.size());
        result.put("upUseTime", submission.replyTime);
        result.put("sortNum", ranking.indexOf(submission));
        result.put("doNum", ranking.size());
        Enrollment opponent = opponent(paper, userId);
        if (opponent != null) {
            User user = users.get(opponent.userId);
            Submission theirs = submission(opponent.userId, paper.id);
            result.put("duelId", opponent.id);
            result.put("duName", user.username);
            result.put("pic_url", user.picUrl);
            result.put("updUseTime", theirs == null ? 0 : theirs.replyTime);
            result.put("win", published(paper) ? win(paper, userId, opponent) : 0);
        }
        return result;
    }
}
