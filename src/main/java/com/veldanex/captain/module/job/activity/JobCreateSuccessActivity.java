/*
 * Confirmation screen shown after a job is published, offering a jump to application management or
 * a plain return. Every way out (both buttons and the back key) sets RESULT_OK before finishing,
 * so the caller can close its own step too.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.module.apply.activity.JobApplyManageActivity;

public class JobCreateSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Button btnEnterApply;
    private Button btnGoBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_create_success);
        initTitle("发布成功", true);
        initView();
    }

    private void initView() {
        this.btnEnterApply = (Button) findViewById(R.id.btn_enter_apply);
        this.btnEnterApply.setOnClickListener(this);
        this.btnGoBack = (Button) findViewById(R.id.btn_go_back);
        this.btnGoBack.setOnClickListener(this);
    }

    /**
     * The enter button starts JobApplyManageActivity and closes this screen in the same step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter_apply:
                startActivity(new Intent(this,JobApplyManageActivity.class));
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_go_back:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Back is consumed here so it reports RESULT_OK like the buttons instead of a cancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
