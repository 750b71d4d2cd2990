/*
 * Hosts three job-list tabs in a ViewPager with a styled tab strip above it. onCreate binds the
 * two views, styles the strip, then builds the pager starting on page 0. The three tab fragments
 * are created with indexes 0, 1 and 2 and kept in the fragments list, which the pager adapter
 * reads.
 */
package com.veldanex.captain.module.job.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.module.job.adapter.JobManageFragmentPagerAdapter;
import com.veldanex.captain.module.job.fragment.BaseJobManageTabFragment;
import com.veldanex.captain.module.job.fragment.JobCancleTabFragment;
import com.veldanex.captain.module.job.fragment.JobFinishTabFragment;
import com.veldanex.captain.module.job.fragment.JobOpenTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;

import java.util.ArrayList;
import java.util.List;

public class JobManageActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip2 tabView;
    private JobManageFragmentPagerAdapter<BaseJobManageTabFragment> adapter;

    /**
     * List order is page order: indexes 0, 1 and 2 hold the JobOpen, JobFinish and JobCancle tab
     * fragments.
     */
    private List<BaseJobManageTabFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_manage);
        initTitle("职位管理", true);
        initView();
        initTab();
        initViewPager(0);
    }

    private void initView(){
        tabView = (PagerSlidingTabStrip2)findViewById(R.id.apply_tab_root);
        viewPager = (ViewPager)findViewById(R.id.apply_vp_root);
    }

    private void initTab(){
        Resources resources = getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        tabView.setShouldExpand(true);
        tabView.setDividerColor(Color.TRANSPARENT);
        // Dip values are converted to pixels using the screen density. A 0 dip underline becomes 0
        // px, and 14 dip text at density 2.0 becomes 28 px.
        tabView.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, dm));
        tabView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setTextColor(resources.getColor(R.color.text_c3));
        tabView.setSelectedTextColor(resources.getColor(R.color.text_c2));
        tabView.setTabPaddingLeftRight(10);
        tabView.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabView.setIndicatorBottomOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabView.setIndicatorColor(resources.getColor(R.color.app_green));
    }

    private void initViewPager(int position){
        // The null check stops the fragments from being added a second time if this method runs
        // again; later calls with a different position do nothing.
        if(adapter == null) {
            fragments.add(JobOpenTabFragment.getInstance(0));
            fragments.add(JobFinishTabFragment.getInstance(1));
            fragments.add(JobCancleTabFragment.getInstance(2));
            adapter = new JobManageFragmentPagerAdapter<BaseJobManageTabFragment>(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // Setting the offscreen limit to the page count keeps all three fragments alive
            // instead of recreating them on swipe.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(position);
            // The strip is attached last, after the pager has its adapter and starting page.
            tabView.setViewPager(viewPager);
        }
    }
}
