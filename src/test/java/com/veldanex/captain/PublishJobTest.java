/*
 * Walks the job-publishing flow under Robolectric, from the tool tab of MainActivityTwo through
 * JobCreateActivity, JobCreateOtherActivity and JobPreviewActivity to a success screen. It then
 * checks, field by field, the job that the test ApiServer recorded. setUp logs in the type 1 user
 * and waits for the three customers and the dictionaries the pickers offer. The helpers act like a
 * person's taps: wheel and pickTime work the app's dialogs, and input goes through InputActivity.
 * next builds each screen from the intent its opener queued, and back hands its result to the
 * opener, so screens must be handled in the order the app opens them.
 */
package com.veldanex.captain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.veldanex.captain.base.CommonDataType;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.module.apply.activity.JobApplyManageActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;
import com.veldanex.captain.module.common.InputActivity;
import com.veldanex.captain.module.job.activity.JobCreateActivity;
import com.veldanex.captain.module.job.activity.JobCreateOtherActivity;
import com.veldanex.captain.module.job.activity.JobCreateSuccessActivity;
import com.veldanex.captain.module.job.activity.JobCreateSuccessOldActivity;
import com.veldanex.captain.module.job.activity.JobPreviewActivity;
import com.veldanex.captain.module.job.activity.JobTemplateDetailActivity;
import com.veldanex.captain.module.job.activity.JobTemplateListActivity;
import com.veldanex.captain.module.job.activity.JobWelfareActivity;
import com.veldanex.captain.module.job.entity.JobTemplate;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a job from the tool tab: the create form with its pickers, a template, welfare, other details, preview, publish. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    private static final String MOBILE = "13800000001";
    /**
     * Saved before setUp changes the JVM-wide default zone, so tearDown can restore it for tests
     * that run later.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ApiServer server;
    private MainActivityTwo main;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));   // no daylight saving: shift lengths are fixed
        server = TestSupport.freshStart();
        Intent started = shadowOf(TestSupport.typeAndLogin(MOBILE, "123456")).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivityTwo.class, started).setup().get();
        // The tests choose from these three customers and from the welfare and gender
        // dictionaries, so all must be stored locally first.
        TestSupport.waitFor("the customers and dictionaries", () -> HotelManager.getInstance().getHotelList2LeveBean() != null
                && HotelManager.getInstance().getHotelList2LeveBean().size() == 3
                && CommonDataManager.getInstance().queryListByType(CommonDataType.WELFARE_TAG.get()) != null
                && CommonDataManager.getInstance().queryListByType(CommonDataType.GENDER_REQUEST.get()) != null);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // ---------------------------------------------------------------- helpers: the app's own dialogs and screens

    private JobCreateActivity openCreate(int item) {
        // Tapping the publish row opens a dialog listing job kinds; the tests pass 0 for an
        // ordinary job and 1 for a back-fill job.
        main.findViewById(R.id.rl_job_pub).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
        items.getChildAt(item).findViewById(R.id.rl_item).performClick();
        // getNextStartedActivity also takes the intent off the queue, so each started screen is
        // read once.
        return Robolectric.buildActivity(JobCreateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps the row, then the named entry of the single-column wheel it opens, then 确定. */
    private static void wheel(Activity a, int row, String name) {
        a.findViewById(row).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The wheel's entries are the children of its first child; an entry is matched by its
        // tv_item_name text, tapped, and confirmed with iv_ok.
        ViewGroup entries = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.wv_wheelview)).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (name.equals(((TextView) entries.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString())) {
                entries.getChildAt(i).performClick();
                sheet.findViewById(R.id.iv_ok).performClick();
                return;
            }
        }
        // Failing with the name shows which option the wheel lacked instead of leaving the row
        // unchanged.
        throw new AssertionError(name + " is not offered");
    }

    private static void spin(NumberPicker np, int value) {
        int old = np.getValue();
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old and new values, as a user's spin would.
        np.setValue(value);
        if (shadowOf(np).getOnValueChangeListener() != null) shadowOf(np).getOnValueChangeListener().onValueChange(np, old, value);
    }

    /**
     * Walks depth-first with each parent before its children, so NumberPickers come out in layout
     * order, which pickTime relies on to tell the wheels apart.
     */
    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    /**
     * Taps the view that opens a time picker, turns its wheels to the time (a date wheel, or for start/end times the
     * day wheel counted from today), then 确定.
     */
    private static void pickTime(android.support.v4.app.FragmentActivity a, View opener, Calendar c, int dayIndex) {
        opener.performClick();
        // Idling lets the picker dialog fragment be added and shown before the fragment list is
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog picker = null;
        // Only a picker whose dialog is showing counts; if several are, the last in the list wins.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TimePickerDialog && ((TimePickerDialog) f).getDialog() != null && ((TimePickerDialog) f).getDialog().isShowing())
                picker = (TimePickerDialog) f;
        List<View> views = new ArrayList<>();
        collect(picker.getDialog().getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        View sure = null;
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) sure = v;
        }
        int i = 0;
        // With a day index, the first wheel counts days from today: 0 is today, and 1 is the next
        // day, which the back-fill form shows as 次日06:00.
        if (dayIndex >= 0) {
            spin(wheels.get(i++), dayIndex);
        } else {
            spin(wheels.get(i++), c.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so March, stored as 2, is spun to 3.
            spin(wheels.get(i++), c.get(Calendar.MONTH) + 1);
            spin(wheels.get(i++), c.get(Calendar.DAY_OF_MONTH));
        }
        // A picker with only date wheels stops here; two further wheels take the hour, then the
        // minute.
        if (i < wheels.size()) {
            spin(wheels.get(i++), c.get(Calendar.HOUR_OF_DAY));
            spin(wheels.get(i), c.get(Calendar.MINUTE));
        }
        sure.performClick();
        // Idling again lets the picked value reach the screen before the caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Calendar at(int days, int hour, int minute) {
        // Seconds and milliseconds keep the current time, but pickTime spins only date, hour and
        // minute, and day prints only the date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps the row that opens the text editor, types the text, taps 完成 and hands the result back. */
    private static void input(Activity a, int row, String s) {
        a.findViewById(row).performClick();
        InputActivity editor = next(a, InputActivity.class);
        type(editor, R.id.et_input, s);
        // Checking the text first makes sure the tap goes to the 完成 button.
        assertEquals("完成", text(editor, R.id.title_tv_btn_3));
        editor.findViewById(R.id.title_tv_btn_3).performClick();
        back(a, editor);
    }

    /** Runs the started screen for result and hands its result back to the opener. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Because this takes the intent off the queue, the waits after a publish use
        // peekNextStartedActivity and leave the intent for next.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void back(Activity from, Activity screen) {
        // Passing the screen's own starting intent lets Robolectric match it to the request the
        // opener made, followed by the code and data the screen set.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void aNewJobFromATemplateIsPublishedOpenWithTheValuesEntered() {
        JobCreateActivity create = openCreate(0);
        assertEquals("填写职位信息", text(create, R.id.title_tv_text));

        // a template of 上海锦华大酒店 fills customer, department, position, settlement, counts, route, meeting place, notes
        create.findViewById(R.id.tv_show_job_template).performClick();
        JobTemplateListActivity templates = next(create, JobTemplateListActivity.class);
        ListView rows = ((SwipeRefreshListView) templates.findViewById(R.id.listview)).getRefreshableView();
        // The list loads in the background; waiting until the adapter holds as many rows as the
        // server has templates for this mobile lets the search see them all.
        TestSupport.waitFor("the templates", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == server.publish().templates(MOBILE).size());
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if ("上海锦华大酒店".equals(((JobTemplate) rows.getAdapter().getItem(i)).customer.name)) at = i;
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        JobTemplateDetailActivity detail = next(templates, JobTemplateDetailActivity.class);
        assertEquals("锦华大酒店 招聘 客房服务员", text(detail, R.id.tv_job_title));
        assertEquals("上海市静安区南京西路1001号", text(detail, R.id.tv_work_address));
        detail.findViewById(R.id.btn_next).performClick();
        // Results go back innermost first: the detail to the list, then the list to the form.
        back(templates, detail);
        back(create, templates);
        assertEquals("上海锦华大酒店", text(create, R.id.tv_hotel));
        assertEquals("客房部", text(create, R.id.tv_hotel_department));
        assertEquals("元/间", text(create, R.id.tv_settlement_unit));
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_room_num).getVisibility());
        // With a hotel customer from the template, the room-count row shows and the address row
        // stays hidden.
        assertEquals(View.GONE, create.findViewById(R.id.rl_address).getVisibility());

        // then the pickers and inputs change or add the rest
        wheel(create, R.id.rl_hotel_department, "餐饮部");
        wheel(create, R.id.rl_position, "餐厅服务员");
        wheel(create, R.id.rl_settlement_type, "日结");
        wheel(create, R.id.rl_settlement_unit, "元/小时");
        // Switching the unit to 元/小时 hides the room-count row again.
        assertEquals(View.GONE, create.findViewById(R.id.rl_room_num).getVisibility());
        type(create, R.id.et_position_salary_low, "25");
        type(create, R.id.et_position_salary_high, "30");

        create.findViewById(R.id.rl_welfare).performClick();
        JobWelfareActivity welfare = next(create, JobWelfareActivity.class);
        ViewGroup tags = welfare.findViewById(R.id.kv_keywords);
        // Each tag's text is the first child of its entry; only 管吃 and 提供工服 are tapped.
        assertEquals(6, tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) ((ViewGroup) tags.getChildAt(i)).getChildAt(0);
            if ("管吃".contentEquals(tag.getText()) || "提供工服".contentEquals(tag.getText())) tag.performClick();
        }
        // Choosing 管吃 shows the meal-time row, where 一个小时 is picked.
        assertEquals(View.VISIBLE, welfare.findViewById(R.id.rl_foodtime).getVisibility());
        wheel(welfare, R.id.rl_foodtime, "一个小时");
        welfare.findViewById(R.id.title_iv_btn_1).performClick();
        back(create, welfare);
        assertEquals("管吃,提供工服", text(create, R.id.tv_welfare));

        Calendar date = at(5, 0, 0);
        // The date uses the three date wheels (index -1), and start and end use day wheel 0, so
        // both fall on the chosen date.
        pickTime(create, create.findViewById(R.id.rl_job_date), date, -1);
        pickTime(create, create.findViewById(R.id.tv_job_time_start), at(0, 9, 0), 0);
        pickTime(create, create.findViewById(R.id.tv_job_time_end), at(0, 17, 30), 0);
        assertEquals(day(date), text(create, R.id.tv_job_date));
        assertEquals("09:00", text(create, R.id.tv_job_time_start));
        assertEquals("17:30", text(create, R.id.tv_job_time_end));
        input(create, R.id.rl_desc, "午市传菜和翻台，听从领班安排。");
        assertEquals("午市传菜和翻台，听从领班安排。", text(create, R.id.tv_desc));
        create.findViewById(R.id.btn_next).performClick();

        JobCreateOtherActivity other = next(create, JobCreateOtherActivity.class);
        // Gender, worker count and meeting place arrive filled from the template before the count
        // is changed to 6.
        assertEquals("女", text(other, R.id.tv_gender));
        assertEquals("5", text(other, R.id.et_worker_num));
        assertEquals("酒店后门员工通道", text(other, R.id.et_metting_address));
        type(other, R.id.et_worker_num, "6");
        pickTime(other, other.findViewById(R.id.rl_metting_time), at(5, 8, 30), -1);
        pickTime(other, other.findViewById(R.id.rl_recruit_endtime), at(4, 20, 0), -1);
        input(other, R.id.rl_traffic_route, "地铁2号线南京西路站3号口");
        input(other, R.id.rl_attention, "请穿黑色长裤");
        other.findViewById(R.id.btn_next).performClick();

        JobPreviewActivity preview = next(other, JobPreviewActivity.class);
        assertEquals("餐饮部餐厅服务员", text(preview, R.id.tv_job_title));
        assertEquals("￥25.0-30.0 元/小时 日结", text(preview, R.id.tv_job_salary));
        // 09:00 to 17:30 is 8.5 hours.
        assertEquals(day(date) + " 09:00-17:30 共8.5小时", text(preview, R.id.tv_work_time));
        assertEquals("上海市静安区南京西路1001号", text(preview, R.id.tv_work_address));
        assertEquals("女6人", text(preview, R.id.tv_worker_num));
        int before = server.jobs().size();
        preview.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the publish", () -> shadowOf(preview).peekNextStartedActivity() != null);

        ApiServer.Job job = server.jobs().get(server.jobs().size() - 1);
        // The job is taken as the server's last one, and the count taken before the tap shows the
        // tap added exactly one.
        assertEquals(before + 1, server.jobs().size());
        assertEquals(ApiServer.JOB_OPEN, job.state);
        // An ordinary job is not recorded, while the back-fill job in the next test is.
        assertFalse(server.publish().isRecording(job.jobId));
        assertEquals(2001, job.customerId);
        assertEquals("餐饮部 招聘 餐厅服务员", job.title);
        // Joining the fields into one string shows all of them when any one mismatches.
        assertEquals("12002|13004|11001|10001", job.departmentCode + "|" + job.positionCode + "|" + job.settlementType + "|" + job.settlementUnit);
        // Salaries arrive in hundredths: 25 becomes 2500 and 30 becomes 3000.
        assertEquals(2500, job.salary);
        assertEquals(3000, job.highSalary);
        assertEquals("管吃,提供工服|15001,15004|2", job.welfareTags + "|" + job.welfareCodes + "|" + job.foodTimeTag);
        assertEquals(1.0, job.foodTime.doubleValue(), 0);
        assertEquals(day(date) + " 09:00-17:30", job.jobDate + " " + job.jobStartTime + "-" + job.jobEndTime);
        assertEquals(8.5, job.jobTime.doubleValue(), 0);
        // 7.5 equals the 8.5 shift hours less the 1.0 meal hour picked on the welfare screen.
        assertEquals(7.5, job.estimateNum, 0);
        assertEquals("上海市静安区南京西路1001号", job.jobAddress);
        assertEquals("午市传菜和翻台，听从领班安排。", job.desc);
        // With gender 女, all six workers count as female and none as male.
        assertEquals("14003|6|0", job.genderLimit + "|" + job.femaleNum + "|" + job.maleNum);
        assertEquals(day(date) + " 08:30|" + day(at(4, 0, 0)) + " 20:00", job.meetingTime + "|" + job.recruitEndTime);
        assertEquals("酒店后门员工通道|地铁2号线南京西路站3号口|请穿黑色长裤", job.meetingAddress + "|" + job.trafficRoute + "|" + job.attention);

        // the success screen; entering the applications, and every screen of the flow closes
        JobCreateSuccessActivity success = next(preview, JobCreateSuccessActivity.class);
        assertEquals("发布成功", text(success, R.id.title_tv_text));
        success.findViewById(R.id.btn_enter_apply).performClick();
        assertEquals(JobApplyManageActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Handing each result back in turn closes the preview, then the other-details screen, then
        // the form.
        back(preview, success);
        assertTrue(preview.isFinishing());
        back(other, preview);
        assertTrue(other.isFinishing());
        back(create, other);
        assertTrue(create.isFinishing());
    }

    @Test
    public void aBackFillJobIsPublishedThroughEveryPickerAndSavedAsTemplate() {
        JobCreateActivity create = openCreate(1);
        // This non-hotel customer hides the department row and shows the address row, the reverse
        // of the template's hotel.
        wheel(create, R.id.rl_hotel, "杭州萧山物流园");
        assertEquals(View.GONE, create.findViewById(R.id.rl_hotel_department).getVisibility());
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_address).getVisibility());
        wheel(create, R.id.rl_position, "装卸工");
        type(create, R.id.et_position_salary_low, "200");
        type(create, R.id.et_position_salary_high, "220");
        wheel(create, R.id.rl_settlement_type, "完工结");
        wheel(create, R.id.rl_settlement_unit, "元/天");
        Calendar date = at(-3, 0, 0);   // a back-fill job may lie in the past
        pickTime(create, create.findViewById(R.id.rl_job_date), date, -1);
        pickTime(create, create.findViewById(R.id.tv_job_time_start), at(0, 20, 0), 0);
        // Day index 1 puts the end on the day after the start, shown as 次日06:00.
        pickTime(create, create.findViewById(R.id.tv_job_time_end), at(1, 6, 0), 1);
        assertEquals("次日06:00", text(create, R.id.tv_job_time_end));
        input(create, R.id.rl_address, "杭州市萧山区建设一路66号3号仓");
        input(create, R.id.rl_desc, "夜班装卸货车。");
        create.findViewById(R.id.btn_next).performClick();

        JobCreateOtherActivity other = next(create, JobCreateOtherActivity.class);
        wheel(other, R.id.rl_gender, "男女");
        // Gender 男女 shows separate male and female count fields.
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_worker_num).getVisibility());
        type(other, R.id.et_worker_num_male, "5");
        type(other, R.id.et_worker_num_female, "2");
        pickTime(other, other.findViewById(R.id.rl_metting_time), at(-3, 19, 30), -1);
        // Recruiting ends at 18:00 four days ago, the day before the job date.
        pickTime(other, other.findViewById(R.id.rl_recruit_endtime), at(-4, 18, 0), -1);
        input(other, R.id.rl_metting_address, "物流园北门");
        input(other, R.id.rl_traffic_route, "地铁5号线建设一路站");
        input(other, R.id.rl_attention, "请穿劳保鞋");
        other.findViewById(R.id.btn_next).performClick();

        JobPreviewActivity preview = next(other, JobPreviewActivity.class);
        // 20:00 to 06:00 the next day is 10.0 hours.
        assertEquals(day(date) + " 20:00-次日06:00 共10.0小时", text(preview, R.id.tv_work_time));
        assertEquals("男5人 女2人", text(preview, R.id.tv_worker_num));
        ((android.widget.CheckBox) preview.findViewById(R.id.cb_flag_template)).setChecked(true);
        // With the template box ticked, the publish also saves a template; this count is taken
        // before the tap.
        int templates = server.publish().templates(MOBILE).size();
        preview.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the publish", () -> shadowOf(preview).peekNextStartedActivity() != null);

        ApiServer.Job job = server.jobs().get(server.jobs().size() - 1);
        assertEquals(ApiServer.JOB_OPEN, job.state);
        assertTrue(server.publish().isRecording(job.jobId));
        assertEquals(2003, job.customerId);
        assertEquals("杭州萧山物流园 招聘 装卸工", job.title);
        // 200 and 220 arrive as 20000 and 22000.
        assertEquals("13007|11004|10004|20000|22000", job.positionCode + "|" + job.settlementType + "|" + job.settlementUnit + "|" + job.salary + "|" + job.highSalary);
        assertEquals(day(date) + " 20:00-次日06:00", job.jobDate + " " + job.jobStartTime + "-" + job.jobEndTime);
        assertEquals(1, job.estimateNum, 0);
        assertEquals("杭州市萧山区建设一路66号3号仓|夜班装卸货车。", job.jobAddress + "|" + job.desc);
        assertEquals("14004|5|2", job.genderLimit + "|" + job.maleNum + "|" + job.femaleNum);
        assertEquals(day(date) + " 19:30|" + day(at(-4, 0, 0)) + " 18:00", job.meetingTime + "|" + job.recruitEndTime);
        assertEquals("物流园北门|地铁5号线建设一路站|请穿劳保鞋", job.meetingAddress + "|" + job.trafficRoute + "|" + job.attention);
        // One template was added, and it comes first in the server's list with the job's title.
        assertEquals(templates + 1, server.publish().templates(MOBILE).size());
        assertEquals(job.title, server.publish().templates(MOBILE).get(0).title);

        JobCreateSuccessOldActivity success = next(preview, JobCreateSuccessOldActivity.class);
        success.findViewById(R.id.btn_enter_apply).performClick();
        Intent attendance = shadowOf(success).getNextStartedActivity();
        assertEquals(AttendanceDetailNewActivity.class.getName(), attendance.getComponent().getClassName());
        // The attendance screen gets the new job's id as its jobId extra, and the success screen
        // closes as it starts that screen.
        assertEquals(job.jobId, attendance.getLongExtra("jobId", 0));
        assertTrue(success.isFinishing());
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsTheScreensMessageAndNothingIsSent() {
        JobCreateActivity create = openCreate(0);
        // Clears the toasts left by setUp's login, so the latest toast comes from this tap.
        ShadowToast.reset();
        create.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择酒店", ShadowToast.getTextOfLatestToast());
        // a hotel customer also needs its department
        wheel(create, R.id.rl_hotel, "上海浦江海景酒店");
        wheel(create, R.id.rl_position, "行李员");
        type(create, R.id.et_position_salary_low, "20");
        // Equal low and high salaries pass; the missing department is what stops the form.
        type(create, R.id.et_position_salary_high, "20");
        create.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择招聘部门", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        // No job/add call shows the form's checks ran before anything was sent.
        assertEquals(0, server.callCount("job/add"));
    }

    @Test
    public void aPublishThatFailsOrGetsNoBodyIsRetriedWithTheSameSalaries() {
        // A hand-built request is given to the preview as its job extra, skipping the form
        // screens.
        com.veldanex.captain.module.job.entity.JobReq req = new com.veldanex.captain.module.job.entity.JobReq();
        req.customerId = 2001;
        req.flag_type = 1;
        req.salary = 150;
        req.highSalary = 180;
        req.settlementUnit = "10004";
        req.jobDate = "2026-12-30";
        req.jobStartTime = "08:00";
        req.jobEndTime = "17:00";
        JobPreviewActivity preview = Robolectric.buildActivity(JobPreviewActivity.class,
                new Intent(main, JobPreviewActivity.class).putExtra("job", req).putExtra("industryCode", 2L)).setup().get();
        // Failing with 0 yields the lost-answer toast, 500 yields the server-error toast, and null
        // ends the failures so the third tap publishes.
        server.fail("job/add", 0);
        preview.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the lost answer", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        server.fail("job/add", 500);
        preview.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the server error", () -> "服务器异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        server.fail("job/add", null);
        preview.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor("the publish", () -> shadowOf(preview).peekNextStartedActivity() != null);
        ApiServer.Job job = server.jobs().get(server.jobs().size() - 1);
        // After two failed taps, 150 and 180 are still scaled by 100 only once.
        assertEquals("15000|18000", job.salary + "|" + job.highSalary);
    }

    @Test
    public void theTemplateListStopsItsSpinnerOfflineAndTheOtherDetailsScreenClosesWithoutAJob() {
        server.fail("template/list", 0);
        JobTemplateListActivity templates = Robolectric.buildActivity(JobTemplateListActivity.class).setup().get();
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed load must also stop the list's refresh spinner.
        assertFalse(((SwipeRefreshListView) templates.findViewById(R.id.listview)).isRefreshing());

        JobCreateOtherActivity other = Robolectric.buildActivity(JobCreateOtherActivity.class).setup().get();
        // A full back press is a key down then a key up; a screen started with no job finishes on
        // it.
        other.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
