/*
 * Robolectric tests for the leader's main screen, run against an in-process ApiServer. setUp feeds
 * a Hangzhou location fix to LoginActivity and logs in, then builds MainActivityThird from the
 * intent the login started and keeps its job list. The tests compare listed job titles with the
 * server's data, switch city through CitySelectActivity's result round trip, push location fixes,
 * log out through settings, and check error toasts and reused rows. The fields are rebuilt by
 * setUp before each test.
 */
package com.veldanex.captain;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.hotel.entity.City;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.main.activity.CitySelectActivity;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.SetupActivity;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The leader's home tab: the shareable jobs of the current city, and switching the city. */
@RunWith(RobolectricTestRunner.class)
public class LeaderHomeTest {

    /**
     * Comes from TestSupport.freshStart. Tests read its customers, jobs, cities, uploaded
     * locations and call counts to get expected values.
     */
    private ApiServer server;
    private MainActivityThird main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fix reaches the login screen before the confirm click. The first test expects the
        // home tab to show 杭州市, taken from this fix.
        AMapLocation fix = new AMapLocation("");
        fix.setCity("杭州市");
        fix.setCityCode("0571");
        fix.setAddress("杭州市西湖区");
        login.mLocationListener.onLocationChanged(fix);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_psd)).setText("654321");
        login.findViewById(R.id.tv_confirm).performClick();
        // The confirm click completes asynchronously, so the test waits until the login activity
        // finishes. Only then has it started the main activity.
        TestSupport.waitFor("the login", login::isFinishing);
        main = Robolectric.buildActivity(MainActivityThird.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // SwipeRefreshListView wraps a ListView, and the adapter is read from that inner view.
        list = ((SwipeRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Titles of the open jobs the server has for a city. */
    private TreeSet<String> openJobTitles(String cityCode) {
        // Gathers the ids of customers belonging to the two test mobiles whose city code matches.
        // Jobs are then kept only if they are open and belong to one of these customers.
        List<Long> customers = new ArrayList<>();
        for (String mobile : new String[]{"13800000001", "13800000002"}) {
            for (ApiServer.Customer customer : server.customers(mobile)) {
                if (cityCode.equals(customer.cityCode)) customers.add(customer.id);
            }
        }
        // A TreeSet sorts the titles and drops duplicates, so the comparison with listedTitles
        // ignores list order.
        TreeSet<String> titles = new TreeSet<>();
        for (ApiServer.Job job : server.jobs()) {
            if (job.state == ApiServer.JOB_OPEN && customers.contains(job.customerId)) {
                titles.add(job.title);
            }
        }
        return titles;
    }

    private TreeSet<String> listedTitles() {
        TreeSet<String> titles = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to Job. A non-Job item would throw a ClassCastException
            // here.
            titles.add(((Job) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void homeListsTheCitysJobsAndReloadsForAnotherCity() {
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // Waits until the adapter exists and holds as many rows as Hangzhou (330100) has open
        // jobs. Only then are the titles compared.
        TestSupport.waitFor("杭州's jobs", () -> list.getAdapter() != null && list.getAdapter().getCount() == openJobTitles("330100").size());
        assertEquals(openJobTitles("330100"), listedTitles());

        // Tapping the city label must start CitySelectActivity for a result with request code 101.
        main.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        assertEquals(CitySelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pick.intent).setup().get();
        ListView cityList = ((SwipeRefreshListView) cities.findViewById(R.id.listview)).getRefreshableView();
        // The picker is ready once it lists every city the server holds.
        TestSupport.waitFor("the open cities", () -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == server.cities().size());
        // Stays -1 unless a row has code 310000, so the test depends on the server listing
        // Shanghai.
        int shanghai = -1;
        for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
            if ("310000".equals(((City) cityList.getAdapter().getItem(i)).code)) shanghai = i;
        }
        // The position and id are both passed as Shanghai's row index.
        cityList.performItemClick(cityList.getAdapter().getView(shanghai, null, cityList), shanghai, shanghai);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // The two activities are built separately, so the picker's result is delivered to main by
        // hand. It reuses the original request intent.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // Shanghai has more open jobs than one page. The list first fills exactly PAGE_SIZE rows.
        TestSupport.waitFor("上海's first page", () -> list.getAdapter().getCount() == ApiServer.PAGE_SIZE);
        // Selecting the last row of the first page makes the list load the next page. The test
        // then waits for the full set of Shanghai's open jobs.
        list.setSelection(ApiServer.PAGE_SIZE - 1);
        TestSupport.waitFor("the next page", () -> list.getAdapter().getCount() == openJobTitles("310000").size());
        assertEquals(openJobTitles("310000"), listedTitles());
    }

    @Test
    public void aLocationFixSetsTheCityAndSettingsLogTheLeaderOut() {
        AMapLocation fix = new AMapLocation("");
        fix.setCity("南京市");
        fix.setCityCode("025");
        fix.setAddress("南京市玄武区");
        // A good fix is uploaded under the logged-in mobile and stored in SP under the keys city
        // and citycode.
        main.mLocationListener.onLocationChanged(fix);
        TestSupport.waitFor("the upload", () -> server.location("13800000002") != null);
        assertEquals("025", server.location("13800000002").cityCode());
        assertEquals("南京市", SP.get().getString("city"));
        assertEquals("025", SP.get().getString("citycode"));

        main.findViewById(R.id.tab_fl_my).performClick();
        // Idling the main looper lets the My tab build its views before rl_setup is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_setup).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(main).getNextStartedActivityForResult();
        SetupActivity settings = Robolectric.buildActivity(SetupActivity.class, setup.intent).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // The settings result is forwarded to main. Afterwards the login status must be 0 and main
        // must start WelcomeActivity.
        shadowOf(main).receiveResult(setup.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(0, UserManager.getUserLoginStatus());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFixIsNotUploadedAndTheMyTabsFirstLoadClosesItsDialog() {
        AMapLocation failed = new AMapLocation("");
        // A permission failure must leave the stored address at the Hangzhou value from setUp, and
        // nothing is uploaded.
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        main.mLocationListener.onLocationChanged(failed);
        assertEquals("杭州市西湖区", SP.get().getString("address"));
        AMapLocation fix = new AMapLocation("");
        // This fix has no city, only a city code and an address, yet it is still uploaded and its
        // address stored. A call count of 1 shows that only this fix reached user/locationUpload.
        fix.setCityCode("025");
        fix.setAddress("南京市玄武区");
        main.mLocationListener.onLocationChanged(fix);
        TestSupport.waitFor("the upload", () -> server.location("13800000002") != null);
        assertEquals(1, server.callCount("user/locationUpload"));
        assertEquals("南京市玄武区", SP.get().getString("address"));

        main.findViewById(R.id.tab_fl_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView amount = main.findViewById(R.id.tv_payed_amount);
        // Loads on the My tab run asynchronously. The test waits for the paid-amount summary, then
        // for every loading dialog to close.
        TestSupport.waitFor("the summary", () -> amount.getText().length() > 0);
        TestSupport.waitFor("the loading dialogs to close", () -> !TestSupport.loadingShown());
    }

    @Test
    public void aFailedCityListStopsItsSpinnerAndSaysWhy() {
        // Makes the server fail the subpackage/openCity call before the picker is built.
        server.fail("subpackage/openCity", 0);
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        SwipeRefreshListView refresh = cities.findViewById(R.id.listview);
        // The spinner must stop even on failure, and a network-error toast must explain it.
        TestSupport.waitFor("the failure", () -> !refresh.isRefreshing());
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the text of a TextView child of a list row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aReusedHomeRowShowsOnlyItsOwnJob() {
        TestSupport.waitFor("the jobs", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        Job first = (Job) list.getAdapter().getItem(0), second = (Job) list.getAdapter().getItem(1);
        first.channelLeaderFee = 1000;
        first.channelPlatformFee = 100;
        android.view.View row = list.getAdapter().getView(0, null, list);
        // With a leader fee of 1000 and a platform fee of 100, the row must read 服务费9 followed by
        // the job's settlement unit name.
        assertEquals("服务费9" + first.settlementUnitName, text(row, R.id.tv_channelLeaderFee));
        second.customer = null;
        second.channelLeaderFee = 0;
        second.channelPlatformFee = 0;
        second.genderLimit = "";
        // Passes the first row back in as the convert view for position 1. The second job has no
        // customer, zero fees and an empty gender limit, so the reused row must blank all four
        // fields, giving just the separators "|||".
        android.view.View reused = list.getAdapter().getView(1, row, list);
        assertEquals("|||", text(reused, R.id.tv_hotel_name) + "|" + text(reused, R.id.tv_channelLeaderFee)
                + "|" + text(reused, R.id.tv_channelPlatformFee) + "|" + text(reused, R.id.tv_job_gender_nub));
    }
}
