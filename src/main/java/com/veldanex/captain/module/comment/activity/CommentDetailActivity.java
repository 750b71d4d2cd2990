/*
 * Shows the comment details of one job as two swipeable tabs. onCreate reads the job id from the
 * launching intent, inflates the layout, styles the tab strip in initTab and then builds the pager
 * in initViewPager. initView must run first, because both later steps use the views it looks up.
 * Both tab fragments get the same job id before they go to the pager adapter, and the strip is
 * bound only after the adapter is set.
 */
package com.veldanex.captain.module.comment.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.module.comment.adapter.CommentFragmentPagerAdapter;
import com.veldanex.captain.module.comment.fragment.BaseCommentTabFragment;
import com.veldanex.captain.module.comment.fragment.CommentAfterTabFragment;
import com.veldanex.captain.module.comment.fragment.CommentPreTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价详情
 */
public class CommentDetailActivity extends BaseActivity {

    private PagerSlidingTabStrip2 tabView;
    private ViewPager viewPager;
    private CommentFragmentPagerAdapter<BaseCommentTabFragment> adapter;
    /**
     * Backing list for the pager adapter, in tab order: index 0 holds the pre-comment fragment and
     * index 1 the after-comment fragment.
     */
    private List<BaseCommentTabFragment> fragments = new ArrayList<BaseCommentTabFragment>();

    private long jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves jobId at 0, and that value is passed to both fragments unchanged.
        jobId = getIntent().getLongExtra("jobId", 0);

        setContentView(R.layout.activity_comment_datail);
        initTitle("评价详情", true);
        initView();
        initTab();
        initViewPager(0);
    }

    private void initView() {
        tabView = (PagerSlidingTabStrip2) findViewById(R.id.settlement_tab_root);
        viewPager = (ViewPager) findViewById(R.id.settlement_vp_root);
    }

    private void initTab() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        tabView.setShouldExpand(true);

        tabView.setDividerColor(Color.TRANSPARENT);
        // applyDimension with DIP multiplies by the display density, so 0 dip is 0 px on every
        // screen, while the 14 dip below becomes 28 px at density 2.0.
        tabView.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabView.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setSelectedTabTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setTextColor(resources.getColor(R.color.text_c3));
        tabView.setSelectedTextColor(resources.getColor(R.color.text_c2));
        // The 10 is passed as is and is not converted from dip like the other sizes.
        tabView.setTabPaddingLeftRight(10);
        tabView.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabView.setIndicatorBottomOffset((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabView.setIndicatorColor(resources.getColor(R.color.app_green));
    }

    private void initViewPager(int position) {
        // The adapter guard stops a second call from adding the two fragments again, and position
        // is applied only on the first build.
        if (adapter == null) {
            CommentPreTabFragment pre = CommentPreTabFragment.getInstance(0);
            pre.jobId = jobId;
            fragments.add(pre);
            CommentAfterTabFragment after = CommentAfterTabFragment.getInstance(1);
            after.jobId = jobId;
            fragments.add(after);
            adapter = new CommentFragmentPagerAdapter<>(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // A limit equal to the fragment count (2) keeps both tabs alive off screen, so
            // switching tabs never recreates either fragment.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(position);
            // Called after setAdapter, so the pager the strip receives already holds both pages
            // and the adapter's custom tab views.
            tabView.setViewPager(viewPager);
        }
    }
}
