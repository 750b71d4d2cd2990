/*
 * Robolectric tests for the captain's applicant workflow, each run after a fresh server start and
 * a captain login. Tests build each screen from the intent the previous screen started, act on
 * views, freshly bound rows and dialogs, then check both what is shown and the records held by the
 * ApiServer from TestSupport.freshStart.
 */
package com.veldanex.captain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.veldanex.captain.module.apply.activity.JobApplyManageActivity;
import com.veldanex.captain.module.apply.activity.JobApplyWorkerListActivity;
import com.veldanex.captain.module.apply.activity.RepairExistActivity;
import com.veldanex.captain.module.apply.activity.RepairNewActivity;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applicants of the captain's jobs: the lists, reject, cancel, remind, confirm, and back-filling workers. */
@RunWith(RobolectricTestRunner.class)
public class ApplicantsTest {

    /**
     * Tests both arrange job, worker and message records on this backend and read them back.
     */
    private ApiServer server;
    private MainActivityTwo main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        // Building the main screen from the intent the login actually started keeps its extras.
        Intent started = shadowOf(TestSupport.typeAndLogin("13800000001", "123456")).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivityTwo.class, started).setup().get();
        // Cleared after login and main-screen setup, so toast checks only see toasts raised by the
        // test itself.
        ShadowToast.reset();
    }

    private static ListView list(android.app.Activity screen) {
        // R.id.listview holds a SwipeRefreshListView; getRefreshableView gives the inner ListView
        // whose adapter holds the rows.
        return ((SwipeRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The applicant screen as the job list's "see applicants" button starts it, once its list has loaded. */
    private JobApplyWorkerListActivity applicants(Intent intent, int rows) {
        JobApplyWorkerListActivity screen = Robolectric.buildActivity(JobApplyWorkerListActivity.class, intent).setup().get();
        waitForRows(screen, rows);
        return screen;
    }

    private static void waitForRows(android.app.Activity screen, int rows) {
        ListView list = list(screen);
        // The null check covers the time before an adapter is set; the exact count keeps waiting
        // while a stale list is shown, e.g. 3 rows just after a rejection that should leave 2.
        TestSupport.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Names come in adapter order, so list assertions check ordering too; every item must be a
        // Worker.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Worker) list.getAdapter().getItem(i)).user.name);
        return names;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new view from the current item,
        // so its text reflects the data as it is now.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row's button, then 确定 on the AlertCommonDialog it opens. */
    private static void confirmRowAction(ListView list, int position, int button) {
        // Forgetting earlier dialogs makes getLatestDialog return the one this tap opens, not one
        // left from a previous action.
        ShadowDialog.reset();
        row(list, position).findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static Intent jobIntent(long jobId) {
        Intent intent = new Intent();
        intent.putExtra("jobId", jobId);
        return intent;
    }

    private static void waitForToast(String text) {
        // Calling equals on the expected text makes a missing toast (null) simply false rather
        // than an exception.
        TestSupport.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the row with this text in the open wheel sheet and taps 确定. */
    private static void pickInWheel(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.wv_wheelview)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_item_name);
            // Every row whose name matches is clicked, not just the first, and 确定 is tapped even
            // when none matched.
            if (text.contentEquals(name.getText())) rows.getChildAt(i).performClick();
        }
        sheet.findViewById(R.id.iv_ok).performClick();
    }

    private static List<NumberPicker> pickers(View v, List<NumberPicker> into) {
        // Depth-first, so pickers come in view-tree order; the birthday test takes that order as
        // year, month, day.
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** Turns a picker column as a user does: the column tells its listener. */
    private static void turn(NumberPicker column, int value) {
        int old = column.getValue();
        // NumberPicker.setValue does not notify OnValueChangeListener, so the listener is called
        // by hand with the old and new values; a column without one is only set.
        column.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(column).getOnValueChangeListener();
        if (listener != null) listener.onValueChange(column, old, value);
    }

    private static View withText(View v, String text) {
        // Buttons are TextViews, so this also finds a button by its label; the first depth-first
        // match wins and null means none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theApplicantsShowAndRejectingOneAndCancellingAnotherTakesThemOff() {
        main.findViewById(R.id.rl_job_apply).performClick();
        JobApplyManageActivity jobs = Robolectric.buildActivity(JobApplyManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the captain's open jobs that have applicants: 3001 (3), 3003, 3005, 3006, 3009, 3013
        waitForRows(jobs, 6);
        ListView jobList = list(jobs);
        assertEquals(3001, ((Job) jobList.getAdapter().getItem(0)).jobId);
        View jobRow = row(jobList, 0);
        assertEquals("已报名3人 已录用0人", ((TextView) jobRow.findViewById(R.id.job_apply_status_num_gender)).getText().toString());
        // The applicant screen is built from the intent this button started, so it carries the job
        // the row chose.
        jobRow.findViewById(R.id.btn_see_apply).performClick();

        JobApplyWorkerListActivity screen = applicants(shadowOf(jobs).getNextStartedActivity(), 3);
        ListView list = list(screen);
        // Applicants appear in this order, and the first row also binds its mobile and credit
        // score.
        assertEquals(List.of("陈小红", "郑芳", "冯雪"), names(list));
        assertEquals("13900000001", ((TextView) row(list, 0).findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("98分", ((TextView) row(list, 0).findViewById(R.id.tv_num_1)).getText().toString());

        // Waiting for two rows proves the list reloaded; the former second applicant is then row
        // 0, which is why the cancel lands on user 5007 while 5009 stays applied.
        confirmRowAction(list, 0, R.id.btn_refuse);
        waitForRows(screen, 2);
        confirmRowAction(list, 0, R.id.btn_cancle);
        waitForRows(screen, 1);
        assertEquals(List.of("冯雪"), names(list));
        assertEquals(ApiServer.WORKER_REFUSED, server.jobUser(3001, 5001).state);
        assertEquals(ApiServer.WORKER_CANCELLED, server.jobUser(3001, 5007).state);
        assertEquals(ApiServer.WORKER_APPLIED, server.jobUser(3001, 5009).state);
    }

    @Test
    public void failedOrRefusedListsStopRefreshingAndARecycledRowDropsOldScores() {
        // With apply/list failing, the network-error toast shows and the refresh indicator must
        // still stop.
        server.fail("apply/list", 0);
        JobApplyManageActivity jobs = Robolectric.buildActivity(JobApplyManageActivity.class).setup().get();
        waitForToast("网络异常，请检查网络后重试");
        assertFalse(((SwipeRefreshListView) jobs.findViewById(R.id.listview)).isRefreshing());
        // Job 9999 is not seeded, so the server refuses it with 职位不存在, and that refusal must stop
        // refreshing too.
        JobApplyWorkerListActivity gone = Robolectric.buildActivity(JobApplyWorkerListActivity.class, jobIntent(9999)).setup().get();
        waitForToast("职位不存在");
        assertFalse(((SwipeRefreshListView) gone.findViewById(R.id.listview)).isRefreshing());

        ListView list = list(applicants(jobIntent(3001), 3));
        View recycled = row(list, 0);   // 98分
        ((Worker) list.getAdapter().getItem(1)).workerCreditDetail = null;
        // Item 1 has no credit detail, so rebinding row 0's view with it must overwrite the old
        // values: score 0分 and tv_num_4 0次.
        list.getAdapter().getView(1, recycled, list);
        assertEquals("0分", ((TextView) recycled.findViewById(R.id.tv_num_1)).getText().toString());
        assertEquals("0次", ((TextView) recycled.findViewById(R.id.tv_num_4)).getText().toString());
    }

    @Test
    public void openedFromAMessageItMarksItReadThenRemindsAndConfirmsTheList() {
        Intent fromMessage = jobIntent(3006);
        // messageId and flag "msg" mark the screen as opened from a message; the test expects
        // message 4009 marked read on the server.
        fromMessage.putExtra("messageId", 4009L);
        fromMessage.putExtra("flag", "msg");
        JobApplyWorkerListActivity screen = applicants(fromMessage, 1);
        TestSupport.waitFor("the message read", () -> server.messages("13800000001").stream()
                .anyMatch(m -> m.messageId == 4009 && m.read == 1));

        // For job 3006 the reminder reaches only user 5004.
        screen.findViewById(R.id.btn_notice_work).performClick();
        waitForToast("操作成功");
        assertEquals(List.of(5004L), server.apply().reminded(3006));

        ShadowToast.reset();
        screen.findViewById(R.id.btn_confirm_list).performClick();
        // Confirming the list closes the screen and enrols 5004; the toast reset before it makes
        // 操作成功 come from this tap, not the reminder.
        TestSupport.waitFor("the list confirmed", screen::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ApiServer.WORKER_ENROLLED, server.jobUser(3006, 5004).state);
    }

    @Test
    public void backFillingMobilesFromTheApplicantsTellsTheResultsApart() {
        ActivityController<JobApplyWorkerListActivity> controller =
                Robolectric.buildActivity(JobApplyWorkerListActivity.class, jobIntent(3001)).setup();
        JobApplyWorkerListActivity screen = controller.get();
        waitForRows(screen, 3);
        screen.findViewById(R.id.btn_replenish).performClick();
        // btn_replenish starts a screen for a result, with from set to "apply".
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("apply", started.getStringExtra("from"));

        RepairExistActivity repair = Robolectric.buildActivity(RepairExistActivity.class, started).setup().get();
        ((EditText) repair.findViewById(R.id.et_mobile1)).setText("13900000002");   // 刘强, not on the job
        ((EditText) repair.findViewById(R.id.et_mobile2)).setText("13900000009");   // 冯雪, applied already
        ((EditText) repair.findViewById(R.id.et_mobile4)).setText("13700000000");   // nobody
        // With et_mobile3 left empty, three results come back, one per filled field, in field
        // order.
        repair.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the results", () -> repair.findViewById(R.id.frame_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, repair.findViewById(R.id.frame_one).getVisibility());
        ListView results = list(repair);
        assertEquals(3, results.getAdapter().getCount());
        // View types tell the outcomes apart: 0 added to the job, 1 already applied, 2 no such
        // worker, and only the last offers btn_notify.
        assertEquals(0, results.getAdapter().getItemViewType(0));
        assertEquals(1, results.getAdapter().getItemViewType(1));
        assertEquals(2, results.getAdapter().getItemViewType(2));
        assertEquals("刘强", ((TextView) row(results, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("冯雪", ((TextView) row(results, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13700000000", ((TextView) row(results, 2).findViewById(R.id.tv_mobile)).getText().toString());
        assertTrue(row(results, 2).findViewById(R.id.btn_notify) != null);

        // Only the worker not yet on the job is enrolled, with source ENROLL; the existing
        // applicant keeps its state and the unknown number gets no worker record.
        ApiServer.JobUser added = server.jobUser(3001, 5002);
        assertEquals(ApiServer.WORKER_ENROLLED, added.state);
        assertEquals("ENROLL", added.source);
        assertEquals(ApiServer.WORKER_APPLIED, server.jobUser(3001, 5009).state);
        assertNull(server.worker("13700000000"));

        repair.findViewById(R.id.btn_finish).performClick();
        assertTrue(repair.isFinishing());
        // Pausing and resuming the applicant screen must reload it, now with four rows including
        // the worker just added.
        controller.pause().resume();
        waitForRows(screen, 4);
        assertTrue(names(list(screen)).contains("刘强"));
    }

    @Test
    public void aNewWorkerBackFilledFromAttendanceIsSignedInOnTheJob() {
        Intent intent = jobIntent(3015);   // as AttendanceDetailNewActivity and WorkAfterTabFragment start it
        // from "attend_after" marks the back-fill as coming from attendance, so the new worker is
        // expected signed in rather than enrolled.
        intent.putExtra("from", "attend_after");
        RepairNewActivity screen = Robolectric.buildActivity(RepairNewActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13700001234");
        ((EditText) screen.findViewById(R.id.et_name)).setText("林海");
        // Gender is chosen on a wheel sheet; picking 男 stores gender 1 on the server.
        screen.findViewById(R.id.rl_gender).performClick();
        pickInWheel("男");
        screen.findViewById(R.id.rl_birthday).performClick();
        // The date picker is a DialogFragment and fragment transactions run on the main looper, so
        // it is idled before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("year_month_day")).getDialog();
        List<NumberPicker> ymd = pickers(picker.getWindow().getDecorView(), new ArrayList<>());
        // Month 5 and day 20 appear zero-padded as 2000-05-20.
        turn(ymd.get(0), 2000);
        turn(ymd.get(1), 5);
        turn(ymd.get(2), 20);
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("2000-05-20", ((TextView) screen.findViewById(R.id.tv_birthday)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_identity)).setText("310101200005200011");
        ((EditText) screen.findViewById(R.id.et_bank_no)).setText("6222000000000012345");
        screen.findViewById(R.id.rl_bank).performClick();
        pickInWheel("中国工商银行");
        assertEquals("中国工商银行", ((TextView) screen.findViewById(R.id.tv_bank)).getText().toString());
        screen.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the back-fill", screen::isFinishing);

        // The server now holds a worker with every entered field, signed in on job 3015 with
        // source CHECKROLL.
        ApiServer.Worker w = server.worker("13700001234");
        assertEquals("林海", w.name);
        assertEquals(1, w.gender);
        assertEquals("2000-05-20", w.birthday);
        assertEquals("310101200005200011", w.idCard);
        assertEquals("中国工商银行", w.bankName);
        assertEquals("6222000000000012345", w.bankCardId);
        ApiServer.JobUser onJob = server.jobUser(3015, w.userId);
        assertEquals(ApiServer.WORKER_SIGNED_IN, onJob.state);
        assertEquals("CHECKROLL", onJob.source);
    }

    @Test
    public void malformedMobilesAndStaleRowsAreRefused() {
        RepairExistActivity exist = Robolectric.buildActivity(RepairExistActivity.class, jobIntent(3001)).setup().get();
        ((EditText) exist.findViewById(R.id.et_mobile1)).setText("13900000002");
        ((EditText) exist.findViewById(R.id.et_mobile3)).setText("1390000000");
        exist.findViewById(R.id.btn_next).performClick();
        // One malformed number among valid ones refuses the whole batch with this toast.
        assertEquals("请手机号是否正确", ShadowToast.getTextOfLatestToast());

        RepairNewActivity created = Robolectric.buildActivity(RepairNewActivity.class, jobIntent(3001)).setup().get();
        ((EditText) created.findViewById(R.id.et_mobile)).setText("16912345678");
        // This number has eleven digits and starts with 1, yet the screen is expected to refuse it
        // as well.
        created.findViewById(R.id.btn_next).performClick();
        assertEquals("请手机号是否正确", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs any posted work first, so a request queued late would still
        // be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.callCount("job_user/repair_batch") + server.callCount("job_user/repair"));
        assertNull(server.jobUser(3001, 5002));

        // a row still shown for a worker who has left the list meanwhile
        JobApplyWorkerListActivity screen = applicants(jobIntent(3001), 3);
        server.jobUser(3001, 5001).state = ApiServer.WORKER_CANCELLED;
        confirmRowAction(list(screen), 0, R.id.btn_refuse);
        // The server refuses the stale rejection with this toast, the state stays cancelled, and
        // the screen stays open.
        waitForToast("该用户不在报名名单中");
        assertEquals(ApiServer.WORKER_CANCELLED, server.jobUser(3001, 5001).state);
        assertFalse(screen.isFinishing());
    }
}
