package duia.com.resources_library.api;

/**
 * The shared resources library's settings: the default Xiaoneng consult id of the apps, the
 * Alibaba feedback app key and the image shown with a share that names none.
 */
public class Constants {
    public static final String XN_ID = "kf_10000_1000000000000";
    public static final String ALBC_APPKEY = "YOUR_ALBC_APPKEY";
    public static final String SHARESDK_IMAGE_URL = "http://tu.example/olqbank/share.png";
}
