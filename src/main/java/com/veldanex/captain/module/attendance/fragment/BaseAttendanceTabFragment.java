/*
 * Base for attendance tabs that routes resume, unhide and visibility-hint changes into display().
 * display() calls the subclass's onDisplay only when the fragment is resumed, not hidden and
 * marked visible to the user, so a tab can get it several times as these events arrive. Subclasses
 * also supply a tab title view and a type number.
 */
package com.veldanex.captain.module.attendance.fragment;

import android.view.View;

import com.veldanex.captain.base.BaseFragment;

public abstract class BaseAttendanceTabFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        display();
    }
    protected boolean mHidden;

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
        if (!isResumed()) {
            return;
        }
        if (isHidden()) {
            return;
        }
        if (getUserVisibleHint()) {
            onDisplay();
        }
    }

    protected abstract void onDisplay();
    public abstract View getTabView();
    public abstract int getType();
}
