package duia.com.resources_library.api;

/** The shared resources library's settings: the default Xiaoneng consult id of the apps. */
public class Constants {
    public static final String XN_ID = "kf_10000_1000000000000";
}
