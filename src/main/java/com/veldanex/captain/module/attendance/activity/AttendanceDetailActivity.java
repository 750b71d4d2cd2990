/*
 * Shows a job's people in two tabs, backed by WorkPreTabFragment and WorkAfterTabFragment, in a
 * ViewPager under a tab strip. onCreate reads jobId from the Intent, sets the layout and styles
 * the strip. It then builds both fragments, gives each one the jobId and attaches them through
 * AttendanceFragmentPagerAdapter.
 */
package com.veldanex.captain.module.attendance.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.module.attendance.adapter.AttendanceFragmentPagerAdapter;
import com.veldanex.captain.module.attendance.fragment.BaseAttendanceTabFragment;
import com.veldanex.captain.module.attendance.fragment.WorkAfterTabFragment;
import com.veldanex.captain.module.attendance.fragment.WorkPreTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDetailActivity extends BaseActivity {

    private PagerSlidingTabStrip2 tabView;
    private ViewPager viewPager;
    private List<BaseAttendanceTabFragment> fragments = new ArrayList<>();
    private AttendanceFragmentPagerAdapter<BaseAttendanceTabFragment> adapter;
    private long jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is passed on unchanged to both fragments.
        jobId = getIntent().getLongExtra("jobId", 0);
        setContentView(R.layout.activity_attendance_datail);
        initTitle("人员列表", true);
        // initView must follow setContentView so findViewById can find the views; initViewPager
        // comes after both because it uses tabView and viewPager.
        initView();
        initTab();
        initViewPager(0);
    }

    private void initView() {
        tabView = (PagerSlidingTabStrip2) findViewById(R.id.settlement_tab_root);
        viewPager = (ViewPager) findViewById(R.id.settlement_vp_root);
    }

    /**
     * 设置tab参数
     */
    private void initTab() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        tabView.setShouldExpand(true);
        tabView.setDividerColor(Color.TRANSPARENT); // 条目分隔线
        tabView.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm)); // 底边分隔线
        // applyDimension converts dp to pixels using the screen density: 14 dp at density 2.0
        // gives 28.0, and the cast makes it 28 px, dropping any fraction.
        tabView.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, dm)); // 字体大小
        tabView.setSelectedTabTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setTextColor(resources.getColor(R.color.text_c3));
        tabView.setSelectedTextColor(resources.getColor(R.color.text_c2));
        // Passed as a raw number, not converted from dp like the sizes around it.
        tabView.setTabPaddingLeftRight(10);
        tabView.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm)); // 指示器高度
        tabView.setIndicatorBottomOffset((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm)); // 底部游标到底的距离
        tabView.setIndicatorColor(resources.getColor(R.color.app_green)); // 游标颜色
    }

    private void initViewPager(int position) {
        // The null check makes the fragment setup run only once per activity instance, so a second
        // call adds no fragments.
        if (adapter == null) {
            WorkPreTabFragment FragmentPre = WorkPreTabFragment.getInstance(0);
            FragmentPre.jobId=jobId;
            fragments.add(FragmentPre);
            WorkAfterTabFragment FragmentAfter = WorkAfterTabFragment.getInstance(1);
            FragmentAfter.jobId=jobId;
            fragments.add(FragmentAfter);

            adapter = new AttendanceFragmentPagerAdapter<>(getSupportFragmentManager(),
                    fragments);
            viewPager.setAdapter(adapter);
            // The limit equals the fragment count (2), so the pager keeps both tabs alive while
            // either one is shown.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(position);
            // The strip is linked last, when the pager already has its adapter and its current
            // page.
            tabView.setViewPager(viewPager);
        }
    }
}
