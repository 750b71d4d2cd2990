/*
 * Robolectric tests for the captain's on-site attendance screens, each starting from a fresh
 * server and a captain login. They open the on-site job list, the single-list detail, the tabbed
 * detail and the sign-in code screen, act on freshly bound rows and dialogs, and compare what is
 * shown with the job, worker and code records the ApiServer holds. Most cases use job 3015, and
 * several change its records directly to set up a situation before acting.
 */
package com.veldanex.captain;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanex.captain.module.apply.activity.RepairExistActivity;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceManagerActivity;
import com.veldanex.captain.module.attendance.activity.InputKeyActivity;
import com.veldanex.captain.module.job.activity.JobCreateSuccessOldActivity;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On-site attendance: the jobs on site, their signed-in workers and the row actions, the sign-in code, the start of work. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private static final long JOB = 3015;   // seeded on site: 5002, 5004, 5006 (shared by 13800000002) signed in, 5010 enrolled
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        // The screen the login starts is not built here; each test opens the attendance screens it
        // needs directly.
        TestSupport.typeAndLogin("13800000001", "123456");
    }

    private static ListView list(android.app.Activity a) {
        // Both attendance details keep their rows in a SwipeRefreshListView with id tab_list.
        return ((SwipeRefreshListView) a.findViewById(R.id.tab_list)).getRefreshableView();
    }

    private static int count(ListView list) {
        // -1 before any adapter is set, so a wait for 0 rows only passes once a loaded, empty
        // adapter exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The tool tab's attendance screen, its row of the job opened as the row's button opens it. */
    private AttendanceDetailNewActivity openDetail() {
        AttendanceManagerActivity manager = Robolectric.buildActivity(AttendanceManagerActivity.class).setup().get();
        ListView jobs = ((SwipeRefreshListView) manager.findViewById(R.id.listview)).getRefreshableView();
        TestSupport.waitFor("the jobs on site", () -> count(jobs) > 0);
        // Row 0 is bound afresh, and its btn_see_apply opens the detail as a tap does.
        View row = jobs.getAdapter().getView(0, null, jobs);
        row.findViewById(R.id.btn_see_apply).performClick();
        // The detail is built from the intent the manager started, so it gets the manager's
        // extras, and is returned once three signed-in rows show.
        return detail(shadowOf(manager).getNextStartedActivity(), 3);
    }

    private static AttendanceDetailNewActivity detail(Intent intent, int rows) {
        AttendanceDetailNewActivity detail = Robolectric.buildActivity(AttendanceDetailNewActivity.class, intent).setup().get();
        TestSupport.waitFor(rows + " signed-in workers", () -> count(list(detail)) == rows);
        return detail;
    }

    /** The bound row of a worker, or null when he is not listed. */
    private static View row(ListView list, long userId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A linear scan by userId that binds a new view, so the row reflects current data;
            // null for a missing worker lets tests prove removal.
            if (((Worker) adapter.getItem(i)).userId == userId) return adapter.getView(i, null, list);
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void confirmLatestDialog() {
        // No reset first, so it confirms whatever dialog opened last; callers open one just
        // before.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void theJobsOnSiteListTheirSignedInWorkersFromEachEntry() {
        AttendanceManagerActivity manager = Robolectric.buildActivity(AttendanceManagerActivity.class).setup().get();
        ListView jobs = ((SwipeRefreshListView) manager.findViewById(R.id.listview)).getRefreshableView();
        TestSupport.waitFor("the jobs on site", () -> count(jobs) > 0);
        assertEquals(1, count(jobs));
        View jobRow = jobs.getAdapter().getView(0, null, jobs);
        // The single row shows the job id, the title from the server record, and counts matching
        // the seed: three signed in, one waiting.
        assertEquals("职位编号:3015", text(jobRow, R.id.tv_job_id));
        assertEquals(server.job(JOB).title, text(jobRow, R.id.tv_job_tile));
        assertEquals("已签到3人  待签到1人", text(jobRow, R.id.job_apply_status_num_gender));
        jobRow.findViewById(R.id.btn_see_apply).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        // The detail is asked for with the job id as a long and type 1.
        assertEquals(JOB, open.getLongExtra("jobId", 0));
        assertEquals(1, open.getIntExtra("type", 0));

        AttendanceDetailNewActivity detail = detail(open, 3);
        // Without a sign-in code kept for the job, nothing follows the count.
        assertEquals("共3人", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
        // Worker 5006's row binds sign-in time, distance and the 报名来源 source.
        View shared = row(list(detail), 5006);
        assertEquals("吴刚", text(shared, R.id.tv_name));
        assertEquals("2026-12-18 07:05:00", text(shared, R.id.tv_time1));
        assertEquals("60米", text(shared, R.id.tv_dis1));
        assertEquals("报名来源:李晓梅", text(shared, R.id.tv_from));

        // The back-fill job's success screen opens the same detail with the job id only (no source row).
        Intent success = new Intent(RuntimeEnvironment.getApplication(), JobCreateSuccessOldActivity.class).putExtra("jobId", JOB);
        JobCreateSuccessOldActivity done = Robolectric.buildActivity(JobCreateSuccessOldActivity.class, success).setup().get();
        done.findViewById(R.id.btn_enter_apply).performClick();
        AttendanceDetailNewActivity fromSuccess = detail(shadowOf(done).getNextStartedActivity(), 3);
        // Opened from the success screen, the same worker's source row is hidden.
        assertEquals(View.GONE, row(list(fromSuccess), 5006).findViewById(R.id.rl_from).getVisibility());

        // Once work has started the job leaves the list, which then shows its empty view.
        server.job(JOB).state = ApiServer.JOB_TO_SETTLE;
        // A fresh manager reloads from the server, so the job now in JOB_TO_SETTLE is gone.
        AttendanceManagerActivity empty = Robolectric.buildActivity(AttendanceManagerActivity.class).setup().get();
        TestSupport.waitFor("the empty view", () -> empty.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void markingAWorkerLateSaysSoOnHisRow() {
        AttendanceDetailNewActivity detail = openDetail();
        // btn_later asks for confirmation before marking the worker late.
        row(list(detail), 5002).findViewById(R.id.btn_later).performClick();
        confirmLatestDialog();
        // Rows are bound anew on each check; the mark is done once btn_later is hidden on 5002's
        // row.
        TestSupport.waitFor("the late mark", () -> row(list(detail), 5002).findViewById(R.id.btn_later).getVisibility() == View.GONE);
        assertEquals("迟到", text(row(list(detail), 5002), R.id.tv_showtips));
        // Only the marked worker shows 迟到 and has comeLate 1 on the server.
        assertEquals("", text(row(list(detail), 5004), R.id.tv_showtips));
        assertEquals(1, server.jobUser(JOB, 5002).comeLate);
        assertEquals(0, server.jobUser(JOB, 5004).comeLate);
    }

    @Test
    public void dismissingAWorkerNeedsAReasonAndTakesHimOffTheList() {
        AttendanceDetailNewActivity detail = openDetail();
        row(list(detail), 5004).findViewById(R.id.btn_getout).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Toasts are cleared so the check proves this confirm raised one.
        ShadowToast.reset();
        reasons.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no reason checked is refused with a toast and keeps the dialog open.
        assertEquals("请选择踢出原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());

        ((CheckBox) reasons.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) reasons.findViewById(R.id.cb3)).setChecked(true);
        // cb1 and cb3 are sent as their labels joined by a comma, 迟到,其他, and the list reloads with
        // two rows.
        reasons.findViewById(R.id.tv_confirm).performClick();
        TestSupport.waitFor("the list without him", () -> count(list(detail)) == 2);
        assertNull(row(list(detail), 5004));
        assertEquals(ApiServer.WORKER_DISMISSED, server.jobUser(JOB, 5004).state);
        assertEquals("迟到,其他", server.jobUser(JOB, 5004).getOutReason);
    }

    @Test
    public void markingTheLastWorkerNotOnDutyEmptiesTheListAndItsCount() {
        AttendanceDetailNewActivity detail = openDetail();
        server.jobUser(JOB, 5002).state = ApiServer.WORKER_DISMISSED;   // the others have gone meanwhile
        server.jobUser(JOB, 5004).state = ApiServer.WORKER_NOT_ON_DUTY;
        // With the other two already dismissed or off duty, marking 5006 not on duty leaves no one
        // signed in.
        row(list(detail), 5006).findViewById(R.id.btn_lost).performClick();
        confirmLatestDialog();
        // count is 0 rather than -1, so the adapter is there and empty, and the header drops to
        // 共0人.
        TestSupport.waitFor("the empty list", () -> count(list(detail)) == 0);
        assertEquals("共0人", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(ApiServer.WORKER_NOT_ON_DUTY, server.jobUser(JOB, 5006).state);
    }

    @Test
    public void theExceptionMarkDialingAndBackFillFromTheDetail() {
        AttendanceDetailNewActivity detail = openDetail();
        View marked = row(list(detail), 5002);
        // The tap changes the button text at once, with no wait for a reload.
        marked.findViewById(R.id.btn_exception).performClick();
        assertEquals("取消异常", text(marked, R.id.btn_exception));
        assertEquals("取消异常", text(row(list(detail), 5002), R.id.btn_exception));   // kept for this worker of this job
        // Another worker's row keeps 标记异常, so the mark is per worker.
        assertEquals("标记异常", text(row(list(detail), 5004), R.id.btn_exception));
        // Tapping the same view again clears the mark for freshly bound rows too.
        marked.findViewById(R.id.btn_exception).performClick();
        assertEquals("标记异常", text(row(list(detail), 5002), R.id.btn_exception));

        row(list(detail), 5002).findViewById(R.id.tv_mobile).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // Tapping a worker's mobile starts ACTION_CALL with a tel: URI of that number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
        // Tapping the source mobile on 5006's row dials the source's number instead of the
        // worker's.
        row(list(detail), 5006).findViewById(R.id.tv_from_mobile).performClick();
        assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.btn_replenish).performClick();
        // btn_replenish starts RepairExistActivity for a result, for this job and from
        // attend_after.
        ShadowActivity.IntentForResult backFill = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(RepairExistActivity.class.getName(), backFill.intent.getComponent().getClassName());
        assertEquals(JOB, backFill.intent.getLongExtra("jobId", 0));
        assertEquals("attend_after", backFill.intent.getStringExtra("from"));
    }

    @Test
    public void theSignInCodeIsMadeKeptPerJobAndStopped() {
        SP.get().putString("address", "上海市静安区南京西路1001号");   // as the main screen saves its location
        AttendanceDetailNewActivity detail = openDetail();
        detail.findViewById(R.id.title_tv_btn_3).performClick();
        // title_tv_btn_3 opens the sign-in code screen; this intent is reused below to reopen it.
        Intent open = shadowOf(detail).getNextStartedActivity();
        InputKeyActivity key = Robolectric.buildActivity(InputKeyActivity.class, open).setup().get();
        assertEquals("上海市静安区南京西路1001号", ((TextView) key.findViewById(R.id.tv_address)).getText().toString());
        // Before any code exists, the address saved in SP and the generate entry ll_part2 show.
        assertEquals(View.VISIBLE, key.findViewById(R.id.ll_part2).getVisibility());

        key.findViewById(R.id.ll_part2).performClick();
        // ll_part1 appears once the server has issued a code.
        TestSupport.waitFor("the code", () -> key.findViewById(R.id.ll_part1).getVisibility() == View.VISIBLE);
        String code = server.attendance().code(JOB);
        assertEquals(6, code.length());
        StringBuilder shown = new StringBuilder();
        // Each of the six TextViews holds one character, so joined in this order they rebuild the
        // code, and tv_num_6 holds code.substring(5).
        for (int id : new int[]{R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4, R.id.tv_num_5, R.id.tv_num_6}) {
            shown.append(((TextView) key.findViewById(id)).getText());
        }
        assertEquals(code, shown.toString());

        // Kept for this job: opened again it shows the code at once, and the detail shows it too; another job has none.
        InputKeyActivity again = Robolectric.buildActivity(InputKeyActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_part1).getVisibility());
        assertEquals(code.substring(5), ((TextView) again.findViewById(R.id.tv_num_6)).getText().toString());
        // Copying the code screen's intent and changing its class reopens the detail with the same
        // extras.
        AttendanceDetailNewActivity reopened = detail(new Intent(open).setClass(detail, AttendanceDetailNewActivity.class), 3);
        // With a code kept, the header appends it after the count.
        assertEquals("共3人      当前密令：" + code, ((TextView) reopened.findViewById(R.id.tv_num)).getText().toString());
        // Job 3016 in the same intent has no code, so its screen offers generation.
        InputKeyActivity other = Robolectric.buildActivity(InputKeyActivity.class, new Intent(open).putExtra("jobId", 3016L)).setup().get();
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_part2).getVisibility());

        // Stopping clears both the server's code and the SP entry keyed by the job id's text,
        // "3015".
        again.findViewById(R.id.btn_stop).performClick();
        TestSupport.waitFor("the entry to generate", () -> again.findViewById(R.id.ll_part2).getVisibility() == View.VISIBLE);
        assertNull(server.attendance().code(JOB));
        assertNull(SP.get().getString(JOB + ""));
    }

    @Test
    public void confirmingTheStartOfWorkMovesTheJobToSettlement() {
        AttendanceDetailNewActivity detail = openDetail();
        // Starting work closes the detail with 操作成功.
        detail.findViewById(R.id.btn_work_confirm).performClick();
        TestSupport.waitFor("the detail to close", detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ApiServer.JOB_TO_SETTLE, server.job(JOB).state);

        // A job not on site any more cannot start again; the refusal is shown and the screen stays.
        AttendanceDetailNewActivity again = detail(new Intent(RuntimeEnvironment.getApplication(),
                AttendanceDetailNewActivity.class).putExtra("jobId", JOB), 3);
        // Cleared so the wait below needs a new toast from this tap.
        ShadowToast.reset();
        again.findViewById(R.id.btn_work_confirm).performClick();
        TestSupport.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("该职位不在现场考勤中", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void theTabbedDetailSignsInMarksNotOnDutyAndStartsWork() {
        server.jobUser(JOB, 5004).state = ApiServer.WORKER_ENROLLED;   // two on the list not signed in yet: 5004, 5010
        // Clearing 5004's logs makes him look never signed in, matching the enrolled state.
        server.jobUser(JOB, 5004).logs.clear();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AttendanceDetailActivity.class)
                .putExtra("jobId", JOB).putExtra("type", 1);
        AttendanceDetailActivity tabs = Robolectric.buildActivity(AttendanceDetailActivity.class, open).setup().get();
        ViewPager pager = tabs.findViewById(R.id.settlement_vp_root);
        // Pages are told apart by content, not index: the pre-work page holds btn_work_not.
        View pre = pager.getChildAt(0).findViewById(R.id.btn_work_not) != null ? pager.getChildAt(0) : pager.getChildAt(1);
        View after = pre == pager.getChildAt(0) ? pager.getChildAt(1) : pager.getChildAt(0);
        ListView waiting = ((SwipeRefreshListView) pre.findViewById(R.id.tab_list)).getRefreshableView();
        TestSupport.waitFor("the workers not signed in", () -> count(waiting) == 2);

        // A selection dropped by a reload (back from the other tab) is not sent.
        waiting.performItemClick(waiting.getAdapter().getView(0, null, waiting), 0, 0);
        // Leaving the page and returning reloads its list, which drops the selection; the wait
        // checks isDeleteSelected is false again.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        TestSupport.waitFor("the reload", () -> !((Worker) waiting.getAdapter().getItem(0)).isDeleteSelected);
        ShadowToast.reset();
        // With nothing selected after the reload, confirming is refused with a toast.
        pre.findViewById(R.id.btn_work_confirm).performClick();
        assertEquals("请选择员工，再操作", ShadowToast.getTextOfLatestToast());

        // Adapter order is not assumed, so 5010's row position is found before selecting it.
        int at = ((Worker) waiting.getAdapter().getItem(0)).userId == 5010 ? 0 : 1;
        waiting.performItemClick(waiting.getAdapter().getView(at, null, waiting), at, at);
        pre.findViewById(R.id.btn_work_confirm).performClick();
        // Signing in 5010 takes him off the waiting list and adds one log record on the server.
        TestSupport.waitFor("5010 signed in", () -> count(waiting) == 1);
        assertEquals(ApiServer.WORKER_SIGNED_IN, server.jobUser(JOB, 5010).state);
        assertEquals(1, server.jobUser(JOB, 5010).logs.size());

        waiting.performItemClick(waiting.getAdapter().getView(0, null, waiting), 0, 0);
        // The last waiting worker, 5004, is marked not on duty, emptying the list.
        pre.findViewById(R.id.btn_work_not).performClick();
        TestSupport.waitFor("the empty list", () -> count(waiting) == 0);
        assertEquals(ApiServer.WORKER_NOT_ON_DUTY, server.jobUser(JOB, 5004).state);

        pager.setCurrentItem(1);
        ListView signedIn = ((SwipeRefreshListView) after.findViewById(R.id.tab_list)).getRefreshableView();
        // The signed-in page now lists 5002, 5006 and 5010.
        TestSupport.waitFor("the signed-in workers", () -> count(signedIn) == 3);
        assertNotNull(row(signedIn, 5010));
        after.findViewById(R.id.btn_replenish).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
        // The back-fill dialog's second item opens RepairExistActivity for this job.
        items.getChildAt(1).findViewById(R.id.rl_item).performClick();
        Intent backFill = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RepairExistActivity.class.getName(), backFill.getComponent().getClassName());
        assertEquals(JOB, backFill.getLongExtra("jobId", 0));
        // Confirming work here closes the tabbed screen and moves the job to JOB_TO_SETTLE.
        after.findViewById(R.id.btn_work_confirm).performClick();
        TestSupport.waitFor("the screen to close", tabs::isFinishing);
        assertEquals(ApiServer.JOB_TO_SETTLE, server.job(JOB).state);
    }

    private static void waitForToast(String text) {
        // Calling equals on the expected text makes a missing toast false rather than an
        // exception.
        TestSupport.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean refreshing(View root, int id) {
        // Looks up the list under a given root, so each pager page can be checked on its own.
        return ((SwipeRefreshListView) root.findViewById(id)).isRefreshing();
    }

    @Test
    public void aFailedOrRefusedLoadStopsEveryAttendanceListRefreshing() {
        ShadowToast.reset();
        // With attendance/list failing, the manager shows the network-error toast and must stop
        // refreshing.
        server.fail("attendance/list", 0);
        AttendanceManagerActivity manager = Robolectric.buildActivity(AttendanceManagerActivity.class).setup().get();
        waitForToast("网络异常，请检查网络后重试");
        assertFalse(refreshing(manager.findViewById(android.R.id.content), R.id.listview));

        // An unknown job 9999 is refused with 职位不存在, which must also stop refreshing.
        AttendanceDetailNewActivity gone = Robolectric.buildActivity(AttendanceDetailNewActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AttendanceDetailNewActivity.class).putExtra("jobId", 9999L)).setup().get();
        waitForToast("职位不存在");
        assertFalse(refreshing(gone.findViewById(android.R.id.content), R.id.tab_list));

        // Both tabs of the tabbed detail: the one shown first, then the other.
        server.fail("job_user/person_list", 500);
        ShadowToast.reset();
        AttendanceDetailActivity tabs = Robolectric.buildActivity(AttendanceDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AttendanceDetailActivity.class).putExtra("jobId", JOB).putExtra("type", 1)).setup().get();
        ViewPager pager = tabs.findViewById(R.id.settlement_vp_root);
        for (int tab = 0; tab < 2; tab++) {
            // Tab 0 loads at setup and tab 1 once selected; the reset after each wait makes the
            // next wait need a new toast.
            if (tab > 0) pager.setCurrentItem(tab);
            waitForToast("服务器异常，请稍后重试");
            ShadowToast.reset();
            // Every page in the pager is checked, not just the current one.
            for (int i = 0; i < pager.getChildCount(); i++) assertFalse(refreshing(pager.getChildAt(i), R.id.tab_list));
        }
    }
}
