/*
 * Routes three visibility events into display(): onResume, onHiddenChanged when the fragment is
 * shown, and setUserVisibleHint. display() calls the subclass's onDisplay only when the fragment
 * is resumed, not hidden and visible to the user, so one showing can fire onDisplay more than
 * once.
 */
package com.veldanex.captain.module.job.fragment;

import android.view.View;

import com.veldanex.captain.base.BaseFragment;

public abstract class BaseJobManageTabFragment extends BaseFragment {

    protected boolean mHidden;

    @Override
    public void onResume() {
        super.onResume();
        display();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;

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
        if (isResumed() && !isHidden() && getUserVisibleHint()) {
            onDisplay();
        }
    }

    public abstract View getTabView();

    public abstract int getType();

    protected abstract void onDisplay();
}
