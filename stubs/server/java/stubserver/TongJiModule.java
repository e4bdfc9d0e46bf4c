/*
 * Stub server (stubs/server): the statistics host, which records each signed event with its
 * parameters and answers the new record's id.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TongJiModule {

    private static final String[] HOSTS = {"tongji.example", "tongji.test.example", "tongji.pre.example"};
    private static final String[] PATHS = {"trackReg/add", "trackLogin/add", "trackVideoLook/add",
            "trackVideoDownload/add", "trackClassCourseVideoLook/add", "trackClassCourseVideoDownload/add",
            "trackClassCoursePptDownload/add", "trackClassCourseLive/add", "trackClassCourseComment/add",
            "trackLiveContact/add", "trackLiveLook/add", "trackLiveLook/addReLook", "trackUserPaper/add"};

    /** One recorded event: the path it was posted to and its parameters. */
    public static class Event {
        public final int id;
        public final String path;
        public final Map<String, String> params;

        Event(int id, String path, Map<String, String> params) {
            this.id = id;
            this.path = path;
            this.params = params;
        }
    }

    private final List<Event> events = new ArrayList<>();

    TongJiModule(StubServer server) {
        for (String path : PATHS) {
            server.route(HOSTS, "/" + path, this::track);
        }
    }

    synchronized void reset() {
        events.clear();
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    private synchronized Reply track(Request request) {
        if (!request.method.equals("POST") || !request.signed()) {
            return Reply.refused(2, "the request is not signed");
        }
        String source = request.param("source");
        if (request.intParam("userId") == null || source == null || !source.startsWith("ANDRIOD_")
                || !Integer.valueOf(1).equals(request.intParam("platform"))) {
            return Reply.refused(1, "userId, source and platform 1 are needed");
        }
        Event event = new Event(events.size() + 1, request.path.substring(1), new LinkedHashMap<>(request.params));
        events.add(event);
        return Reply.ok(event.id);
    }
}
