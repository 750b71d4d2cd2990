/*
 * Checks how the app starts and how some of its shared helpers behave. routeFromWelcome drives the
 * welcome screen through its permission request and 2 s delay and returns the one intent it routes
 * to. storeLoggedInUser saves a session and a UserBean, and the routing tests show that type 1
 * routes to MainActivityTwo, type 3 to MainActivityThird, and no login to LoginActivity. The crash
 * and logging tests replace handlers or an internal field through reflection and restore the
 * handlers in finally blocks. The last test fixes the default time zone so that the expected and
 * actual times agree.
 */
package com.veldanex.captain;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldanex.captain.base.App;
import com.veldanex.captain.config.LogCallback;
import com.veldanex.captain.exception.CrashHandler;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.util.LDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        // Clears the stored session and the cached login user, so a login from an earlier test
        // cannot change the route.
        TestSupport.freshStart();
    }

    /** Starts the welcome screen as the launcher does, allows the permissions it asks for and waits out the 2 s. */
    private Intent routeFromWelcome() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The version label is filled as the screen is set up.
        assertEquals("v 1.7", ((TextView) welcome.get().findViewById(R.id.tv_version)).getText().toString());
        welcome.windowFocusChanged(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome.get()).getLastRequestedPermission();
        // The exact permissions, in the order the screen requests them.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_TASKS, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        // Drops the dialog's intent so that only the route remains to be read later.
        shadowOf(welcome.get()).getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The all-zero result array reports every permission as granted.
        welcome.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        welcome.windowFocusChanged(true);   // the dialog closes: focus returns with nothing left to ask
        // 1900 ms then 200 ms bracket the 2 s delay: nothing may start before it, and the route
        // must start after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull("routes only after 2 s", shadowOf(welcome.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent route = shadowOf(welcome.get()).getNextStartedActivity();
        // A second read after the route must be null, so the screen routes exactly once.
        assertNull("routes once", shadowOf(welcome.get()).getNextStartedActivity());
        return route;
    }

    private void storeLoggedInUser(long uid, int type) {
        // The session values and the saved UserBean together are what the routing tests rely on;
        // type picks the main screen.
        UserManager.setUID(uid);
        UserManager.setUserLoginStatus(1);
        UserBean user = new UserBean();
        user.id = uid;
        user.type = type;
        // Persists the bean, so it is there when the welcome screen starts.
        user.save();
    }

    @Test
    public void appStartsAndWelcomeRoutesToLoginWhenNobodyIsLoggedIn() {
        // The app's static accessor must hold the application Robolectric created.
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

    @Test
    public void aCrashIsHandedOnToTheSystemEvenWhenItsRecordCannotBeSaved() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // The handler that CrashHandler hands a crash on to is swapped for one that records it,
        // and the original is kept to restore afterwards.
        Field previous = CrashHandler.class.getDeclaredField("uncaughtExceptionHandler");
        previous.setAccessible(true);
        Object system = previous.get(CrashHandler.getInstance());
        previous.set(CrashHandler.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));
        Field db = App.class.getDeclaredField("mDataBase");
        db.setAccessible(true);
        // Every call on this proxy database throws, so saving the crash record fails.
        db.set(App.get(), Proxy.newProxyInstance(DataBase.class.getClassLoader(), new Class<?>[]{DataBase.class},
                (proxy, method, args) -> { throw new IllegalStateException("database unavailable"); }));
        RuntimeException crash = new RuntimeException("crash");
        try {
            // The process default handler is called directly; the assertion below holds only if it
            // passes the throwable on to the handler stored in CrashHandler's field.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            previous.set(CrashHandler.getInstance(), system);
        }
        // The same throwable is handed on exactly once, despite the failed save.
        assertEquals(Collections.singletonList(crash), handedOn);
    }

    @Test
    public void aBurstOfLogLinesNeverThrowsInTheCallersOrTheWritersThread() throws InterruptedException {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        // Catches anything thrown on the writer's thread as well as on this one; the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            LogCallback log = new LogCallback();
            log.start();
            // 2000 lines in a burst from one thread.
            for (int i = 0; i < 2000; i++) {
                log.callback(1, "burst", "line " + i, null);
            }
            log.stop();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Waits up to 5 s for each thread named LogCallback to end after stop, so that
                // anything thrown late is still recorded.
                if ("LogCallback".equals(thread.getName())) thread.join(5000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashes);
        }
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void aTimeSomeDaysAgoShowsItsOwnClockTime() {
        TimeZone zone = TimeZone.getDefault();
        // Both the expected text and LDate format in the default zone, so fixing it keeps them in
        // the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 3 × 86400000 ms is three days; at that age the expected form is the date and clock
            // time, not a relative phrase.
            long threeDaysAgo = System.currentTimeMillis() - 3 * 86400000L;
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(threeDaysAgo)), LDate.getTimeAgo2(threeDaysAgo));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
