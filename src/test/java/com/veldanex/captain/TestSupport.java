package com.veldanex.captain;

import android.app.Dialog;
import android.os.Looper;

import android.widget.EditText;

import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.login.entity.UserBean;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One stand-in API server per test sandbox, pointed at through the app's setting; a fresh seed and
 * no session for each test.
 */
public final class TestSupport {

    private static ApiServer server;

    private TestSupport() {
    }

    /** The stand-in server, its state reset to the seed, and nobody logged in. */
    public static ApiServer freshStart() throws Exception {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("captain.api.url", server.baseUrl());
        } else {
            // Calls a previous test left in flight would be answered by the reset server (an old
            // token gets a forced logout): let them end first, and drop the login screen that such
            // a logout started in this test's application.
            OkHttpClient client = ReflectionHelpers.getField(Http.getInstance(), "client");
            for (int i = 0; i < 1000 && client.dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        server.reset();
        UserManager.setUID(-1);
        UserManager.setMobile("");
        UserManager.setToken("");
        UserManager.setSecretKey("");
        UserManager.setUserLoginStatus(-1);
        Field cached = UserBean.class.getDeclaredField("mLoginUser");
        cached.setAccessible(true);
        cached.set(null, null);
        return server;
    }

    /**
     * Types the mobile and password into the login screen and taps 登录, as a user does; returns the
     * login screen once its answer has been handled.
     */
    public static LoginActivity typeAndLogin(String mobile, String password) {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_psd)).setText(password);
        login.findViewById(R.id.tv_confirm).performClick();
        waitFor("the login answer", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Whether any screen still shows the loading dialog of its first request. */
    public static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof SweetAlertDialog && "加载中".equals(((SweetAlertDialog) dialog).getTitleText())) return true;
        }
        return false;
    }
}
