/*
 * Shows and manages a six-character sign-in code for the single job passed in the "jobId" extra.
 * The code is cached in SP under the job id's decimal string, and initData uses that cache to
 * choose between the code panel (llPart1) and the generate entry (llPart2). Tapping llPart2 asks
 * the server for a code, stores it and shows its characters in the six text views. The stop button
 * asks the server to expire the code, removes the cache entry and switches back to the entry. The
 * cached "address" value, or a red fallback text, is shown as the location.
 */
package com.veldanex.captain.module.attendance.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.views.MTextView;
import com.zalsara.lbase.util.SP;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputKeyActivity extends BaseActivity implements View.OnClickListener {

    private MTextView title_tv_btn_3;
    private TextView tvAddress;

    //查看考勤列表
    private Button btnSeeList;
    //停止生成
    private Button btnStop;


    private RelativeLayout llPart2;

    private LinearLayout llPart1;

    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private TextView tvNum5;
    private TextView tvNum6;

    /**
     * Defaults to 0 when the extra is missing; its string form is also the SP key, e.g. 1024
     * becomes "1024".
     */
    private long jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getIntent().getLongExtra("jobId", 0L);
        setContentView(R.layout.activity_input_key);

        initTitle("快速点名", true);
        // initView must run before initData, which writes to the views it finds.
        initView();
        initData();
    }

    /**
     * 根据jobid 获取本地密码
     */
    private void initData() {
        String code = SP.get().getString(jobId + "");
        // 如果本地有生成的密码 显示密码 如果没有显示生成入口
        if (!TextUtils.isEmpty(code)) {
            llPart1.setVisibility(View.VISIBLE);
            llPart2.setVisibility(View.GONE);

            // The cached code must have at least six characters or charAt throws; only the first
            // six are shown, one per view, e.g. "ABCDEF" puts "A" in tvNum1 and "F" in tvNum6.
            tvNum1.setText(code.charAt(0)+"");
            tvNum2.setText(code.charAt(1)+"");
            tvNum3.setText(code.charAt(2)+"");
            tvNum4.setText(code.charAt(3)+"");
            tvNum5.setText(code.charAt(4)+"");
            tvNum6.setText(code.charAt(5)+"");
        } else {
            llPart1.setVisibility(View.GONE);
            llPart2.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title_tv_btn_3 = (MTextView) findViewById(R.id.title_tv_btn_3);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        String address = SP.get().getString("address");
        // A null or empty cached address falls back to the red placeholder text.
        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        } else {
            tvAddress.setTextColor(getResources().getColor(R.color.app_red));
            tvAddress.setText("未获取到位置信息");
        }

        llPart1 = (LinearLayout) findViewById(R.id.ll_part1);
        llPart2 = (RelativeLayout) findViewById(R.id.ll_part2);
        // The whole llPart2 area acts as the generate button.
        llPart2.setOnClickListener(this);

        tvNum1 = (TextView) findViewById(R.id.tv_num_1);
        tvNum2 = (TextView) findViewById(R.id.tv_num_2);
        tvNum3 = (TextView) findViewById(R.id.tv_num_3);
        tvNum4 = (TextView) findViewById(R.id.tv_num_4);
        tvNum5 = (TextView) findViewById(R.id.tv_num_5);
        tvNum6 = (TextView) findViewById(R.id.tv_num_6);

        btnStop = (Button) findViewById(R.id.btn_stop);
        btnStop.setOnClickListener(this);

        btnSeeList = (Button) findViewById(R.id.btn_see_list);
        btnSeeList.setOnClickListener(this);
    }

    /**
     * 根据jobid生成参加的密码
     */
    private void secretCode() {
        // Both callbacks dismiss this dialog, so it closes on success, server error and network
        // failure alike.
        showProgressDialog("正在生成...");
        HashMap<String, Object> param = Http.getParams();
        param.put("jobId", jobId);
        UserAPI userAPI = Http.getInstance().create(UserAPI.class);
        Call<BaseRes<String>> call = userAPI.secretCode(param);
        request(call, new Callback<BaseRes<String>>() {
            @Override
            public void onResponse(Call<BaseRes<String>> call, Response<BaseRes<String>> response) {
                // Dismissed before the null-body check so the dialog also closes when the response
                // has no body.
                dismissProgressDialog();
                if (response.body() == null) return;
                BaseRes<String> body = response.body();
                dismissProgressDialog();
                if (body.code != 0) {
                    // A non-zero code shows the server's message and leaves the panels unchanged.
                    t(body.message);
                    return;
                }else {
                    String code = body.data;
                    // Stored before display so reopening this screen for the same job shows the
                    // code through initData without a request.
                    SP.get().putString(jobId + "", code);
                    llPart1.setVisibility(View.VISIBLE);
                    llPart2.setVisibility(View.GONE);
                    // Same six-character requirement as in initData applies to the server's code.
                    tvNum1.setText(code.charAt(0)+"");
                    tvNum2.setText(code.charAt(1)+"");
                    tvNum3.setText(code.charAt(2)+"");
                    tvNum4.setText(code.charAt(3)+"");
                    tvNum5.setText(code.charAt(4)+"");
                    tvNum6.setText(code.charAt(5)+"");

                }
            }

            @Override
            public void onFailure(Call<BaseRes<String>> call, Throwable throwable) {
                // On failure only the dialog closes; the panels and cache keep their state.
                dismissProgressDialog();
            }
        }, "");
    }

    /**
     * 停止生成密码
     */
    private void secretExpire() {
        showProgressDialog("正在停止...");
        HashMap<String, Object> param = Http.getParams();
        param.put("jobId", jobId);
        UserAPI userAPI = Http.getInstance().create(UserAPI.class);
        // No payload is read from this response, so the raw BaseRes type is used.
        Call<BaseRes> call = userAPI.secretExpire(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() == null) return;
                BaseRes body = response.body();
                dismissProgressDialog();
                if (body.code != 0) {
                    t(body.message);
                    return;
                }else {
                    // Removing the cache entry makes initData show the generate entry the next
                    // time this job is opened.
                    SP.get().remove(jobId + "");
                    llPart1.setVisibility(View.GONE);
                    llPart2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {
                dismissProgressDialog();
            }
        }, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_part2: // 生成签到密码
                secretCode();
                break;
            case R.id.btn_stop: // 停止签到
                secretExpire();
                break;
            case R.id.btn_see_list: // 查看考勤列表
                // Closes this screen; no list screen is started here.
                finish();
                break;
            default:
                break;
        }
    }
}
