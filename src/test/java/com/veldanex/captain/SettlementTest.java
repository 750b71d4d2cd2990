/*
 * Robolectric UI tests that drive the settlement screens against an in-process ApiServer and
 * compare what the screens show with the server's stored records. Screens never open by
 * themselves: each step builds the next activity from the intent the last one queued. Results go
 * back to the caller with receiveResult. Helpers log in, open tabs, bind list rows, fill dialogs,
 * feed photos through the gallery and camera paths, and catch toasts. Money on the server is kept
 * in cents, while the screens show yuan, so 25 yuan is stored as 2500.
 */
package com.veldanex.captain;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlebex.cropimagelibrary.ImageActivity;
import com.renlebex.cropimagelibrary.SelectImgUtils;
import com.veldanex.captain.module.common.SelectAlbumActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.module.msg.activity.MsgListActivity;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.my.activity.MyWalletActivity;
import com.veldanex.captain.module.settlement.activity.PicAct;
import com.veldanex.captain.module.settlement.activity.SettlementChangeActivity;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.veldanex.captain.module.settlement.activity.SettlementFeeDetailActivity;
import com.veldanex.captain.module.settlement.activity.SettlementJobSubmitActivity;
import com.veldanex.captain.module.settlement.activity.SettlementManageActivity;
import com.veldanex.captain.module.settlement.activity.SettlementRejectActivity;
import com.veldanex.captain.module.settlement.entity.SettlementJobData;
import com.veldanex.captain.module.settlement.fragment.SettlementAfterFragment;
import com.veldanex.captain.module.settlement.fragment.SettlementPreFragment;
import com.veldanex.captain.module.settlement.fragment.SettlementRejectFragment;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settlement: the three tabs, salary changes, sign-sheet photos, submit and pay, the detail and the rejected resubmit. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    /**
     * Phone numbers of the two accounts the tests log in as. CAPTAIN uses password 123456 and
     * lands on MainActivityTwo; LEADER uses 654321 and lands on MainActivityThird.
     */
    private static final String CAPTAIN = "13800000001", LEADER = "13800000002";
    /**
     * The current test's server. Tests read it (jobs, workers, accounts, uploads, messages, call
     * counts) and steer it (injected failures, expired tokens, edited accounts and customers).
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Taken anew before every test, and the tests rely on its starting data, for example the
        // leader's balance of 300000 cents and two jobs waiting on the to-settle tab.
        server = TestSupport.freshStart();
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The next screen the app started (from any activity: Robolectric keeps one queue), also taken off the
     * queue of screens started for a result.
     */
    private static Intent next(Activity a) {
        // Waits first, because a screen may be started only after a server answer, so the queue
        // can still be empty when the click returns.
        TestSupport.waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        ShadowActivity.IntentForResult r;
        // Drops for-result entries up to and including the one for this intent, so both queues
        // advance together. If no entry matches, the loop empties the for-result queue.
        while ((r = shadowOf(a).peekNextStartedActivityForResult()) != null) {
            shadowOf(a).getNextStartedActivityForResult();
            if (r.intent.filterEquals(i)) break;
        }
        return i;
    }

    private static void idle() {
        // Runs the main looper's pending tasks, so posted work such as a tab switch or a fragment
        // transaction has happened before views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, opens the tool tab and its settlement entry. */
    private SettlementManageActivity openSettlement(String mobile, String password, Class<? extends Activity> mainClass) {
        // The login helper returns the login activity; the intent it started is the main screen,
        // which is built from that intent so it gets the extras login passed.
        Intent started = shadowOf(TestSupport.typeAndLogin(mobile, password)).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(mainClass, started).setup().get();
        main.findViewById(R.id.tab_fl_tool).performClick();
        // Lets the tool tab's switch finish before its settlement entry is looked up.
        idle();
        main.findViewById(R.id.rl_job_settlement).performClick();
        // The settlement screen is built from the intent the main screen started, as with every
        // screen in these tests.
        return Robolectric.buildActivity(SettlementManageActivity.class, next(main)).setup().get();
    }

    /** Shows the tab and waits for its list to hold that many rows. */
    private ListView tab(SettlementManageActivity manage, int index, Class<? extends Fragment> type, int rows) {
        ((ViewPager) manage.findViewById(R.id.settlement_vp_root)).setCurrentItem(index);
        // Changing the page posts fragment work; idling makes the fragment's view exist before
        // list() looks it up.
        idle();
        ListView list = list(manage, type);
        // Waits for the exact count, not just any rows, so a list that is still loading or holds
        // old data keeps the wait going.
        TestSupport.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static ListView list(SettlementManageActivity manage, Class<? extends Fragment> type) {
        // Picks the fragment by type among those the activity holds; get() throws if that tab's
        // fragment was never created.
        Fragment fragment = manage.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        // The pull-to-refresh wrapper holds the real ListView, which getRefreshableView returns.
        return ((SwipeRefreshListView) fragment.getView().findViewById(R.id.settlement_tab_list)).getRefreshableView();
    }

    private static View row(ListView list, int i) {
        // Binds a new row view each time (no convertView), so the result reflects the adapter's
        // current data rather than a view the list already drew.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> all = new ArrayList<>();
        // Binds one row per position, so a whole column, such as every job title, can be compared
        // with an expected list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.add(text(row(list, i), id));
        return all;
    }

    private static int rowOf(ListView list, String title) {
        // Index of the row whose title matches exactly, or -1 when no row has it.
        return texts(list, R.id.tv_job_tile).indexOf(title);
    }

    /** From the to-settle tab: the job's salary list, loaded. */
    private SettlementChangeActivity change(SettlementManageActivity manage, long jobId, int workers) {
        // The title comes from the server, so the row is found by content rather than by position.
        String title = server.job(jobId).title;
        ((ViewPager) manage.findViewById(R.id.settlement_vp_root)).setCurrentItem(0);
        ListView pre = list(manage, SettlementPreFragment.class);
        // Waits until the job appears; the row is looked up again after the wait, since the
        // adapter may have been refilled meanwhile.
        TestSupport.waitFor("the job to settle", () -> pre.getAdapter() != null && rowOf(pre, title) >= 0);
        row(pre, rowOf(pre, title)).findViewById(R.id.btn_settlement_change).performClick();
        SettlementChangeActivity change = Robolectric.buildActivity(SettlementChangeActivity.class,
                next(manage)).setup().get();
        ListView list = workers(change);
        // The worker count must match exactly, which also checks the job's current roster on the
        // server.
        TestSupport.waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == workers);
        return change;
    }

    /** The salary list's own button (the rows have buttons of the same id). */
    private static View bottom(Activity screen, int id) {
        // The salary screen's list; its bottom bar sits after it under the same parent.
        View list = screen.findViewById(R.id.listview);
        ViewGroup root = (ViewGroup) list.getParent();
        // Searches only the siblings after the list, so a row button with the same id is never
        // returned. The first match wins.
        for (int i = root.indexOfChild(list) + 1; i < root.getChildCount(); i++) {
            View found = root.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        // Fails the test at once if the bar has no view with that id.
        throw new AssertionError("no button " + id);
    }

    private static ListView workers(Activity screen) {
        // Serves every screen whose pull-to-refresh list has the id listview, including the salary
        // list and the message list.
        return ((SwipeRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Confirms the salary list and opens the submit screen it starts. */
    private SettlementJobSubmitActivity confirm(SettlementChangeActivity change) {
        // Uses the bar's confirm, not a row's; the submit screen it starts is built from its
        // intent.
        bottom(change, R.id.btn_confirm).performClick();
        return Robolectric.buildActivity(SettlementJobSubmitActivity.class, next(change)).setup().get();
    }

    /** Sets the ChangeDialog's values by its +/- buttons and fields, then confirms. */
    private static void changeDialog(double price, double hours, String punish, String reason) {
        // Acts on the most recently shown dialog, so it must follow right after the click that
        // opened the change dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        // Two clicks per unit: price 25 gives 50 clicks and hours 8 gives 16. With punish "10",
        // the test then expects 25 × 8 − 10 = 190.0元.
        for (int i = 0; i < price * 2; i++) d.findViewById(R.id.tv_unit_price_add).performClick();
        for (int i = 0; i < hours * 2; i++) d.findViewById(R.id.tv_work_hour_add).performClick();
        ((EditText) d.findViewById(R.id.tv_punish_salary)).setText(punish);
        ((EditText) d.findViewById(R.id.tv_punish_reason)).setText(reason);
        // The change is answered asynchronously, so callers wait on a row's text or a toast
        // afterwards.
        d.findViewById(R.id.tv_confirm).performClick();
    }

    private static void confirmAlert() {
        // Confirms the latest alert; the button id comes from the alert library's resources, not
        // the app's.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static String toastAfter(Runnable action) {
        // Clearing first means the wait below sees only a toast raised by this action, not one
        // left over from an earlier step.
        ShadowToast.reset();
        action.run();
        TestSupport.waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        // If the action shows several toasts, only the last one is returned.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void typePayPassword(String password) {
        // The pay-password dialog must be the latest one shown; et_num is its input and
        // btn_confirm its confirm.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_num)).setText(password);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** Picks a photo from the album, confirms it on SelectAlbumActivity and waits for its upload into the grid. */
    private void addPhotoFromAlbum(SettlementJobSubmitActivity submit, String name) throws Exception {
        GridView grid = submit.findViewById(R.id.gv_photos_sign);
        // Count before picking; the upload is done once the grid holds exactly one more item.
        int before = grid.getAdapter().getCount();
        pickFromAlbum(submit, name);
        TestSupport.waitFor("the upload", () -> grid.getAdapter().getCount() == before + 1);
    }

    /** Picks a photo from the album and confirms it on SelectAlbumActivity, which starts its upload. */
    private void pickFromAlbum(SettlementJobSubmitActivity submit, String name) throws Exception {
        GridView grid = submit.findViewById(R.id.gv_photos_sign);
        int before = grid.getAdapter().getCount();
        // The add cell sits at the last position, so that position is bound to reach its iv_add
        // button.
        grid.getAdapter().getView(before - 1, null, grid).findViewById(R.id.iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery).performClick();
        // ACTION_PICK confirms that the gallery entry, not the camera, was chosen.
        Intent pick = next(submit);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Downloads the photo from the server into the app's cache directory; its file Uri is then
        // returned as the gallery's answer.
        File photo = new File(submit.getCacheDir(), name);
        try (InputStream in = new URL(server.fileUrl(name)).openStream()) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The app answers the pick by starting SelectAlbumActivity. Its result goes back with that
        // same intent so the app can match it to its request.
        Intent confirm = next(submit);
        SelectAlbumActivity album = Robolectric.buildActivity(SelectAlbumActivity.class, confirm).setup().get();
        album.findViewById(R.id.title_iv_btn_1).performClick();
        // Doesn't wait for the upload, so a caller can check the toast of a failed upload;
        // addPhotoFromAlbum adds the wait.
        shadowOf(submit).receiveResult(confirm, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Takes a photo with the camera once its permissions are granted, confirms it on ImageActivity and waits for its upload. */
    private void addPhotoFromCamera(SettlementJobSubmitActivity submit, String name) throws Exception {
        GridView grid = submit.findViewById(R.id.gv_photos_sign);
        int before = grid.getAdapter().getCount();
        // Same add cell as in pickFromAlbum, this time taking the chooser dialog's camera entry.
        grid.getAdapter().getView(before - 1, null, grid).findViewById(R.id.iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_camera).performClick();
        // AndPermission asks the system for the camera (102), then for the storage (103)
        while (shadowOf(submit).peekNextStartedActivity() != null)
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(submit).getAction());
        // The storage request must be the last one made before the grants below.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(submit).getLastRequestedPermission().requestedPermissions[0]);
        // Grants both permissions, reports a camera feature and mounted storage, so everything
        // looks available when the app goes on.
        shadowOf(submit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(submit.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Delivers the storage request's answer by hand with request code 103; the camera intent
        // follows from it.
        submit.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = next(submit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the process may be restarted while the camera is in front: the photo's name outlives it
        Field fileName = SelectImgUtils.class.getDeclaredField("localTempImageFileName");
        fileName.setAccessible(true);
        fileName.set(null, "");
        try (InputStream in = new URL(server.fileUrl(name)).openStream()) {
            // Writes the downloaded bytes to the path the library derives for camera photos, as
            // the camera would have saved them.
            Files.write(new File(SelectImgUtils.handleImgFromCameraForPath(submit)).toPath(), in.readAllBytes());
        }
        // The result carries no data, so the file written above is the only source of the photo.
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent shown = next(submit);
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shown).setup().get();
        // The crop screen's confirm is found by its label text.
        clickText(image.getWindow().getDecorView(), "确定");
        shadowOf(submit).receiveResult(shown, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        // One more grid item means the camera photo was uploaded and added.
        TestSupport.waitFor("the upload", () -> grid.getAdapter().getCount() == before + 1);
    }

    private static boolean clickText(View v, String text) {
        // Clicks the first TextView whose text equals the label. If performClick returns false
        // because there is no listener, the search goes on with the following views.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        // Nothing under this view matched and took the click.
        return false;
    }

    private static List<String> photos(SettlementJobSubmitActivity submit) {
        ListAdapter a = ((GridView) submit.findViewById(R.id.gv_photos_sign)).getAdapter();
        List<String> urls = new ArrayList<>();
        // Keeps only String items, which are the uploaded photo URLs in grid order; the add cell's
        // item isn't a String and is skipped.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof String) urls.add((String) a.getItem(i));
        return urls;
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void theToolTabShowsJobsToSettleSettledAndRejected() {
        // The captain has two jobs to settle, two settled and one rejected in the starting data.
        SettlementManageActivity manage = openSettlement(CAPTAIN, "123456", MainActivityTwo.class);
        ListView pre = tab(manage, 0, SettlementPreFragment.class, 2);
        assertEquals(List.of("锦华大酒店传菜员（周末）", "浦江海景酒店客房服务员（周末按间计）"), texts(pre, R.id.tv_job_tile));
        // The first row's summary of how many workers are still to be settled.
        assertEquals("待结算4人", text(row(pre, 0), R.id.tv_job_settle_des));

        ListView settled = tab(manage, 1, SettlementAfterFragment.class, 2);   // 2803 and the shares' 3901
        assertEquals("已发放2人", text(row(settled, rowOf(settled, "锦华大酒店PA保洁（周六）")), R.id.tv_settlement_state));

        ListView rejected = tab(manage, 2, SettlementRejectFragment.class, 1);
        View row = row(rejected, 0);
        assertEquals("锦华大酒店餐厅服务员（婚宴）", text(row, R.id.tv_job_tile));
        assertEquals("未通过2人 已发放1人", text(row, R.id.tv_settlement_state));
        // The rejected row's button opens the detail screen, not the salary list, with the job id
        // passed as a long extra.
        row.findViewById(R.id.btn_settlement_change).performClick();
        Intent detail = next(manage);
        assertEquals(SettlementDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2802L, detail.getLongExtra("jobId", 0));
    }

    @Test
    public void leftEarlyAndSalaryChangesShowInTheTotalsThenOneIsRemoved() {
        SettlementChangeActivity change = change(openSettlement(CAPTAIN, "123456", MainActivityTwo.class), 3016, 4);
        ListView list = workers(change);
        View plain = row(list, 0);   // came through no share, no fine or reward: no "null" on his card
        // An empty source and empty reasons show as bare labels; the reason labels keep their
        // trailing spaces.
        assertEquals("报名来源:", text(plain, R.id.tv_from));
        assertEquals("扣款理由:    ", text(plain, R.id.tv_charge_reason));
        assertEquals("奖励理由:    ", text(plain, R.id.tv_reward_reason));
        // With no row selected, the bar's change button is refused with a toast instead of opening
        // a dialog.
        assertEquals("请选择联系人", toastAfter(() -> bottom(change, R.id.btn_change).performClick()));

        // Leaving early needs the alert's confirm; the server then records it for worker 5001,
        // shown in row 0.
        row(list, 0).findViewById(R.id.btn_leave_early).performClick();
        confirmAlert();
        TestSupport.waitFor("left early", () -> row(list, 0).findViewById(R.id.tv_early_state).getVisibility() == View.VISIBLE);
        assertEquals(1, server.jobUser(3016, 5001).leaveEarly);

        row(list, 1).findViewById(R.id.btn_change).performClick();
        changeDialog(25, 8, "10", "迟到");
        TestSupport.waitFor("the new salary", () -> text(row(list, 1), R.id.tv_money).equals("190.0元"));
        // The server keeps yuan as cents: 25 yuan is 2500 and the 10 yuan fine is 1000.
        ApiServer.JobUser changed = server.jobUser(3016, 5003);
        assertEquals(2500, changed.salary);
        assertEquals(8.0, changed.workTime, 0);
        assertEquals(1000, changed.punishSalary);
        assertEquals("迟到", changed.punishReason);

        // Rows 2 and 3 are selected by their flags, so one change from the bar applies to both: 24
        // × 10 = 240.0元 each, with no fine.
        row(list, 2).findViewById(R.id.ll_flag).performClick();
        row(list, 3).findViewById(R.id.ll_flag).performClick();
        bottom(change, R.id.btn_change).performClick();
        changeDialog(24, 10, "", "");
        TestSupport.waitFor("the batch change", () -> text(row(list, 3), R.id.tv_money).equals("240.0元"));
        assertEquals(2400, server.jobUser(3016, 5006).salary);
        assertEquals(10.0, server.jobUser(3016, 5008).workTime, 0);

        SettlementJobSubmitActivity submit = confirm(change);
        assertEquals("4.0人", text(submit.getWindow().getDecorView(), R.id.tv_total_worker));
        assertEquals("37.0小时", text(submit.getWindow().getDecorView(), R.id.tv_total_worktime));
        assertEquals("10.0元", text(submit.getWindow().getDecorView(), R.id.tv_total_charge));
        assertEquals("868.0元", text(submit.getWindow().getDecorView(), R.id.tv_total_salary));   // 198 + 190 + 240 + 240
        assertEquals("37.0元", text(submit.getWindow().getDecorView(), R.id.tv_fee_amount));       // 1 yuan an hour to the platform
        // 868 yuan of salary plus the 37 yuan fee gives 905.0元.
        assertEquals("905.0元", text(submit.getWindow().getDecorView(), R.id.tv_fee_amount_all));
        // This job shows 支付 and hides the photo section; job 2801 below shows 提交 and the photos.
        assertEquals("支付", ((TextView) submit.findViewById(R.id.btn_submit)).getText().toString());
        assertEquals(View.GONE, submit.findViewById(R.id.ll_pics).getVisibility());

        submit.findViewById(R.id.tv_seefee_detail).performClick();
        SettlementFeeDetailActivity fees = Robolectric.buildActivity(SettlementFeeDetailActivity.class,
                next(submit)).setup().get();
        ListView packages = fees.findViewById(R.id.listview);
        // A single fee package, the platform's, with the same 37 as the fee line.
        assertEquals(1, packages.getAdapter().getCount());
        View platform = packages.getAdapter().getView(0, null, packages);
        assertEquals("平台", text(platform, R.id.tv_name));
        assertEquals("37.0 ", text(platform, R.id.tv_fee));

        // Removing worker 5008 in row 3 needs the alert's confirm; the server marks him dismissed
        // and the list drops to three rows.
        row(list, 3).findViewById(R.id.btn_remove).performClick();
        confirmAlert();
        TestSupport.waitFor("the removal", () -> list.getAdapter().getCount() == 3);
        assertEquals(ApiServer.WORKER_DISMISSED, server.jobUser(3016, 5008).state);
    }

    @Test
    public void signSheetPhotosFromTheAlbumAreSubmittedWithTheSalaries() throws Exception {
        SettlementManageActivity manage = openSettlement(CAPTAIN, "123456", MainActivityTwo.class);
        SettlementJobSubmitActivity submit = confirm(change(manage, 2801, 3));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_pics).getVisibility());
        assertEquals("提交", ((TextView) submit.findViewById(R.id.btn_submit)).getText().toString());
        assertEquals("3.0人", text(submit.getWindow().getDecorView(), R.id.tv_total_worker));
        assertEquals("486.0元", text(submit.getWindow().getDecorView(), R.id.tv_total_salary));   // 9 yuan x 54 rooms
        // Submitting before any photo is added is refused with a toast.
        assertEquals("请上传签到签退表", toastAfter(() -> submit.findViewById(R.id.btn_submit).performClick()));

        addPhotoFromAlbum(submit, "sheet1.png");
        addPhotoFromAlbum(submit, "sheet2.png");
        List<String> added = photos(submit);
        assertEquals(2, added.size());
        // Each URL in the grid must match an upload the server stored.
        for (String url : added) assertNotNull(server.settlement().upload(url));

        // a photo tapped opens PicAct, which deletes it
        GridView grid = submit.findViewById(R.id.gv_photos_sign);
        // Tapping position 0 opens the preview for the first photo, with its URL as the url extra.
        grid.performItemClick(null, 0, 0);
        Intent preview = next(submit);
        assertEquals(added.get(0), preview.getStringExtra("url"));
        PicAct pic = Robolectric.buildActivity(PicAct.class, preview).setup().get();
        // PicAct's delete button plus the alert's confirm; once its result is handed back, only
        // the second photo is left.
        pic.findViewById(R.id.title_tv_btn_3).performClick();
        confirmAlert();
        shadowOf(submit).receiveResult(preview, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
        assertEquals(List.of(added.get(1)), photos(submit));
        // A camera photo is added next, so the list that is sent mixes both sources.
        addPhotoFromCamera(submit, "sheet3.png");
        List<String> sent = photos(submit);

        assertEquals("操作成功", toastAfter(() -> submit.findViewById(R.id.btn_submit).performClick()));
        assertTrue(submit.isFinishing());
        // The server must store exactly the grid's URLs in grid order; the job becomes settled and
        // each of its workers submitted.
        assertEquals(sent, server.settlement().signSheets(2801));
        assertEquals(ApiServer.JOB_SETTLED, server.job(2801).state);
        for (ApiServer.JobUser u : server.jobUsers(2801)) assertEquals(ApiServer.WORKER_SUBMITTED, u.state);

        ListView settled = tab(manage, 1, SettlementAfterFragment.class, 3);
        // The settled tab now lists the job as under review for its three workers.
        assertEquals("审核中3人", text(row(settled, rowOf(settled, server.job(2801).title)), R.id.tv_settlement_state));
    }

    @Test
    public void theLeaderPaysWithThePayPassword() {
        SettlementManageActivity manage = openSettlement(LEADER, "654321", MainActivityThird.class);
        SettlementJobSubmitActivity submit = confirm(change(manage, 2804, 2));
        assertEquals("支付", ((TextView) submit.findViewById(R.id.btn_submit)).getText().toString());
        assertEquals("370.0元", text(submit.getWindow().getDecorView(), R.id.tv_fee_amount_all));   // 2 x 180 + 2 x 5 fee

        // With the leader's pay password cleared, typing one leads to the set-pay-password screen
        // instead of paying.
        server.account(LEADER).payPassword = "";
        submit.findViewById(R.id.btn_submit).performClick();
        typePayPassword("112233");
        assertEquals("设置支付密码", next(submit).getStringExtra("title"));

        server.account(LEADER).payPassword = "112233";
        assertEquals("支付密码错误", toastAfter(() -> {
            submit.findViewById(R.id.btn_submit).performClick();
            typePayPassword("000000");
        }));
        // A wrong password leaves the balance at 300000 cents and the job still waiting to be
        // settled.
        assertEquals(300000, server.account(LEADER).balance);
        assertEquals(ApiServer.JOB_TO_SETTLE, server.job(2804).state);

        assertEquals("工资发放成功", toastAfter(() -> {
            submit.findViewById(R.id.btn_submit).performClick();
            typePayPassword("112233");
        }));
        assertTrue(submit.isFinishing());
        // 370.0元 is 37000 cents, taken from the balance once.
        assertEquals(300000 - 37000, server.account(LEADER).balance);
        for (ApiServer.JobUser u : server.jobUsers(2804)) assertEquals(ApiServer.WORKER_PAID, u.state);
        ListView paid = tab(manage, 1, SettlementAfterFragment.class, 1);
        // Showing the settled tab makes exactly one pay_list call, and the paid job shows both
        // workers paid.
        assertEquals(1, server.callCount("submit/pay_list"));
        assertEquals("已发放2人", text(row(paid, 0), R.id.tv_settlement_state));
    }

    @Test
    public void payingNeedsAPayPasswordAndEnoughMoney() {
        SettlementJobSubmitActivity submit = confirm(change(openSettlement(CAPTAIN, "123456", MainActivityTwo.class), 3016, 4));
        // The captain starts with no pay password, so submit goes straight to FindSetPsdActivity,
        // with no password dialog.
        submit.findViewById(R.id.btn_submit).performClick();
        Intent set = next(submit);
        assertEquals(FindSetPsdActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("设置密码", set.getStringExtra("title"));

        server.account(CAPTAIN).payPassword = "135790";
        // A balance of 1000 cents is below the 905.0元 total, so the right password ends in the
        // top-up toast and the wallet screen.
        server.account(CAPTAIN).balance = 1000;
        submit.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_num) != null);
        assertEquals("余额不足，请充值", toastAfter(() -> typePayPassword("135790")));
        assertEquals(MyWalletActivity.class.getName(), next(submit).getComponent().getClassName());
        // The failed payment takes nothing and leaves worker 5001 signed in.
        assertEquals(1000, server.account(CAPTAIN).balance);
        assertEquals(ApiServer.WORKER_SIGNED_IN, server.jobUser(3016, 5001).state);
    }

    @Test
    public void aRejectedJobFromItsMessageIsResubmittedWithNewSalaries() {
        Intent started = shadowOf(TestSupport.typeAndLogin(CAPTAIN, "123456")).getNextStartedActivity();
        Robolectric.buildActivity(MainActivityTwo.class, started).setup();
        // The message list is built without an intent, after the main screen was set up from the
        // login's intent.
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ListView list = workers(messages);
        TestSupport.waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position of message 4013 in the server's order; the click uses it, so the list is
        // expected to show messages in that order.
        int position = server.messages(CAPTAIN).indexOf(server.messages(CAPTAIN).stream().filter(m -> m.messageId == 4013).findFirst().get());
        list.performItemClick(null, position, position);
        SettlementDetailActivity detail = Robolectric.buildActivity(SettlementDetailActivity.class,
                next(messages)).setup().get();
        TestSupport.waitFor("the detail", () -> detail.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        // Opening the message marks it read on the server.
        assertEquals(1, server.messages(CAPTAIN).stream().filter(m -> m.messageId == 4013).findFirst().get().read);
        assertEquals("已发放（1人）", text(detail.getWindow().getDecorView(), R.id.tv_prepaid));
        assertEquals("未通过（2人）", text(detail.getWindow().getDecorView(), R.id.tv_audit_fail));
        assertEquals("3人", text(detail.getWindow().getDecorView(), R.id.tv_total_worker));

        detail.findViewById(R.id.btn_submit).performClick();
        Intent again = next(detail);
        SettlementRejectActivity reject = Robolectric.buildActivity(SettlementRejectActivity.class, again).setup().get();
        ListView failed = reject.findViewById(R.id.listview);
        // Only the two workers who failed review are listed for the resubmit.
        TestSupport.waitFor("the rejected workers", () -> failed.getAdapter() != null && failed.getAdapter().getCount() == 2);
        assertEquals("工时与签到表不符", text(row(failed, 0), R.id.tv_showtips));

        row(failed, 0).findViewById(R.id.btn_change).performClick();
        // The change answers with the same toast as the resubmit: wait for it before resubmitting.
        assertEquals("操作成功", toastAfter(() -> changeDialog(25, 8, "", "")));
        // The change is stored for worker 5002: 8 hours at 2500 cents.
        assertEquals(8.0, server.jobUser(2802, 5002).workTime, 0);
        assertEquals(2500, server.jobUser(2802, 5002).salary);

        assertEquals("操作成功", toastAfter(() -> reject.findViewById(R.id.btn_submit).performClick()));
        // The resubmit sends both failed workers back to review and marks the job settled again.
        assertEquals(ApiServer.WORKER_SUBMITTED, server.jobUser(2802, 5002).state);
        assertEquals(ApiServer.WORKER_SUBMITTED, server.jobUser(2802, 5004).state);
        assertEquals(ApiServer.JOB_SETTLED, server.job(2802).state);
        // Handing back the reject screen's result makes the detail reload, which hides its submit
        // button and shows two under review.
        shadowOf(detail).receiveResult(again, shadowOf(reject).getResultCode(), shadowOf(reject).getResultIntent());
        TestSupport.waitFor("the reload", () -> detail.findViewById(R.id.btn_submit).getVisibility() == View.GONE);
        assertEquals("审核中（2人）", text(detail.getWindow().getDecorView(), R.id.tv_waiting_audit));
    }

    private static SwipeRefreshListView swipe(ListView list) {
        // The ListView's parent is the SwipeRefreshListView that wraps it.
        return (SwipeRefreshListView) list.getParent();
    }

    /** Pulls the list to refresh and waits until its spinner stops. */
    private static void pull(SwipeRefreshListView swipe) {
        // Starts a refresh as if pulled; the wait needs the spinner to stop, whether the load
        // fails or not.
        swipe.doAutoRefresh();
        TestSupport.waitFor("the spinner to stop", () -> !swipe.isRefreshing());
    }

    @Test
    public void theTabsStopTheirSpinnersWhenALoadFails() {
        SettlementManageActivity manage = openSettlement(CAPTAIN, "123456", MainActivityTwo.class);
        ListView pre = tab(manage, 0, SettlementPreFragment.class, 2);
        server.fail("waiting/list", 0);
        pull(swipe(pre));
        server.fail("waiting/list", 500);
        pull(swipe(pre));
        // Two failed reloads leave both rows in place.
        assertEquals(2, pre.getAdapter().getCount());

        ListView settled = tab(manage, 1, SettlementAfterFragment.class, 2);
        server.fail("submit/list", 0);
        pull(swipe(settled));
        // A failed load on the settled tab shows the network toast as its spinner stops.
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        ListView rejected = tab(manage, 2, SettlementRejectFragment.class, 1);
        server.fail("reject/list", 0);
        pull(swipe(rejected));
        // A failed reload of the rejected tab keeps its single row.
        assertEquals(1, rejected.getAdapter().getCount());

        // an answer with an error code stops the spinner and tells its message
        server.fail("submit/list", null);
        // With the injected failure lifted and the tokens expired, the server answers with an
        // error code instead of data.
        server.expireTokens();
        ShadowToast.reset();
        pull(swipe(settled));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salaryChangesKeepTheCentsAndARefreshClearsTheSelection() {
        SettlementChangeActivity change = change(openSettlement(CAPTAIN, "123456", MainActivityTwo.class), 3016, 4);
        ListView list = workers(change);
        server.fail("waiting/detail", 0);
        // A failed reload first; after the failure is lifted, the loads below succeed.
        pull(swipe(list));
        server.fail("waiting/detail", null);

        row(list, 0).findViewById(R.id.ll_flag).performClick();
        int loads = server.callCount("waiting/detail");
        pull(swipe(list));
        // The pull after selecting row 0 makes exactly one more detail load.
        assertEquals(loads + 1, server.callCount("waiting/detail"));
        row(list, 1).findViewById(R.id.ll_flag).performClick();
        bottom(change, R.id.btn_change).performClick();
        // Only row 1 was selected after that refresh, so only worker 5003 gets the 19.99 fine. In
        // double arithmetic 19.99 × 100 lands just under 1999, so a truncating conversion would
        // give 1998.
        assertEquals("操作成功", toastAfter(() -> changeDialog(24, 10, "19.99", "迟到")));
        assertEquals(1999, server.jobUser(3016, 5003).punishSalary);
        assertEquals(0, server.jobUser(3016, 5001).punishSalary);   // selected before the refresh only

        // Waits until no refresh is running, so row 2 is bound from the reloaded data.
        TestSupport.waitFor("the reload", () -> !swipe(list).isRefreshing());
        row(list, 2).findViewById(R.id.btn_change).performClick();
        assertEquals("操作成功", toastAfter(() -> changeDialog(24, 10, "0.29", "迟到")));
        // 0.29 × 100 is just under 29 in double arithmetic; the stored fine must still be 29
        // cents.
        assertEquals(29, server.jobUser(3016, 5006).punishSalary);
    }

    @Test
    public void theRejectedListSendsNothingBeforeItLoadsAndKeepsTheCents() {
        TestSupport.typeAndLogin(CAPTAIN, "123456");
        // The detail load fails, so the reject screen opens with no rows.
        server.fail("submit/detail", 0);
        ShadowToast.reset();
        SettlementRejectActivity reject = Robolectric.buildActivity(SettlementRejectActivity.class,
                new Intent().putExtra("jobid", 2802L)).setup().get();
        TestSupport.waitFor("the failed load", () -> ShadowToast.getLatestToast() != null);
        // Submitting with nothing loaded gives a toast and sends no salary_again call.
        assertEquals("用户选择有问题", toastAfter(() -> reject.findViewById(R.id.btn_submit).performClick()));
        assertEquals(0, server.callCount("submit/salary_again"));

        server.fail("submit/detail", null);
        // Loads again once the failure is lifted; the two rejected workers then appear.
        reject.reload();
        ListView failed = reject.findViewById(R.id.listview);
        TestSupport.waitFor("the rejected workers", () -> failed.getAdapter() != null && failed.getAdapter().getCount() == 2);
        row(failed, 0).findViewById(R.id.btn_change).performClick();
        assertEquals("操作成功", toastAfter(() -> changeDialog(25, 8, "19.99", "迟到")));
        assertEquals(1999, server.jobUser(2802, 5002).punishSalary);
    }

    @Test
    public void aFailedUploadOrSubmitKeepsTheSignSheets() throws Exception {
        SettlementJobSubmitActivity submit = confirm(change(openSettlement(CAPTAIN, "123456", MainActivityTwo.class), 2801, 3));
        server.fail("common/fileUpload", 500);
        ShadowToast.reset();
        // The failed upload is picked without waiting for the grid, which doesn't grow; only the
        // server-error toast appears.
        pickFromAlbum(submit, "sheet1.png");
        TestSupport.waitFor("the failed upload", () -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        server.fail("common/fileUpload", null);
        addPhotoFromAlbum(submit, "sheet1.png");
        addPhotoFromAlbum(submit, "sheet2.png");
        List<String> sent = photos(submit);

        server.fail("submit/salary", 0);
        // A failed submit keeps the grid's photos as they were, and the retry sends that same
        // list.
        assertEquals("网络异常，请检查网络后重试", toastAfter(() -> submit.findViewById(R.id.btn_submit).performClick()));
        assertEquals(sent, photos(submit));
        server.fail("submit/salary", null);
        assertEquals("操作成功", toastAfter(() -> submit.findViewById(R.id.btn_submit).performClick()));
        assertEquals(sent, server.settlement().signSheets(2801));
    }

    /** Binds the list's first row into the view it showed before, its job now without a customer. */
    private static String hotelOnceTheCustomerIsGone(ListView list) {
        // Binds row 0 once and keeps that view as the convertView for the second bind.
        View shown = row(list, 0);
        ((Job) list.getAdapter().getItem(0)).customer = null;
        // Rebinding with the customer gone must blank the hotel name instead of leaving the old
        // one in the reused view.
        return text(list.getAdapter().getView(0, shown, list), R.id.tv_hotel_name);
    }

    @Test
    public void recycledRowsKeepNoOldHotelOrNumber() {
        SettlementManageActivity manage = openSettlement(CAPTAIN, "123456", MainActivityTwo.class);
        // The same check runs on all three tabs' adapters, and each must return an empty hotel
        // name.
        assertEquals(List.of("", "", ""), List.of(hotelOnceTheCustomerIsGone(tab(manage, 0, SettlementPreFragment.class, 2)),
                hotelOnceTheCustomerIsGone(tab(manage, 1, SettlementAfterFragment.class, 2)),
                hotelOnceTheCustomerIsGone(tab(manage, 2, SettlementRejectFragment.class, 1))));

        SettlementJobSubmitActivity submit = confirm(change(manage, 3016, 4));
        submit.findViewById(R.id.tv_seefee_detail).performClick();
        ListView fees = Robolectric.buildActivity(SettlementFeeDetailActivity.class, next(submit)).setup().get()
                .findViewById(R.id.listview);
        // The fee list's first item, the platform, is given a mobile in place so its row shows it,
        // then cleared.
        SettlementJobData.SalaryManagerBean platform = (SettlementJobData.SalaryManagerBean) fees.getAdapter().getItem(0);
        platform.mobile = "13900000009";
        View worker = row(fees, 0);
        assertEquals("13900000009", text(worker, R.id.tv_mobile));
        platform.mobile = "";
        // Rebinding the cleared item into the view that showed the number must blank the text and
        // drop its click listener.
        View recycled = fees.getAdapter().getView(0, worker, fees);
        assertEquals(List.of("", false), List.of(text(recycled, R.id.tv_mobile),
                recycled.findViewById(R.id.tv_mobile).hasOnClickListeners()));
    }

    /** Taps 支付, types the pay password into the dialog it opens and returns the answer's toast. */
    private static String payWith(SettlementJobSubmitActivity submit, String password) {
        // Remembers the current dialog, so the wait below accepts only a newly opened one and not
        // one left from an earlier payment.
        Dialog before = ShadowDialog.getLatestDialog();
        submit.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_num) != null);
        return toastAfter(() -> typePayPassword(password));
    }

    @Test
    public void aRefusedPaymentKeepsTheSignSheetsForTheRetry() throws Exception {
        SettlementManageActivity manage = openSettlement(CAPTAIN, "123456", MainActivityTwo.class);
        long customer = server.job(2801).customerId;
        // Job 2801's customer gets payType 1, so its submit opens the pay-password dialog that
        // payWith waits for; the account gets a password and enough balance.
        server.customers(CAPTAIN).stream().filter(c -> c.id == customer).findFirst().get().payType = 1;
        server.account(CAPTAIN).payPassword = "135790";
        server.account(CAPTAIN).balance = 1000000;
        SettlementJobSubmitActivity submit = confirm(change(manage, 2801, 3));
        addPhotoFromAlbum(submit, "sheet1.png");
        addPhotoFromAlbum(submit, "sheet2.png");
        List<String> sent = photos(submit);

        // A refused payment first, then a paid one; the stored sign sheets must be the photos the
        // grid held before the refusal.
        assertEquals("支付密码错误", payWith(submit, "000000"));
        assertEquals("工资发放成功", payWith(submit, "135790"));
        assertEquals(sent, server.settlement().signSheets(2801));
    }
}
