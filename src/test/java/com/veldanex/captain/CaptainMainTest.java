/*
 * Drives the captain's main screen under Robolectric against a local ApiServer. Each test logs in
 * through the login screen and builds the main activity from the intent that login started. Tests
 * then click views, read the started intents from the shadow and compare what the screen shows
 * with what the server holds. Answers that arrive off the main thread are awaited with
 * TestSupport.waitFor, while tab switches only need the main looper idled. The last test chains
 * the password screen, the settings screen and a second login, so its steps depend on each other's
 * order.
 */
package com.veldanex.captain;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.apply.activity.JobApplyManageActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceManagerActivity;
import com.veldanex.captain.module.comment.activity.CommentManageActivity;
import com.veldanex.captain.module.job.activity.JobCreateActivity;
import com.veldanex.captain.module.job.activity.JobManageActivity;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.login.activity.EditLoginPsdActivity;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.module.main.activity.SetupActivity;
import com.veldanex.captain.module.msg.activity.MsgListActivity;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.schedule.activity.JobScheduleActivity;
import com.veldanex.captain.module.search.activity.SearchActivity;
import com.veldanex.captain.module.settlement.activity.SettlementManageActivity;
import com.zalsara.lbase.util.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The captain's main screen: tool and my tabs, location, settings and logout, changing the login password. */
@RunWith(RobolectricTestRunner.class)
public class CaptainMainTest {

    private static final String MOBILE = "13800000001";
    private ApiServer server;
    private MainActivityTwo main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        // The main screen is built from the intent the successful login queued, so it starts with
        // the session that login stored.
        Intent started = shadowOf(TestSupport.typeAndLogin(MOBILE, "123456")).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivityTwo.class, started).setup().get();
    }

    /**
     * The tab switch a click causes is handled on the main looper, so idling it makes the My tab's
     * views ready before they are read.
     */
    private void openMyTab() {
        main.findViewById(R.id.tab_fl_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class of the screen a click starts; getNextStartedActivity also removes that
     * intent, so each call sees only its own click's intent.
     */
    private String startedBy(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndTheBadgeShowsTheUnreadCount() {
        TextView badge = main.findViewById(R.id.tv_msg);
        // The badge is only shown once the unread count has arrived, so the wait comes before
        // reading its text, which must equal the server's count for this mobile.
        TestSupport.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(server.unreadCount(MOBILE)), badge.getText().toString());

        openMyTab();
        assertEquals("张建国", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        ImageView avatar = main.findViewById(R.id.iv_avatar);
        TestSupport.waitFor("the avatar from the server", () -> avatar.getDrawable() instanceof GlideBitmapDrawable);
        // Going by these assertions, the enabled flag marks the tab currently shown: after
        // switching, My is enabled and Tool is not.
        assertTrue(main.findViewById(R.id.tab_my).isEnabled());
        assertFalse(main.findViewById(R.id.tab_tool).isEnabled());

        // With every message marked read on the server, going back to the Tool tab makes the
        // screen fetch the count again, and a count of zero hides the badge.
        server.messages(MOBILE).forEach(m -> m.read = 1);
        main.findViewById(R.id.tab_fl_tool).performClick();
        TestSupport.waitFor("the badge to go", () -> badge.getVisibility() == View.GONE);
        assertTrue(main.findViewById(R.id.tab_tool).isEnabled());
    }

    @Test
    public void eachToolEntryStartsItsScreen() {
        assertEquals(JobManageActivity.class.getName(), startedBy(R.id.rl_job_manage));
        assertEquals(JobScheduleActivity.class.getName(), startedBy(R.id.rl_job_schedule));
        assertEquals(JobApplyManageActivity.class.getName(), startedBy(R.id.rl_job_apply));
        assertEquals(AttendanceManagerActivity.class.getName(), startedBy(R.id.rl_job_attendance));
        assertEquals(SettlementManageActivity.class.getName(), startedBy(R.id.rl_job_settlement));
        assertEquals(CommentManageActivity.class.getName(), startedBy(R.id.rl_job_comment));
        assertEquals(SearchActivity.class.getName(), startedBy(R.id.iv_search));
        assertEquals(MsgListActivity.class.getName(), startedBy(R.id.fl_msg));

        // Publishing opens a chooser dialog instead of a screen; the item at index 1 leads to the
        // create screen with flag_type 2, and because getIntExtra falls back to 0, a missing extra
        // would fail the check.
        main.findViewById(R.id.rl_job_pub).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ViewGroup items = choose.findViewById(R.id.ll_items);
        assertEquals("发布补录职位", ((TextView) items.getChildAt(1).findViewById(R.id.tv_item)).getText().toString());
        items.getChildAt(1).findViewById(R.id.rl_item).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(JobCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(2, create.getIntExtra("flag_type", 0));
    }

    @Test
    public void aLocationFixIsUploadedAndItsAddressKeptButNotAFailedOne() {
        SP.get().putString("address", "上海市静安区");
        // A failed fix carries only an error code and must leave the saved address alone.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        main.mLocationListener.onLocationChanged(failed);
        assertEquals("上海市静安区", SP.get().getString("address"));
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setCityCode("021");
        fix.setCity("上海市");
        fix.setAddress("上海市黄浦区人民大道");
        main.mLocationListener.onLocationChanged(fix);
        TestSupport.waitFor("the upload", () -> server.location(MOBILE) != null);
        assertEquals("021", server.location(MOBILE).cityCode());
        assertEquals(121.47, server.location(MOBILE).lng(), 1e-9);
        // Exactly one upload is counted, which shows that the earlier failed fix sent nothing.
        assertEquals(1, server.callCount("user/locationUpload"));
        assertEquals("上海市黄浦区人民大道", SP.get().getString("address"));
    }


    @Test
    public void theWalletAsksACaptainWithoutPayPasswordToSetOne() {
        openMyTab();
        main.findViewById(R.id.rl_wallet).performClick();
        // The wallet starts the next screen only after a server answer, so the test peeks, which
        // leaves the intent queued, until one is there.
        TestSupport.waitFor("the password flag", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FindSetPsdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("设置密码", started.getStringExtra("title"));
    }

    @Test
    public void changingTheLoginPasswordThenLoggingOutAndInWithIt() {
        openMyTab();
        main.findViewById(R.id.rl_edit_login_psd).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditLoginPsdActivity.class.getName(), edit.getComponent().getClassName());
        EditLoginPsdActivity screen = Robolectric.buildActivity(EditLoginPsdActivity.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.et_psd_old)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_psd)).setText("new-pass-1");
        ((EditText) screen.findViewById(R.id.et_psd_confirm)).setText("new-pass-1");
        screen.findViewById(R.id.btn_confirm).performClick();
        // The screen finishes only after the change is accepted, which is why finishing is the
        // signal waited on before the server's stored password is checked.
        TestSupport.waitFor("the change", screen::isFinishing);
        assertEquals("new-pass-1", server.account(MOBILE).password);

        main.findViewById(R.id.rl_setup).performClick();
        // Settings are started for a result, so their intent comes from the for-result queue
        // rather than the plain started queue.
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        SetupActivity settings = Robolectric.buildActivity(SetupActivity.class, setup).setup().get();
        assertEquals("v 1.7", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        // Handing the logout's result code and intent back with receiveResult is what makes the
        // main screen clear the login status, finish and start the welcome screen.
        shadowOf(main).receiveResult(setup, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(0, UserManager.getUserLoginStatus());
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A login screen that stays open means the login was refused: the old password no longer
        // works and the new one does.
        assertFalse(TestSupport.typeAndLogin(MOBILE, "123456").isFinishing());
        assertTrue(TestSupport.typeAndLogin(MOBILE, "new-pass-1").isFinishing());
    }
}
