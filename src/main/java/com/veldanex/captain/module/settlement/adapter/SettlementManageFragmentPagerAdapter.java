/*
 * Feeds a ViewPager with the given tab fragments, one page per list element, and supplies each
 * tab's custom title view from that fragment's own getTabView. The list is kept by reference, so
 * the page count and the pages follow whatever it holds when they are asked for.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.veldanex.captain.module.settlement.fragment.BaseSettlementManageTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class SettlementManageFragmentPagerAdapter<T extends BaseSettlementManageTabFragment> extends FragmentStatePagerAdapter implements
        PagerSlidingTabStrip2.CustomViewProvider{



    private List<T> fragments ;

    public SettlementManageFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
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
        // Returns null for a position where LList.getElement gives no fragment, instead of calling
        // getTabView on it.
        return fragment == null ? null : fragment.getTabView();
    }
}
