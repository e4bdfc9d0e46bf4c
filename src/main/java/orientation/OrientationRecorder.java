package orientation;

import java.util.HashMap;
import java.util.Map;

/**
 * The orientations the pages of the process are shown in, by name (e.g. "landscape" = 1 while the
 * video answers are full screen); clear() forgets them when a page leaves full screen.
 */
public class OrientationRecorder {

    private static final OrientationRecorder INSTANCE = new OrientationRecorder();

    private final Map<String, Integer> orientations = new HashMap<>();

    public static OrientationRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String name, int orientation) {
        orientations.put(name, orientation);
    }

    public synchronized void clear() {
        orientations.clear();
    }
}
