/*
 * Base activity that registers itself with the shared LApplication from onCreate until onDestroy
 * and holds at most one ProgressDialog at a time. The isStart flag gates showing the dialog, and
 * onDestroy dismisses it before unregistering, so no dialog outlives the activity.
 */
package com.zalsara.lbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalsara.lbase.LBase;
import com.zalsara.lbase.application.LApplication;
import com.zalsara.lbase.dialog.ProgressDialog;

public class LActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    /**
     * True only between onCreate and onDestroy; showProgressDialog checks it and ignores requests
     * outside that window.
     */
    private boolean isStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isStart = true;

        // Activity添加到Application中
        LApplication application = LBase.getApplication().getInstance();
        // LBase.getApplication above throws IllegalArgumentException if LBase.init has not run;
        // onDestroy undoes this registration.
        application.addActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isStart = false;

        // 隐藏进度框
        dismissProgressDialog();
        // Activity从Application中删除
        LBase.getApplication().delActivity(this);

        super.onDestroy();

    }

    public void showProgressDialog(int resid) {
        String text = getResources().getString(resid);
        showProgressDialog(text);
    }
    /**
     * Defaults to a cancelable dialog, unlike LFragment, whose default is not cancelable.
     */
    public void showProgressDialog(String text) {
        showProgressDialog(text, true);
    }
    public void showProgressDialog(int resid, boolean flag) {
        String text = getResources().getString(resid);
        showProgressDialog(text, flag);
    }
    public void showProgressDialog(String text, boolean flag) {

        if(!isStart) {
            return;
        }

        // The cancelable flag is applied only when the dialog is created; while one exists, later
        // calls change only its text and keep the first flag.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(flag);
        }
        progressDialog.show(text);
    }

    public void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // Dropping the reference makes the next show build a new dialog that uses that call's
        // flag.
        progressDialog = null;
    }


}
