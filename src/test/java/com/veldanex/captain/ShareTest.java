/*
 * Drives the leader's and the captain's my-tab screens under Robolectric and checks what they list
 * against the server's own records. Each test starts from the reset that setUp gets from
 * TestSupport, so nobody is logged in. myTab logs in and builds the main screen that the login
 * started. shareTab switches the pager and polls until the tab's rows match sharedTitles, which
 * derives the expected titles from the server's jobs and job users through tabOf. Several tests
 * then change the server's records (a job's state, a forced failure, customer ownership) and
 * trigger a refresh to check that the screens follow.
 */
package com.veldanex.captain;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanex.captain.module.apply.entity.ShareWorker;
import com.veldanex.captain.module.hotel.activity.HotelListActivity;
import com.veldanex.captain.module.hotel.entity.HotelNew;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.module.my.activity.JobShareDetailActivity;
import com.veldanex.captain.module.my.fragment.BaseJobShareTabFragment;
import com.veldanex.captain.module.my.fragment.JobShareTabPayingFragment;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The leader's shares in the my tab (summary, four state tabs, a share's detail), and the captain's customer list. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The share user id that sharedTitles and the detail test compare against; those tests log in
     * with the 13800000002 account and expect its shares to be the ones carrying this id.
     */
    private static final long LEADER = 1002;
    /**
     * The tests read and change this server's records directly, and the app sees those changes on
     * its next request.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is reused across tests but reset to its seed, and the session and cached
        // login user are cleared.
        server = TestSupport.freshStart();
    }

    /** Logs in and opens the my tab; returns the main screen. */
    private android.app.Activity myTab(String mobile, String password, Class<? extends android.app.Activity> host) {
        // typeAndLogin returns the login screen; the intent it started is the main screen it
        // chose, and that intent is passed on so its extras reach the host.
        Intent started = shadowOf(TestSupport.typeAndLogin(mobile, password)).getNextStartedActivity();
        // host must be the class the login routes this account to, or the built screen will not
        // match what the app would show.
        android.app.Activity main = Robolectric.buildActivity(host, started).setup().get();
        main.findViewById(R.id.tab_fl_my).performClick();
        // Runs the work the tab click posted, so the my tab's views exist before callers look them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ListView list(View swipe) {
        // Adapters and rows live on the inner ListView that the swipe wrapper holds, not on the
        // wrapper itself.
        return ((SwipeRefreshListView) swipe).getRefreshableView();
    }

    /** The share tab (0 applying .. 3 cancelled) of the job's state, as the leader's screens group them. */
    private static int tabOf(ApiServer.Job job) {
        // open → 0, settled → 2, cancelled → 3, and every other state → 1. For example, on-site
        // job 3015 counts in tab 1 until the detail test sets it to settled, after which it counts
        // in tab 2.
        switch (job.state) {
            case ApiServer.JOB_OPEN: return 0;
            case ApiServer.JOB_SETTLED: return 2;
            case ApiServer.JOB_CANCELLED: return 3;
            default: return 1;
        }
    }

    /** Titles of the jobs the leader's shares brought workers to, in that tab. */
    private Set<String> sharedTitles(int tab) {
        Set<String> titles = new TreeSet<>();
        // A job that brought several workers through the leader is added once, because the result
        // is a set.
        for (ApiServer.Job job : server.jobs()) {
            for (ApiServer.JobUser u : server.jobUsers(job.jobId)) {
                if (u.shareUserId == LEADER && tabOf(job) == tab) titles.add(job.title);
            }
        }
        return titles;
    }

    /** Shows the tab and waits until it lists the leader's shares of its state. */
    private ListView shareTab(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        // Relies on getItem returning the fragment the pager shows, with its view already created,
        // since getView() is dereferenced right away.
        ListView list = list(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.job_tab_list));
        Set<String> expected = sharedTitles(tab);
        // Compares sets, so order and repeated rows do not matter; an expected empty set also
        // matches a list whose adapter is still null, because titles returns an empty set then.
        TestSupport.waitFor("tab " + tab, () -> titles(list).equals(expected));
        return list;
    }

    private static Set<String> titles(ListView list) {
        Set<String> titles = new TreeSet<>();
        ListAdapter a = list.getAdapter();
        // A null adapter counts as an empty list; every item is cast to Job, so another item type
        // would throw.
        for (int i = 0; a != null && i < a.getCount(); i++) titles.add(((Job) a.getItem(i)).title);
        return titles;
    }

    @Test
    public void theLeadersSharesShowByStateUnderTheSummary() {
        android.app.Activity main = myTab("13800000002", "654321", MainActivityThird.class);
        TextView amount = main.findViewById(R.id.tv_payed_amount);
        // The summary is filled from an answer on OkHttp's threads, so its text stays empty until
        // the looper has run that callback.
        TestSupport.waitFor("the summary", () -> amount.getText().length() > 0);
        // Job 3901 is settled; two paid workers came through her share: 90% of 30.00 yuan a day, one day each.
        assertEquals("54.00", amount.getText().toString());
        // Two workers, one for each paid worker in the sum above.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_payed_worker)).getText().toString());

        ViewPager pager = main.findViewById(R.id.share_vp_root);
        // One page for each group that tabOf produces.
        assertEquals(4, pager.getAdapter().getCount());
        int[] shares = {1, 2, 1, 1};   // open 3013; on site 3015 and to settle 2801; settled 3901; cancelled 3902
        for (int tab = 0; tab < 4; tab++) {
            // Each tab is waited on before counting, since a page loads only after it is shown.
            assertEquals(shares[tab], shareTab(pager, tab).getAdapter().getCount());
        }

        server.job(3015).state = ApiServer.JOB_SETTLED;   // the on-site job is settled: it moves from 待支付 to 已支付
        ((JobShareTabPayingFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)).doRefresh();
        // After the refresh, tab 1 must drop 3015 and keep only 2801 before tab 2 is checked.
        shareTab(pager, 1);
        // Tab 2 now holds 3901 and 3015.
        assertEquals(2, shareTab(pager, 2).getAdapter().getCount());
    }

    @Test
    public void aSharesDetailListsTheWorkersWhoCameThroughIt() {
        android.app.Activity main = myTab("13800000002", "654321", MainActivityThird.class);
        // The settled tab, whose only row is job 3901.
        ListView payed = shareTab(main.findViewById(R.id.share_vp_root), 2);
        // The click listener sits on the row's ll_items view, so a row built through the adapter
        // is clicked there rather than through the ListView.
        payed.getAdapter().getView(0, null, payed).findViewById(R.id.ll_items).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(3901, open.getLongExtra("jobid", 0));
        JobShareDetailActivity detail = Robolectric.buildActivity(JobShareDetailActivity.class, open).setup().get();
        ListView workers = detail.findViewById(R.id.listview);
        // The detail screen sets its adapter only once the workers' answer has arrived.
        TestSupport.waitFor("the workers", () -> workers.getAdapter() != null);
        assertEquals(server.job(3901).title, ((TextView) detail.findViewById(R.id.tv_job_title)).getText().toString());

        Set<Long> shared = new TreeSet<>(), listed = new TreeSet<>();
        for (ApiServer.JobUser u : server.jobUsers(3901)) {
            // Expected ids: the workers on 3901 whose share user is the leader.
            if (u.shareUserId == LEADER) shared.add(u.userId);
        }
        for (int i = 0; i < workers.getAdapter().getCount(); i++) {
            listed.add(((ShareWorker) workers.getAdapter().getItem(i)).workUserId);
        }
        assertEquals(shared, listed);
        View row = workers.getAdapter().getView(0, null, workers);
        assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // 27.0 is 90% of 30.00 yuan for 1.0 day, as in the summary test.
        assertEquals("1.0天 27.0元", ((TextView) row.findViewById(R.id.tv_fee_amount)).getText().toString());
    }

    @Test
    public void theCaptainsMyTabListsHisCustomersAndNoShares() {
        android.app.Activity main = myTab("13800000001", "123456", MainActivityTwo.class);
        // The captain's my tab hides the share section entirely.
        assertEquals(View.GONE, main.findViewById(R.id.ll_share).getVisibility());
        main.findViewById(R.id.rl_hotel).performClick();
        HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ListView list = list(hotels.findViewById(R.id.listview));
        // The customer list sets its adapter only after the server's answer.
        TestSupport.waitFor("the customers", () -> list.getAdapter() != null);
        Set<String> expected = new TreeSet<>(), listed = new TreeSet<>();
        // Expected names come from the server's customers for the captain's mobile.
        for (ApiServer.Customer c : server.customers("13800000001")) expected.add(c.name);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HotelNew customer = (HotelNew) list.getAdapter().getItem(i);
            listed.add(customer.name);
            // Each row's name label must show the same name as its item.
            assertEquals(customer.name, ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_hotel_name)).getText().toString());
        }
        assertEquals(expected, listed);
    }

    @Test
    public void theCustomerListStopsRefreshingWhenEmptyOrFailed() {
        // Only the session is needed here; the main screen the login starts is never built.
        TestSupport.typeAndLogin("13800000001", "123456");
        // With userId 0 none of the seeded customers belong to him, so the list comes back empty.
        for (ApiServer.Customer c : server.customers("13800000001")) c.userId = 0;   // none of his own
        HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class).setup().get();
        SwipeRefreshListView swipe = hotels.findViewById(R.id.listview);
        // The empty panel appears only after the empty answer is handled, and the spinner must
        // have stopped by then.
        TestSupport.waitFor("the empty panel", () -> hotels.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertFalse(swipe.isRefreshing());

        // Status 0 stands for a lost network, as opposed to an error status such as 500.
        server.fail("customer/list", 0);
        // Cleared so that the toast checked below can only come from this refresh.
        ShadowToast.reset();
        swipe.doAutoRefresh();
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh must end the spinner as well.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void eachShareTabGetsOverAFailedLoadAndAnEmptyLaterPage() {
        android.app.Activity main = myTab("13800000002", "654321", MainActivityThird.class);
        ViewPager pager = main.findViewById(R.id.share_vp_root);
        for (int tab = 0; tab < 4; tab++) {
            ListView rows = shareTab(pager, tab);
            // Row count before the failed refresh and the empty page; it must still hold at the
            // end.
            int count = rows.getAdapter().getCount();
            // All four tabs share this base class, which the failure and the empty page are driven
            // through.
            BaseJobShareTabFragment fragment = (BaseJobShareTabFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
            SwipeRefreshListView swipe = fragment.getView().findViewById(R.id.job_tab_list);

            // A refresh that fails (a lost network, or an error status for the settled tab) ends the spinner.
            server.fail("subpackage/list", tab == 2 ? 500 : 0);
            swipe.doAutoRefresh();
            // Waits for the spinner to stop rather than for a toast, since each tab's failure
            // handling is checked only by that.
            TestSupport.waitFor("tab " + tab + " to stop", () -> !swipe.isRefreshing());
            // null lifts the forced failure, so the page request below gets a normal answer.
            server.fail("subpackage/list", null);

            // A later page that comes back empty keeps the rows shown.
            int calls = server.callCount("subpackage/list");
            ((SwipeRefreshListView.OnAutoLoadListener) fragment).onAutoLoad();
            // Confirms that the page-2 request reached the server before its handling is awaited.
            TestSupport.waitFor("page 2", () -> server.callCount("subpackage/list") > calls);
            long asked = System.currentTimeMillis();
            // There is no visible change to wait for, so the looper is run for at least 300 ms of
            // wall time to let the answer be handled.
            TestSupport.waitFor("its answer", () -> System.currentTimeMillis() - asked > 300);
            // An empty later page must neither clear nor add rows.
            assertEquals(count, rows.getAdapter().getCount());
        }
    }

    @Test
    public void aWorkerWithoutAFeeShowsNoFeeOnARecycledRow() {
        android.app.Activity main = myTab("13800000002", "654321", MainActivityThird.class);
        ListView payed = shareTab(main.findViewById(R.id.share_vp_root), 2);
        payed.getAdapter().getView(0, null, payed).findViewById(R.id.ll_items).performClick();
        JobShareDetailActivity detail = Robolectric.buildActivity(JobShareDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView workers = detail.findViewById(R.id.listview);
        TestSupport.waitFor("the workers", () -> workers.getAdapter() != null);
        // First build with no view to recycle, so the row shows the worker's fee.
        View row = workers.getAdapter().getView(0, null, workers);
        ((ShareWorker) workers.getAdapter().getItem(0)).managerFee = 0;
        // Passing the old row as the view to recycle makes the adapter reuse it, so the fee text
        // must be cleared and not left over from the first build.
        row = workers.getAdapter().getView(0, row, workers);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_fee_amount)).getText().toString());
    }
}
