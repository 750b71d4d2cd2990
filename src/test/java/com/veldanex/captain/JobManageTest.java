/*
 * Exercises the job screens reached from the tool tab: the manage screen's three tabs with paging
 * and cancelling, the job detail and its share dialog, the QR poster and its saved image, the
 * schedule by day, and the worker search. Every test logs in and builds the main screen;
 * openFromTool and started then build each next screen from the intent the last click queued,
 * checking its class first. Lists are read through their adapters, with getView or bindViewHolder
 * building rows as the list would. Server answers are awaited with TestSupport.waitFor or, when
 * nothing visible changes, with settle. Several tests change server jobs or make paths fail before
 * the screen asks, so the order of steps matters.
 */
package com.veldanex.captain;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldanex.captain.common.dialog.ShareDialog;
import com.veldanex.captain.common.dialog.SharePicDialog;
import com.veldanex.captain.common.dialog.ShareType;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;
import com.veldanex.captain.module.job.activity.JobDetailActivity;
import com.veldanex.captain.module.job.activity.JobManageActivity;
import com.veldanex.captain.module.job.activity.JobQRActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.module.schedule.activity.JobScheduleActivity;
import com.veldanex.captain.module.search.activity.SearchActivity;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.veldanex.captain.views.KeywordView;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LBitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing jobs: the open, finished and cancelled tabs, cancel, detail, share, the QR poster, the schedule, search. */
@RunWith(RobolectricTestRunner.class)
public class JobManageTest {

    private static final String MOBILE = "13800000001";
    private ApiServer server;
    private MainActivityTwo main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        Intent started = shadowOf(TestSupport.typeAndLogin(MOBILE, "123456")).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivityTwo.class, started).setup().get();
    }

    /** Taps a tool-tab entry and builds the screen it starts. */
    private <T extends Activity> T openFromTool(int id, Class<T> screen) {
        main.findViewById(id).performClick();
        return started(main, screen);
    }

    /**
     * Consumes the next started intent of the given activity, checks that it targets the expected
     * screen and builds that screen from it, so exactly one new start must have happened since the
     * last read.
     */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Selects the tab, then reads the list from the view of the fragment the adapter returns for
     * it; the tests use tab 0 as open, 1 as finished and 2 as cancelled.
     */
    private static ListView tabList(JobManageActivity manage, int tab) {
        ViewPager pager = manage.findViewById(R.id.apply_vp_root);
        pager.setCurrentItem(tab);
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentStatePagerAdapter)
                pager.getAdapter()).getItem(tab);
        return ((SwipeRefreshListView) f.getView().findViewById(R.id.job_tab_list)).getRefreshableView();
    }

    /** The rows' jobs, once the list has loaded rows. */
    private static List<Job> jobsOf(ListView list) {
        // Because this waits for a non-empty adapter, it cannot be used on a tab expected to stay
        // empty.
        TestSupport.waitFor("the rows", () -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        List<Job> jobs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) jobs.add((Job) list.getAdapter().getItem(i));
        return jobs;
    }

    /**
     * Builds a fresh row view for the job with this id, wherever it sits, and fails the test when
     * no row holds that job.
     */
    private static View row(ListView list, long jobId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((Job) list.getAdapter().getItem(i)).jobId == jobId) return list.getAdapter().getView(i, null, list);
        throw new AssertionError("no row of job " + jobId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Long> ids(List<Job> jobs) {
        List<Long> ids = new ArrayList<>();
        for (Job j : jobs) ids.add(j.jobId);
        return ids;
    }

    @Test
    public void aPublishedJobIsInTheOpenTabAndCancellingItMovesItToTheCancelledTab() {
        ApiServer.Job added = server.addJob(2001, "锦华大酒店元旦客房服务员");
        JobManageActivity manage = openFromTool(R.id.rl_job_manage, JobManageActivity.class);
        ListView open = tabList(manage, 0);
        List<Job> first = jobsOf(open);
        // The first load holds exactly one page of PAGE_SIZE rows, with the added job on top.
        assertEquals(ApiServer.PAGE_SIZE, first.size());
        assertEquals(added.jobId, first.get(0).jobId);
        View row = row(open, added.jobId);
        assertEquals("锦华大酒店元旦客房服务员", text(row, R.id.tv_job_tile));
        assertEquals("上海锦华大酒店", text(row, R.id.tv_hotel_name));

        // scrolling to the end loads the next page from the offset of the rows held
        open.setSelection(open.getAdapter().getCount() - 1);
        // The first page plus the page that follows makes 14 open rows in all.
        TestSupport.waitFor("the next page", () -> open.getAdapter().getCount() == 14);

        row.findViewById(R.id.btn_cancle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is a SweetAlert dialog, so its title and button ids come from that
        // library's R class.
        assertEquals("确认取消该职位？", text(confirm.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor("the cancel", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ApiServer.JOB_CANCELLED, server.job(added.jobId).state);
        // Once the added job is gone, the open tab reloads and 3014, the job that followed it,
        // becomes the first row.
        TestSupport.waitFor("the open tab without it", () -> ((Job) open.getAdapter().getItem(0)).jobId == 3014);

        ListView cancelled = tabList(manage, 2);
        TestSupport.waitFor("the cancelled tab", () -> cancelled.getAdapter() != null && cancelled.getAdapter().getCount() == 3);
        // The new cancellation is listed ahead of the two jobs already cancelled, and cancelled
        // rows hide their bottom bar of actions.
        assertEquals(List.of(added.jobId, 3902L, 3012L), ids(jobsOf(cancelled)));
        assertEquals(View.GONE, row(cancelled, added.jobId).findViewById(R.id.rl_bottom_bar).getVisibility());
        assertEquals(List.of(3901L, 3016L, 3015L, 2803L, 2802L, 2801L), ids(jobsOf(tabList(manage, 1))));
    }

    @Test
    public void aCancelTheServerRefusesShowsItsMessageAndLeavesTheJob() {
        JobManageActivity manage = openFromTool(R.id.rl_job_manage, JobManageActivity.class);
        ListView open = tabList(manage, 0);
        jobsOf(open);
        // The server already holds the job as cancelled, so the cancel request is refused and the
        // screen must show the server's message instead of success.
        server.job(3014).state = ApiServer.JOB_CANCELLED;   // cancelled elsewhere meanwhile
        row(open, 3014).findViewById(R.id.btn_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor("the refusal", () -> "该职位已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ApiServer.JOB_CANCELLED, server.job(3014).state);
    }

    @Test
    public void aRowOpensTheDetailWithTheJobsFieldsAndItsShareDialogSharesToWechat() {
        JobManageActivity manage = openFromTool(R.id.rl_job_manage, JobManageActivity.class);
        ListView open = tabList(manage, 0);
        jobsOf(open);
        // Waits until HotelManager holds customer 2002, which the wait's label ties to the main
        // screen's load, before any row is opened.
        TestSupport.waitFor("the customers kept by the main screen",
                () -> HotelManager.getInstance().queryHotelByHotelId(2002) != null);
        row(open, 3006).findViewById(R.id.ll_items).performClick();
        JobDetailActivity detail = started(manage, JobDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        assertEquals("3006", text(d, R.id.tv_job_id));
        assertEquals("浦江海景酒店行李员", text(d, R.id.tv_job_title));
        assertEquals("￥180-200 元/天 日结", text(d, R.id.tv_job_salary));
        // The hour total is the span between the start and end times: 07:00 to 19:00 gives 12.0
        // hours.
        assertEquals("2026-12-22 07:00-19:00 共12.0小时", text(d, R.id.tv_work_time));
        assertEquals("男2人", text(d, R.id.tv_worker_num));
        assertEquals("上海市浦东新区世纪大道88号", text(d, R.id.tv_work_address));
        assertEquals("1.0小时 用餐时间不计算工资", text(d, R.id.tv_food_time));
        assertEquals("2026-12-22 06:30", text(d, R.id.tv_meeting_time));
        assertEquals("上海市浦东新区世纪大道88号 员工通道", text(d, R.id.tv_meeting_address));

        detail.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView grid = share.findViewById(R.id.shareList);
        assertEquals(3, grid.getAdapter().getCount());
        // Clearing mShareType and the cached avatar first means the wait and the size check can
        // only pass through this click, with the logo written again and the type set afresh.
        ShareDialog.mShareType = null;
        LBitmap.getCacheAvatar().delete();
        // Position 1 of the three share entries is the one that ends in the WeChat type awaited
        // below.
        grid.performItemClick(null, 1, 0);
        // the customer's logo arrives, the message goes to the WeChat SDK, which refuses without a WeChat app
        TestSupport.waitFor("the WeChat share", () -> ShareDialog.mShareType == ShareType.WECHAT);
        assertTrue(LBitmap.getCacheAvatar().length() > 0);
        assertFalse(share.isShowing());
    }

    /** Native graphics: the gallery insert decodes the saved poster with ImageDecoder, which legacy graphics lacks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQrPosterOfARowDecodesToTheJobsLinkAndIsSavedAsAnImage() throws Exception {
        JobManageActivity manage = openFromTool(R.id.rl_job_manage, JobManageActivity.class);
        ListView open = tabList(manage, 0);
        jobsOf(open);
        row(open, 3005).findViewById(R.id.iv_share).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.shareList)).performItemClick(null, 0, 0);
        JobQRActivity qr = started(manage, JobQRActivity.class);
        assertEquals("上海浦江海景酒店", text(qr.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("￥880", text(qr.getWindow().getDecorView(), R.id.tv_salary));

        // The QR image is read back as ARGB pixels and decoded with ZXing's QRCodeReader; the
        // decoded text must be the job link that carries job 3005 in its path.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://wap.jobshare.example/job/detail/3005?sId=1001", link);

        // The saved poster is expected as the only file in this directory under external storage,
        // named as a JPEG and not empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "dzzp");
        qr.findViewById(R.id.btn_share).performClick();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals("已保存至相册，选择分享方式", ShadowToast.getTextOfLatestToast());
        GridView picShare = ShadowDialog.getLatestDialog().findViewById(R.id.shareList);
        // The picture share dialog has two entries, and index 0 hands the saved poster to WeChat.
        assertEquals(2, picShare.getAdapter().getCount());
        SharePicDialog.mShareType = null;
        picShare.performItemClick(null, 0, 0);   // WeChat gets the saved poster itself
        TestSupport.waitFor("the WeChat share", () -> SharePicDialog.mShareType == ShareType.WECHAT);

        // QQ goes through the QQ stand-in, which answers that QQ is not installed
        SharePicDialog qq = new SharePicDialog();
        // Calling share directly with a null second argument reaches the QQ branch without a grid
        // item, and the static type records it.
        qq.showNormalShareDialog(qr);
        qq.share(ShareType.QQ, null);
        assertEquals(ShareType.QQ, SharePicDialog.mShareType);
    }

    @Test
    public void theScheduleListsTheJobsOfADateAndItsRowsStartTheirScreens() {
        // Marking 3002 as settled before the schedule opens makes its row offer the payslip, which
        // starts the settlement detail with the job id as an extra.
        server.job(3002).state = ApiServer.JOB_SETTLED;
        JobScheduleActivity schedule = openFromTool(R.id.rl_job_schedule, JobScheduleActivity.class);
        schedule.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is the twelfth month; confirming with the positive
        // button loads that day's two jobs.
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = schedule.findViewById(R.id.rv_schedule);
        TestSupport.waitFor("the jobs of 2026-12-20", () -> list.getAdapter().getItemCount() == 2
                && "2026-12-20".equals(text(schedule.getWindow().getDecorView(), R.id.tv_date)));
        View settled = holder(list, 0);
        assertEquals("锦华大酒店PA保洁", text(settled, R.id.tv_job_title));
        assertEquals("查看工资单", text(settled, R.id.btn1));
        settled.findViewById(R.id.btn1).performClick();
        Intent started = shadowOf(schedule).getNextStartedActivity();
        assertEquals(SettlementDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3002L, started.getLongExtra("jobId", 0));

        // Two taps back move two days earlier, to a day holding the single on-site job 3015.
        schedule.findViewById(R.id.tv_date_prev).performClick();
        schedule.findViewById(R.id.tv_date_prev).performClick();
        TestSupport.waitFor("the jobs of 2026-12-18", () -> list.getAdapter().getItemCount() == 1
                && "2026-12-18".equals(text(schedule.getWindow().getDecorView(), R.id.tv_date)));
        // This holder is kept so it can be rebound later with an open job, which checks that reuse
        // clears the on-site text.
        RecyclerView.ViewHolder onSiteHolder = list.getAdapter().createViewHolder(list, 0);
        View onSite = bind(onSiteHolder, list, 0);
        assertEquals("职位id:3015", text(onSite, R.id.tv_job_id));
        assertEquals("集合时间:2026-12-18 06:30", text(onSite, R.id.tv_desc_bottom));
        // The middle line counts the job's signed-in and not-signed-in workers, 3 and 1 here.
        assertEquals("已签到3人，未签到1人", text(onSite, R.id.tv_desc_mid));
        // The on-site row's button leads to the attendance detail rather than to the settlement
        // screen.
        onSite.findViewById(R.id.btn1).performClick();
        assertEquals(AttendanceDetailNewActivity.class.getName(),
                shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());

        // One day forward lands on the day in between, which has no jobs, so the empty view shows
        // and the adapter holds 0 items.
        schedule.findViewById(R.id.tv_date_next).performClick();
        TestSupport.waitFor("an empty day", () -> schedule.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // A day with an on-site and an open job: the on-site row has its own meeting time, and the open
        // job's row, in the holder that showed 3015, shows none
        server.job(3002).state = ApiServer.JOB_ON_SITE;
        // One more day forward returns to the first date, now with 3002 on site, so both rows are
        // fetched again.
        schedule.findViewById(R.id.tv_date_next).performClick();
        TestSupport.waitFor("the jobs of 2026-12-20", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("集合时间:2026-12-20 06:30", text(holder(list, 0), R.id.tv_desc_bottom));
        View open = bind(onSiteHolder, list, 1);
        assertEquals("职位id:3001", text(open, R.id.tv_job_id));
        assertEquals("", text(open, R.id.tv_desc_bottom));
    }

    /**
     * Creates a new holder for view type 0 and binds it, giving a row with no earlier content.
     */
    private static View holder(RecyclerView list, int position) {
        return bind(list.getAdapter().createViewHolder(list, 0), list, position);
    }

    /** Binds the holder to the row at that position, as the list does when it reuses a holder. */
    private static View bind(RecyclerView.ViewHolder h, RecyclerView list, int position) {
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void searchingAWorkersMobileListsHimAndTappingTheNumberDialsIt() {
        SearchActivity search = openFromTool(R.id.iv_search, SearchActivity.class);
        ListView list = ((SwipeRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        // An empty search field is refused with a toast before any request, so the search path's
        // call count stays at 0.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.callCount("search/jobUser"));
        ((EditText) search.findViewById(R.id.et_content)).setText("13900000002");
        search.findViewById(R.id.tv_search).performClick();
        // The number matches four workers' job entries; the first row is read for name, job title
        // and payment state.
        TestSupport.waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("刘强", text(first, R.id.tv_name));
        assertEquals("锦华大酒店PA保洁（早班）", text(first, R.id.tv_job_title));
        assertEquals("未支付", text(first, R.id.tv_pay_state));
        // Tapping the mobile starts an ACTION_CALL intent whose data is a tel: URI of that number.
        first.findViewById(R.id.tv_mobile).performClick();
        Intent call = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        ((EditText) search.findViewById(R.id.et_content)).setText("13911112222");
        // A number with no match ends in the empty view and no rows.
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor("the empty state", () -> search.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Idles the main looper a while, for an answer that changes nothing visible. */
    private static void settle() {
        // Thirty rounds of idling with 10 ms sleeps give at least 300 ms for background answers to
        // be posted and handled.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void aFailedTabLoadStopsItsSpinnerAndAnEmptyLaterPageKeepsTheRows() {
        JobManageActivity manage = openFromTool(R.id.rl_job_manage, JobManageActivity.class);
        ListView open = tabList(manage, 0);
        SwipeRefreshListView swipe = (SwipeRefreshListView) open.getParent();
        List<Long> first = ids(jobsOf(open));
        // Status 0 on the job list ends in the network-error toast, and the refresh it interrupted
        // must stop its spinner.
        server.fail("job/list", 0);
        swipe.doAutoRefresh();
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());

        // the jobs after the first page are cancelled meanwhile: the next page comes back empty
        server.fail("job/list", null);
        // Every open job outside the first page is cancelled, so the next page has nothing to
        // return.
        for (ApiServer.Job j : server.jobs()) if (j.state == ApiServer.JOB_OPEN && !first.contains(j.jobId)) j.state = ApiServer.JOB_CANCELLED;
        int calls = server.callCount("job/list");
        open.setSelection(open.getAdapter().getCount() - 1);
        // The wait only shows that the page was requested; settle then gives the empty answer time
        // to be handled.
        TestSupport.waitFor("the next page", () -> server.callCount("job/list") > calls);
        settle();
        // An empty later page keeps the first page's rows as they were and sends no further
        // request, so the call count rises by exactly one.
        assertEquals(first, ids(jobsOf(open)));
        assertEquals(calls + 1, server.callCount("job/list"));

        server.fail("job/list", 0);
        for (int tab : new int[]{1, 2}) {   // the finished and cancelled tabs load as they are shown
            ShadowToast.reset();
            SwipeRefreshListView other = (SwipeRefreshListView) tabList(manage, tab).getParent();
            // Each tab's first load fails, so a toast appears and that tab's spinner must stop.
            TestSupport.waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(other.isRefreshing());
        }
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnJobAndAJobWithoutCustomerIsShared() {
        JobManageActivity manage = openFromTool(R.id.rl_job_manage, JobManageActivity.class);
        ListView open = tabList(manage, 0);
        List<Job> jobs = jobsOf(open);
        // The fee is held in hundredths: 1500 shows as 15.0, followed by the job's settlement unit
        // name.
        jobs.get(0).channelLeaderFee = 1500;
        View row = open.getAdapter().getView(0, null, open);
        assertEquals("服务费：15.0" + jobs.get(0).settlementUnitName, text(row, R.id.tv_channelLeaderFee));
        Job bare = jobs.get(1);
        bare.customer = null;
        bare.channelLeaderFee = 0;
        bare.genderLimit = "";
        // Passing the first row as convertView makes the adapter reuse it; for a job without
        // customer, fee or gender limit all three texts must be cleared, so joined with separators
        // they read as two bars.
        View reused = open.getAdapter().getView(1, row, open);
        assertEquals("||", text(reused, R.id.tv_hotel_name) + "|" + text(reused, R.id.tv_channelLeaderFee)
                + "|" + text(reused, R.id.tv_job_gender_nub));

        reused.findViewById(R.id.iv_share).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.shareList)).performItemClick(null, 0, 0);
        JobQRActivity qr = started(manage, JobQRActivity.class);
        // With no customer, the poster's name stays empty.
        assertEquals("", text(qr.getWindow().getDecorView(), R.id.tv_name));
        // with no logo to load, its WeChat share goes out with the app's logo
        reused.findViewById(R.id.iv_share).performClick();
        ShareDialog.mShareType = null;
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.shareList)).performItemClick(null, 1, 0);
        TestSupport.waitFor("the WeChat share", () -> ShareDialog.mShareType == ShareType.WECHAT);

        // a poster that can't be written is told, and nothing is shared
        File storage = Environment.getExternalStorageDirectory();
        // deleteAll below removes the whole external storage directory, so the test first checks
        // that it lies under the JVM's temp directory.
        assertTrue(storage.getPath(), storage.getPath().startsWith(System.getProperty("java.io.tmpdir")));
        deleteAll(storage);
        try {
            // A plain file in place of the storage directory keeps the poster's folder from being
            // created, so saving the poster fails.
            assertTrue(storage.createNewFile());
            Dialog before = ShadowDialog.getLatestDialog();
            qr.findViewById(R.id.btn_share).performClick();
            assertEquals("海报保存失败", ShadowToast.getTextOfLatestToast());
            // The same latest dialog shows that no share choice was opened after the failed save.
            assertEquals(before, ShadowDialog.getLatestDialog());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            // Putting the directory back leaves external storage usable for the tests that follow.
            storage.delete();
            storage.mkdirs();
        }
    }

    /**
     * Deletes children before their parent, because File.delete does not remove a non-empty
     * directory; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }

    @Test
    public void aFailedSearchStopsItsSpinnerAndAPagePastTheEndKeepsTheWorkers() {
        SearchActivity search = openFromTool(R.id.iv_search, SearchActivity.class);
        SwipeRefreshListView swipe = search.findViewById(R.id.listview);
        ListView list = swipe.getRefreshableView();
        ((EditText) search.findViewById(R.id.et_content)).setText("13900000002");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // A failing refresh of the search results must also stop its spinner.
        server.fail("search/jobUser", 0);
        swipe.doAutoRefresh();
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());

        server.fail("search/jobUser", null);
        int calls = server.callCount("search/jobUser");
        search.onAutoLoad();   // page 2 of 4 workers is empty
        TestSupport.waitFor("page 2", () -> server.callCount("search/jobUser") > calls);
        settle();
        // The empty page past the end keeps the four workers and does not show the empty view.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.ll_no_data).getVisibility());
    }

    /** The detail's tags: a short row under a tall one starts right below its own row. */
    @Test
    public void tagRowsOfDifferentHeightsStackWithoutGaps() {
        // Each child is 80 wide in a 100-wide view, so no two share a row: rows of 40, 10 and 10
        // stack to 60, and the third child starts at 40 + 10 = 50, directly below the second row.
        KeywordView tags = new KeywordView(main, null);
        for (int height : new int[]{40, 10, 10}) {
            tags.addView(new View(main), new ViewGroup.MarginLayoutParams(80, height));
        }
        tags.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 100, tags.getMeasuredHeight());
        assertEquals(60, tags.getMeasuredHeight());
        assertEquals(50, tags.getChildAt(2).getTop());
    }
}
