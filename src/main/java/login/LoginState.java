package login;

import com.evdanix.qbank.utils.AppContextHolder;
import com.example.duia.olqbank.utils.LoginUtils;

/**
 * Whether a user is logged in to the app the question bank runs in.
 */
public class LoginState {

    public static boolean isLogin() {
        return LoginUtils.isLogin(AppContextHolder.getContext());
    }
}
