/*
 * Backs a view pager whose pages are a given list of job-management tab fragments, and lets the
 * tab strip ask each fragment for its own tab view, so page i and tab i both come from the list
 * element at index i.
 */
package com.veldanex.captain.module.job.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.veldanex.captain.module.job.fragment.BaseJobManageTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 类:Fragment适配器
 */

public class JobManageFragmentPagerAdapter<T extends BaseJobManageTabFragment> extends  FragmentStatePagerAdapter implements PagerSlidingTabStrip2.CustomViewProvider {
    private List<T> fragments;

    public JobManageFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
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
        // A position with no fragment gets no custom tab view.
        return null != fragment ? fragment.getTabView() : null;
    }
}
