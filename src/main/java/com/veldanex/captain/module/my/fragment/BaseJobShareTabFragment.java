/*
 * Gates a tab's onDisplay callback so it runs only while the fragment is resumed, not hidden and
 * marked visible to the user. onResume, onHiddenChanged when shown and setUserVisibleHint each
 * re-check through display(), so one appearance can trigger the callback more than once.
 * Subclasses also supply a tab view and a type.
 */
package com.veldanex.captain.module.my.fragment;

import android.view.View;

import com.veldanex.captain.base.BaseFragment;

public abstract class BaseJobShareTabFragment extends BaseFragment {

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
        if (!mHidden) {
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
