/*
 * Pages a list of attendance tab fragments and gives each tab the view its fragment builds, so
 * pages and tab titles come from the same list in the same order. Items are read through LList by
 * position.
 */
package com.veldanex.captain.module.attendance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.veldanex.captain.module.attendance.fragment.BaseAttendanceTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class AttendanceFragmentPagerAdapter<T extends BaseAttendanceTabFragment> extends FragmentStatePagerAdapter implements PagerSlidingTabStrip2.CustomViewProvider {
    private List<T> fragments;

    public AttendanceFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        // The list is kept as given; later changes to it affect the pages this adapter reports.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return LList.getElement(fragments, position);
    }

    @Override
    public int getCount() {
        return LList.getCount(fragments);
    }

    @Override
    public View getCustomTitleView(int position) {
        T fragment = LList.getElement(fragments, position);
        View tabView = null;
        if (fragment != null) {
            // A missing fragment at this position yields a null tab view.
            tabView = fragment.getTabView();
        }
        return tabView;
    }
}
