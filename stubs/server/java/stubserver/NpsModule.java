/*
 * Stub server (stubs/server): the NPS host, which records the signed scores that the apps send.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class NpsModule {

    private static final String[] HOSTS = {"api.nps.example", "api.rd.nps.example", "api.sectest.nps.example"};

    /** One recorded score. */
    public static class Score {
        public final int appType;
        public final int platform;
        public final String version;
        public final int score;
        public final int userId;

        Score(int appType, int platform, String version, int score, int userId) {
            this.appType = appType;
            this.platform = platform;
            this.version = version;
            this.score = score;
            this.userId = userId;
        }
    }

    private final List<Score> scores = new ArrayList<>();

    NpsModule(StubServer server) {
        server.route(HOSTS, "/statistics/collectNps", this::collectNps);
    }

    synchronized void reset() {
        scores.clear();
    }

    public synchronized List<Score> scores() {
        return new ArrayList<>(scores);
    }

    private synchronized Reply collectNps(Request request) {
        if (!request.method.equals("POST") || !request.signed()) {
            return Reply.refused(2, "the request is not signed");
        }
        Integer appType = request.intParam("appType");
        Integer platform = request.intParam("platform");
        Integer score = request.intParam("score");
        Integer userId = request.intParam("userId");
        String version = request.param("version");
        if (appType == null || platform == null || userId == null || version == null || version.isEmpty()) {
            return Reply.refused(1, "appType, platform, version, score and userId are needed");
        }
        if (score == null || score < 0 || score > 10) {
            return Reply.refused(1, "the score is from 0 to 10");
        }
        scores.add(new Score(appType, platform, version, score, userId));
        return Reply.ok(null);
    }
}
