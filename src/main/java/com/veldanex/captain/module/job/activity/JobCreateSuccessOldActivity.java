/*
 * Older confirmation screen shown after publishing, which links to the job's attendance detail
 * instead of application management. The job id from the "jobId" extra is forwarded to
 * AttendanceDetailNewActivity. Both buttons and the back key set RESULT_OK before finishing, so
 * the caller can close its own step too.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;

public class JobCreateSuccessOldActivity extends BaseActivity implements View.OnClickListener {

    private Button btnEnterApply;
    private Button btnGoBack;
    /**
     * Zero when the extra is missing; it is passed on as is.
     */
    private long jobId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.jobId = getIntent().getLongExtra("jobId",0);
        setContentView(R.layout.activity_job_create_success_old);
        initTitle("发布成功", true);
        initView();
    }

    private void initView() {
        this.btnEnterApply = (Button) findViewById(R.id.btn_enter_apply);
        this.btnEnterApply.setOnClickListener(this);
        this.btnGoBack = (Button) findViewById(R.id.btn_go_back);
        this.btnGoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.btn_enter_apply:
                in = new Intent(this,AttendanceDetailNewActivity.class);
                in.putExtra("jobId",jobId);
                startActivity(in);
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
     * Back is consumed here so it reports RESULT_OK like both buttons instead of a cancel.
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
