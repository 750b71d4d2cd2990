/*
 * Tests the forgotten-password screen opened from the login screen: asking for an SMS code, the
 * resend countdown, resetting with the code, and logging in afterwards. requestCode opens the
 * screen, types a mobile, taps for a code and waits until some toast appears, leaving the check of
 * its text to each test. The server reports the last code it sent, so a test can type the right
 * code or one sure to differ. Failures are produced by making the code path answer with an error
 * status.
 */
package com.veldanex.captain;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.my.activity.FindLoginPsdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
    }

    private FindLoginPsdActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_psd).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(FindLoginPsdActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FindLoginPsdActivity.class, started).setup().get();
    }

    private static void type(FindLoginPsdActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private FindLoginPsdActivity requestCode(String mobile) {
        FindLoginPsdActivity screen = openFromLogin();
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitFor("the code", () -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void aNewPasswordSetWithTheSmsCodeReplacesTheOldOne() {
        FindLoginPsdActivity screen = requestCode("13800000001");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // One second into the countdown, the button shows the remaining seconds in front of its
        // resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView getCode = screen.findViewById(R.id.tv_get_code);
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("s重发验证码"));

        type(screen, R.id.et_code, server.lastSmsCode("13800000001"));
        type(screen, R.id.et_psd, "778899");
        type(screen, R.id.et_psd_confirm, "778899");
        screen.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor("the reset", screen::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // Idling past 60 more seconds lets the countdown run out, and the button returns to its
        // plain resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发验证码", getCode.getText().toString());

        // A login screen that stays open means the login was refused: the old password fails with
        // the wrong-password toast, and the new one succeeds.
        assertFalse(TestSupport.typeAndLogin("13800000001", "123456").isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.typeAndLogin("13800000001", "778899").isFinishing());
    }

    @Test
    public void aWrongCodeLeavesThePasswordAsItWasAndTellsWhy() {
        FindLoginPsdActivity screen = requestCode("13800000001");
        String code = server.lastSmsCode("13800000001");
        // Picks a code that must differ from the one sent: 000000, or 111111 when the sent code is
        // itself 000000.
        type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.et_psd, "778899");
        type(screen, R.id.et_psd_confirm, "778899");
        ShadowToast.reset();
        screen.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor("the reason", () -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // One reset call shows the request reached the server and was refused there, leaving the
        // screen open and the password unchanged.
        assertEquals(1, server.callCount("user/rest/pwd"));
        assertFalse(screen.isFinishing());
        assertEquals("123456", server.account("13800000001").password);
    }

    @Test
    public void anUnknownMobileGetsNoCode() {
        requestCode("13900000000");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeRequestAnsweredWithAnErrorStatusClosesItsDialogAndSaysSo() {
        // With the code path answering 500, the toast is the server-error one, and the loading
        // dialog must be gone.
        server.fail("sms/code", 500);
        requestCode("13800000001");
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.loadingShown());
    }
}
