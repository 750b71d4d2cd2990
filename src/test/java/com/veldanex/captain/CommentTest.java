/*
 * Checks worker rating for one job, JOB, from the tool tab down to the detail screen with its
 * waiting and commented tabs. setUp walks the login, main, manage and detail screens in that order
 * and keeps the detail screen in a field for the tests. Helpers read each tab's list through its
 * pager fragment, set the stars on the latest dialog and confirm it. The tests then compare the
 * rows with the comments the server holds. Failure cases make chosen server paths fail and check
 * both the toast and that the pull-to-refresh spinner stops.
 */
package com.veldanex.captain;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.comment.activity.CommentDetailActivity;
import com.veldanex.captain.module.comment.activity.CommentManageActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.CommentEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Comments: the jobs to rate, rating one worker with stars, tags and a text, rating all the rest at once. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private static final long JOB = 3016;
    private ApiServer server;
    private CommentDetailActivity detail;

    /** Logs the captain in, opens 评价 from the tool tab and the job's 评价 button; returns the waiting tab's list. */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        Intent started = shadowOf(TestSupport.typeAndLogin("13800000001", "123456")).getNextStartedActivity();
        MainActivityTwo main = Robolectric.buildActivity(MainActivityTwo.class, started).setup().get();
        main.findViewById(R.id.rl_job_comment).performClick();
        CommentManageActivity manage = Robolectric.buildActivity(CommentManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView jobs = list(manage.findViewById(R.id.listview));
        TestSupport.waitFor("the jobs to rate", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0);
        // The row of JOB is found by comparing job ids rather than by assuming a position in the
        // list.
        int row = -1;
        for (int i = 0; i < jobs.getAdapter().getCount(); i++) {
            if (((Job) jobs.getAdapter().getItem(i)).jobId == JOB) row = i;
        }
        View jobRow = jobs.getAdapter().getView(row, null, jobs);
        // The row's counter starts with the number of workers the server has in the signed-in
        // state for the job; for example, 3 such workers give a counter beginning with 3.
        assertEquals(rateable() + "人待评价", ((TextView) jobRow.findViewById(R.id.job_comment_status_num)).getText().toString());
        jobRow.findViewById(R.id.btn_comment).performClick();
        detail = Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts the job's users in the signed-in state; the tests expect exactly this many rows in
     * the waiting tab.
     */
    private int rateable() {
        int n = 0;
        for (ApiServer.JobUser u : server.jobUsers(JOB)) if (u.state == ApiServer.WORKER_SIGNED_IN) n++;
        return n;
    }

    /**
     * The layout id points to the swipe wrapper, and the ListView that holds the adapter sits
     * inside it.
     */
    private static ListView list(View swipe) {
        return ((com.veldanex.captain.views.swipe.listview.SwipeRefreshListView) swipe).getRefreshableView();
    }

    /** The list of tab 0 (waiting) or 1 (commented), once it shows n rows. */
    private ListView tab(int index, int n) {
        ViewPager pager = detail.findViewById(R.id.settlement_vp_root);
        pager.setCurrentItem(index);
        // The list is looked up in the view of the fragment the pager's adapter returns for that
        // tab, after the tab has been selected.
        ListView list = list(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.tab_list));
        TestSupport.waitFor(n + " rows in tab " + index, () -> {
            ListAdapter a = list.getAdapter();
            // For n of 0 a missing adapter also counts as empty; for any other n the adapter must
            // exist and hold exactly n rows.
            return n == 0 ? a == null || a.getCount() == 0 : a != null && a.getCount() == n;
        });
        return list;
    }

    /** A KeywordView's tag: a text in its own frame. */
    private static String tag(ViewGroup tags, int i) {
        return ((TextView) ((ViewGroup) tags.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /**
     * Sets the stars on whichever dialog was shown last, so it must follow the click that opens
     * the rating dialog; passing 0 is how the refusal is tested.
     */
    private static Dialog rate(int stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        return dialog;
    }

    private static void confirm(Dialog dialog) {
        // Clearing the toasts first means any toast read afterwards comes from this confirmation
        // and not from an earlier step.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void ratingOneWorkerMovesHimToTheCommentedTabWithStarsTagsAndText() {
        int all = rateable();
        ListView waiting = tab(0, all);
        Worker first = (Worker) waiting.getAdapter().getItem(0);
        waiting.getAdapter().getView(0, null, waiting).findViewById(R.id.btn_comment).performClick();
        // Zero stars is refused with a toast asking for a rating, and the server stores no comment
        // for the worker.
        Dialog dialog = rate(0);
        confirm(dialog);
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        assertNull(server.comment().comment(JOB, first.userId));

        // The same dialog stays open after the refusal and is filled again; the two checked boxes
        // become two comma-joined tags in box order, saved with the score and the text.
        rate(4);
        ((CheckBox) dialog.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb3)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("干活利索");
        confirm(dialog);
        TestSupport.waitFor("the answer", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The rated worker leaves the waiting tab, which shrinks by one, for example from 3 rows
        // to 2.
        tab(0, all - 1);
        CommentEndpoints.Comment saved = server.comment().comment(JOB, first.userId);
        assertEquals(4, saved.score);
        assertEquals("勤快,服从安排", saved.tags);
        assertEquals("干活利索", saved.comment);

        ListView commented = tab(1, 1);
        View row = commented.getAdapter().getView(0, null, commented);
        assertEquals(first.user.name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The commented row shows the same four stars and the text, plus one tag view per stored
        // tag, two here.
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rb_stars)).getRating(), 0f);
        assertEquals("干活利索", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        ViewGroup tags = row.findViewById(R.id.tv_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("勤快", tag(tags, 0));
        assertEquals("服从安排", tag(tags, 1));
    }

    @Test
    public void ratingAllAtOnceEmptiesTheWaitingTab() {
        int all = rateable();
        tab(0, all);
        // Rating all opens the same dialog with the tag area hidden, so only stars are given.
        detail.findViewById(R.id.btn_work_confirm).performClick();
        Dialog dialog = rate(3);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_flag).getVisibility());
        confirm(dialog);
        TestSupport.waitFor("the answer", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // After rating everyone, the waiting tab is empty, the rate-all button is hidden, and the
        // commented tab later holds as many rows as were waiting.
        tab(0, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_work_confirm).getVisibility());
        for (ApiServer.JobUser u : server.jobUsers(JOB)) {
            assertEquals(3, server.comment().comment(JOB, u.userId).score);
        }
        tab(1, all);
    }

    @Test
    public void aFailedLoadStopsRefreshingAndRatingAllThenFindsNobody() {
        tab(0, rateable());
        // A 500 answer on the job list ends in the server-error toast, and the spinner must stop
        // even though no rows arrive.
        server.fail("job/comment_list", 500);
        ShadowToast.reset();
        CommentManageActivity manage = Robolectric.buildActivity(CommentManageActivity.class).setup().get();
        TestSupport.waitFor("the server error", () -> "服务器异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshListView) manage.findViewById(R.id.listview)).isRefreshing());

        // A status of 0 on the detail ends in the network-error toast instead, and the waiting tab
        // is left with nobody in it.
        server.fail("comment/detail", 0);
        ShadowToast.reset();
        detail = Robolectric.buildActivity(CommentDetailActivity.class, new Intent().putExtra("jobId", JOB)).setup().get();
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        ViewPager pager = detail.findViewById(R.id.settlement_vp_root);
        View waiting = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.tab_list);
        assertFalse(((SwipeRefreshListView) waiting).isRefreshing());
        // With nobody loaded, rating all is answered by a toast saying there is no one to rate.
        detail.findViewById(R.id.btn_work_confirm).performClick();
        confirm(rate(3));
        assertEquals("没人可评论", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The commented tab loads when it is shown, so switching to it meets the same failure, and
        // its own spinner must stop too.
        pager.setCurrentItem(1);
        TestSupport.waitFor("the failure", () -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        View commented = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.tab_list);
        assertFalse(((SwipeRefreshListView) commented).isRefreshing());
    }
}
