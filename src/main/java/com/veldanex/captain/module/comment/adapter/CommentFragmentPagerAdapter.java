/*
 * Feeds the comment tab fragments to a ViewPager and supplies each fragment's own tab view to
 * PagerSlidingTabStrip2. The list is held by reference, so its order is the page and tab order.
 * getCustomTitleView returns null when no fragment is found at the position.
 */
package com.veldanex.captain.module.comment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.veldanex.captain.module.comment.fragment.BaseCommentTabFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class CommentFragmentPagerAdapter<T extends BaseCommentTabFragment> extends FragmentStatePagerAdapter implements PagerSlidingTabStrip2.CustomViewProvider {

    private List<T> fragments;

    public CommentFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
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
        View tabView = null;
        if (fragment != null) {
            tabView = fragment.getTabView();
        }
        return tabView;
    }
}
