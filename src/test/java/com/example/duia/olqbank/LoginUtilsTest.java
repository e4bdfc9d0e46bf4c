/*
 * Checks that LoginUtils keeps a logged-in user across starts and forgets it on logout. The test
 * stores a user row in UserInfo_DB and sets the is_login flag, calls QbankLogion, then calls
 * initLogin as the next start would, and reads the user back through LoginUtils and Cache.
 */
package com.example.duia.olqbank;

import android.app.Application;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void keepsTheLoggedInUserUntilLogout() throws Exception {
        Application app = QbankStart.fresh();
        assertFalse(LoginUtils.isLogin(app));
        Users user = new Users();
        user.setId(1088);
        user.setUsername("小周");
        user.setVip("1");
        // as the login screen keeps the user it was sent
        UserInfo_DB.getDB(app).deleteAll(Users.class);
        UserInfo_DB.getDB(app).saveOrUpdate(user);
        SharePreUtil.saveBooleanData(app, "is_login", true);
        LoginUtils.QbankLogion(user, app);
        assertTrue(LoginUtils.isLogin(app));
        assertEquals(1088, Cache.getUserid());

        // the next start takes the kept user back
        LoginUtils.initLogin();
        // A different object with the same fields shows that initLogin loaded the user from
        // storage rather than keeping the instance passed to QbankLogion.
        assertNotSame(user, LoginUtils.getUser());
        assertEquals("小周", LoginUtils.getUser().getUsername());
        assertEquals("1", Cache.getUser().getVip());

        // After logout the flag is off and a new initLogin finds no user, so Cache's user id falls
        // back to 0.
        LoginUtils.quitLogin(app);
        assertFalse(LoginUtils.isLogin(app));
        LoginUtils.initLogin();
        assertNull(LoginUtils.getUser());
        assertEquals(0, Cache.getUserid());
    }
}
