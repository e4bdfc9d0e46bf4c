package login;

import android.app.Activity;

/**
 * The logged-in user's decorations in the app the question bank runs in. This app gives its
 * members no avatar frame.
 */
public class UserInfoHelper {

    /** The address of the member's avatar frame: none here. */
    public static String getVipFrameUrl(Activity activity) {
        return null;
    }
}
