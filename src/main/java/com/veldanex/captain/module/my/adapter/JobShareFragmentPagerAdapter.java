/*
 * A fragment-state pager adapter over a list of tab fragments supplied by the caller. Each
 * position picks a page from that list and, as PagerSlidingTabStrip2.CustomViewProvider, the same
 * fragment's getTabView for its tab.
 */
package com.veldanex.captain.module.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.veldanex.captain.module.my.fragment.BaseJobShareTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class JobShareFragmentPagerAdapter<T extends BaseJobShareTabFragment> extends FragmentStatePagerAdapter implements PagerSlidingTabStrip2.CustomViewProvider {

    private List<T> fragments;

    public JobShareFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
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
        // When no fragment is found at the position, no custom tab view is returned.
        T fragment = LList.getElement(fragments, position);

        return fragment != null ? fragment.getTabView() : null;
    }

}
