/*
 * Checks that an expired token, met by the main screen's first requests, forces a logout. The
 * login status is cleared, the login screen is started from the application context, and both the
 * token and the stored user are removed.
 */
package com.veldanex.captain;

import android.content.Intent;

import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.main.activity.MainActivityTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    @Test
    public void anExpiredTokenLogsTheUserOutAndOpensTheLoginScreen() throws Exception {
        ApiServer server = TestSupport.freshStart();
        LoginActivity login = TestSupport.typeAndLogin("13800000001", "123456");
        Intent main = shadowOf(login).getNextStartedActivity();
        // Tokens expire after the login succeeded but before the main screen is built, so its
        // first requests meet the expiry.
        server.expireTokens();

        Robolectric.buildActivity(MainActivityTwo.class, main).setup();
        // The status is cleared on OkHttp's thread just before the login screen is started there.
        TestSupport.waitFor("the forced logout", () -> UserManager.getUserLoginStatus() == 0
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The login screen is started from the application rather than from the main activity, so
        // the intent is read from the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("", UserManager.getToken());
        assertNull(com.veldanex.captain.module.login.entity.UserBean.getLoginUser(UserManager.getUID()));
    }
}
