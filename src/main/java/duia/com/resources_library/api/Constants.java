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
}
