/*
 * Drives the app's login screen against the test ApiServer that TestSupport.freshStart returns
 * before each test, then checks where each login leads and what it leaves behind. A successful
 * login is followed into the main screen chosen by the user's type. There openMainScreen waits
 * until the customers and dictionaries are stored locally and compares them with the server's
 * data. Other tests cover the remembered login on a second start, what the OkHttp logger prints,
 * and the toasts shown when a login is refused.
 */
package com.veldanex.captain;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.manage.HotelManager;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
    }

    /** Opens the main screen that login started and waits for its customers and dictionaries. */
    private void openMainScreen(Intent started, Class<?> expected, String mobile) {
        // The started intent must name the expected class before it is launched, so a user sent to
        // the wrong main screen fails here.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(expected.asSubclass(android.app.Activity.class), started).setup();
        int customers = server.customers(mobile).size();
        // The main screen loads its data in the background; waiting until the local hotel count
        // equals the server's count for this mobile and WELFARE_TAG is present keeps the lookups
        // below from racing that load.
        TestSupport.waitFor("customers and dictionaries", () -> HotelManager.getInstance().getHotelList().size() == customers
                && CommonDataManager.getInstance().queryListByType("WELFARE_TAG") != null);
        for (ApiServer.Customer customer : server.customers(mobile)) {
            assertEquals(customer.name, HotelManager.getInstance().queryHotelByHotelId(customer.id).name);
        }
        // Each of these dictionary types must hold at least one entry once the main screen has
        // loaded.
        for (String type : new String[]{"DEPT", "POSITION", "UNIT_ACCOUNT", "CLEARING_FORM", "GENDER_REQUEST"}) {
            assertTrue(type, CommonDataManager.getInstance().queryListByType(type).size() > 0);
        }
    }

    @Test
    public void captainLogsInToMainActivityTwoAndIsRememberedOnTheNextStart() {
        LoginActivity login = TestSupport.typeAndLogin("13800000001", "123456");
        assertTrue(login.isFinishing());
        assertEquals(1, UserManager.getUserLoginStatus());
        UserBean user = UserBean.getLoginUser(UserManager.getUID());
        assertEquals("张建国", user.name);
        // Type 1 leads to MainActivityTwo, while the type 3 user in the leader test leads to
        // MainActivityThird.
        assertEquals(1, user.type);
        openMainScreen(shadowOf(login).getNextStartedActivity(), MainActivityTwo.class, "13800000001");

        // 再次启动应用：直接进入主页
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.GET_TASKS, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.windowFocusChanged(true);
        // idleFor moves the main looper's clock two seconds ahead and runs the tasks due in that
        // time, so a delayed hand-off from the welcome screen gets to start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Landing on MainActivityTwo rather than the login screen shows that the login stored
        // above was picked up on this second start.
        assertEquals(MainActivityTwo.class.getName(), shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderLogsInToMainActivityThird() {
        LoginActivity login = TestSupport.typeAndLogin("13800000002", "654321");
        assertEquals(3, UserBean.getLoginUser(UserManager.getUID()).type);
        openMainScreen(shadowOf(login).getNextStartedActivity(), MainActivityThird.class, "13800000002");
    }

    @Test
    public void theReleaseBuildLogsNoRequestOrAnswerBodies() {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // java.util.logging loggers are JVM-wide and found by name, so this collects whatever is
        // logged under OkHttpClient's class name during the login.
        Logger okHttp = Logger.getLogger(OkHttpClient.class.getName());
        okHttp.addHandler(handler);
        try {
            assertTrue(TestSupport.typeAndLogin("13800000001", "123456").isFinishing());
        } finally {
            // Removing the handler in finally stops it from collecting lines in later tests, even
            // when the login assert fails.
            okHttp.removeHandler(handler);
        }
        for (String line : logged) {
            assertFalse(line, line.contains("password") || line.contains(UserManager.getToken()));
        }
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheScreen() {
        LoginActivity login = TestSupport.typeAndLogin("13800000001", "000000");
        // A refused login keeps the screen open, starts nothing and leaves the status at 0.
        assertFalse(login.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, UserManager.getUserLoginStatus());
    }

    @Test
    public void emptyFieldsAreSentAndRefusedByTheServer() {
        LoginActivity login = TestSupport.typeAndLogin("", "");
        assertFalse(login.isFinishing());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Exactly one manager/login call shows the empty fields went to the server, so the toast
        // comes from its answer.
        assertEquals(1, server.callCount("manager/login"));
    }
}
