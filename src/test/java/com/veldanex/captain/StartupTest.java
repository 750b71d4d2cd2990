package com.veldanex.captain;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldanex.captain.base.App;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.MainActivityTwo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    /** Starts the welcome screen as the launcher does, allows the permissions it asks for and waits out the 2 s. */
    private Intent routeFromWelcome() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals("v 1.7", ((TextView) welcome.get().findViewById(R.id.tv_version)).getText().toString());
        welcome.windowFocusChanged(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_TASKS, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        shadowOf(welcome.get()).getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        welcome.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull("routes only after 2 s", shadowOf(welcome.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(welcome.get()).getNextStartedActivity();
    }

    private void storeLoggedInUser(long uid, int type) {
        UserManager.setUID(uid);
        UserManager.setUserLoginStatus(1);
        UserBean user = new UserBean();
        user.id = uid;
        user.type = type;
        user.save();
    }

    @Test
    public void appStartsAndWelcomeRoutesToLoginWhenNobodyIsLoggedIn() {
        assertSame(RuntimeEnvironment.getApplication(), App.get());
        assertEquals(LoginActivity.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    @Test
    public void welcomeRoutesAStoredCaptainToMainActivityTwo() {
        storeLoggedInUser(7, 1);
        assertEquals(MainActivityTwo.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    @Test
    public void welcomeRoutesAStoredLeaderToMainActivityThird() {
        storeLoggedInUser(8, 3);
        assertEquals(MainActivityThird.class.getName(), routeFromWelcome().getComponent().getClassName());
    }
}
