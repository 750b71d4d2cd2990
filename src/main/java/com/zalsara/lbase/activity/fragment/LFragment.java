/*
 * Fragment base that shows a ProgressDialog on its host activity and remembers the last text, the
 * cancelable flag and whether the dialog is showing. show stores these values and sets the showing
 * flag, dismiss clears the flag and drops the dialog, and onResume reopens the dialog while the
 * flag is still set.
 */
package com.zalsara.lbase.activity.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalsara.lbase.dialog.ProgressDialog;

/**
 * 描述：修改自Fragment，主要添加了显示框相关的功能
 */
public class LFragment extends Fragment {

    /**
     * Set in onAttach; while it is null, showProgressDialog does nothing.
     */
    protected Activity activity;

    private ProgressDialog progressDialog;

    private boolean progressDialogShowing = false; // 当前是否显示进度框
    private boolean progressDialogFlag = false;
    private String progressDialogText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(progressDialogShowing) {
            showProgressDialog(progressDialogText, progressDialogFlag);
        }
    }

    @Override
    public void onPause() {
            super.onPause();
            dismissProgressDialog();
    }

    protected void showProgressDialog(int resid) {
        String text = getResources().getString(resid);
        showProgressDialog(text);
    }
    protected void showProgressDialog(String text) {
        showProgressDialog(text, false); // 不可以被取消，false
    }
    protected void showProgressDialog(int resid, boolean flag) {
        String text = getResources().getString(resid);
        showProgressDialog(text, flag);
    }
    protected void showProgressDialog(String text, boolean flag) {
        if(activity == null) {
            return;
        }

        // As in LActivity, the flag takes effect only when a new dialog is created; an existing
        // dialog keeps its first setting.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(flag);
        }

        progressDialogFlag = flag;
        progressDialogText = text;
        progressDialog.show(text);
        progressDialogShowing = true;
    }

    protected void dismissProgressDialog() {
        // Skips dismiss when there is no activity or it is finishing, but the state below is still
        // reset, so the next show creates a new dialog.
        if(progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialogShowing = false;
        progressDialog = null;
    }

}
