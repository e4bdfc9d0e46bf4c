package duia.com.resources_library.api;

/**
 * The shared resources library's settings: the default Xiaoneng consult id of the apps, the
 * Alibaba feedback app key, the image shown with a share that names none, and the apps' fonts
 * (in assets; where a font is not shipped, FontCache gives none and the system font shows).
 */
public class Constants {
    /** The log folder on the external storage (OlqbankSetting's "submit log"). */
    public static final String LOG_PATH = "olqbank/log";
    public static final String XN_ID = "kf_10000_1000000000000";
    public static final String ALBC_APPKEY = "YOUR_ALBC_APPKEY";
    public static final String EN_FONT_PATH = "fonts/en.ttf";
    public static final String FINE_FONT_PATH = "fonts/fine.ttf";
    public static final String SHARESDK_IMAGE_URL = "http://tu.example/olqbank/share.png";

    public static final String MAIN_FONT_PATH = "fonts/main.ttf";

    /** The first start's picker: 4, this civil-service build's information acquisition (post, target scores, exam date). */
    public static final int SUBJECT_WELCOME_STYLE = 4;
    /** The Xiaomi account app id (placeholder). */
    public static final long XM_APPID = 2882303761517000000L;
    /** Whether the "me" tab shows the maker's study tool app. */
    public static final boolean STUDY_TOOL_DUIA = false;
    /** Whether this build has the daily exercise. */
    public static final boolean HAS_EVERYDAY_EXERCISE = true;

    /** The home's tasks in turn: mode 1 with special practice (行测), mode 2 without. */
    private static final String[][] TASKS = {
            {"task_bilitytest", "task_chapter_20", "task_special_20", "task_topic_20"},
            {"task_chapter_20", "task_topic_20"}};

    /** The task after completeCount completed ones ("task_<kind>[_<count>]", as the home names it). */
    public static String getTaskKey(int completeCount, int mode) {
        String[] tasks = TASKS[mode == 1 ? 0 : 1];
        return tasks[completeCount % tasks.length];
    }
}
