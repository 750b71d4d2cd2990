/*
 * Base for the comment tabs: subclasses supply the tab header view, a type number and onDisplay,
 * and the base decides when onDisplay runs.
 */
package com.veldanex.captain.module.comment.fragment;

import android.view.View;

import com.veldanex.captain.base.BaseFragment;

public abstract class BaseCommentTabFragment extends BaseFragment {

    public abstract View getTabView();

    public abstract int getType();

    protected abstract void onDisplay();

    protected boolean mHidden;

    /**
     * Resume, unhide and visibility-hint changes all call display, so any of them can be the one
     * that triggers loading.
     */
    @Override
    public void onResume() {
        super.onResume();
        display();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.mHidden = hidden;

        if (!hidden) {
            display();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        display();
    }

    protected void display() {
        // All three conditions must hold, so onDisplay runs from whichever callback makes them
        // true last, and it runs again on each later callback while they still hold.
        if (isResumed() && !isHidden() && getUserVisibleHint()) {
            onDisplay();
        }
    }
}
