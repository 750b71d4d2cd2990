/*
 * Sets a six-character password after SMS verification of the logged-in user's phone. The code is
 * requested for UserManager.getMOBILE() rather than a typed number, and submitting sends the code
 * and the new password to myPay_pwd. flag_sms_send and a 60-second countdown stop repeated code
 * requests until the countdown finishes, and onDestroy cancels the timer. The screen title comes
 * from the intent's "title" extra. Code 905 gets its own fixed toast, code 0 closes the screen,
 * and any other code shows the server's message.
 */
package com.veldanex.captain.module.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FindSetPsdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPsd, etPsdConfirm,etCode;
    private Button btnConfirm;
    /**
     * Read from the intent before the layout is set and passed to initTitle as the screen title.
     */
    public String title;
    /**
     * Replaced on each successful code request and cancelled in onDestroy.
     */
    private MyCountDownTimer timer;
    /**
     * True from a successful code request until the countdown finishes; onClick reads it to block
     * repeated requests.
     */
    public boolean flag_sms_send = false;
    private TextView tvGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_my_findset_psd);
        initTitle(title, true);
        initView();
    }

    private void initView() {
        etCode= (EditText) findViewById(R.id.et_code);
        tvGetCode= (TextView) findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(this);
        etPsd = (EditText) findViewById(R.id.et_psd);
        etPsdConfirm = (EditText) findViewById(R.id.et_psd_confirm);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }
    //倒计时结束前不能重新发送验证码
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Shows whole seconds left, rounded down: with 42,800 ms left the label reads 42.
            if (tvGetCode != null)
                tvGetCode.setText(l / 1000 + "s重发验证码");
        }

        @Override
        public void onFinish() {
            // The flag is cleared only inside this null check, together with restoring the label's
            // text, clickability and colour.
            if (tvGetCode != null) {
                tvGetCode.setText("重发验证码");
                tvGetCode.setClickable(true);
                tvGetCode.setTextColor(Color.parseColor("#007E85"));
                flag_sms_send=false;
            }
        }
    }
    /**
     * Uses the stored mobile number of the logged-in user, so no phone field or phone check is
     * involved. A code 0 reply starts the countdown.
     */
    private void getMsg() {
        HashMap<String, Object> hashMap = Http.getParams();
        UserAPI user = Http.getInstance().create(UserAPI.class);
        hashMap.put("mobile", UserManager.getMOBILE());
        Call<BaseRes> call = user.myGet_code(hashMap);
        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                if (response.body() == null) return;
                BaseRes baseRes = response.body();
                dismissProgressDialog();
                if (baseRes.code == 0) {
                    flag_sms_send = true;
                    // 60,000 ms with 1,000 ms ticks gives a once-a-second countdown of about a
                    // minute.
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    t("发送成功");
                } else {
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "");
    }
    /**
     * Checks stop at the first failure with a toast: code present, password present and exactly 6
     * long, confirmation present and exactly 6 long, then both equal.
     */
    private void confirm(){
        if (TextUtils.isEmpty(etCode.getText().toString())){
            t("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(etPsd.getText().toString())){
            t("请输入密码");
            return;
        }
        if (etPsd.getText().toString().length()!=6){
            t("请输入6位密码");
            return;
        }
        if (TextUtils.isEmpty(etPsdConfirm.getText().toString())){
            t("请输入确认密码");
            return;
        }
        if (etPsdConfirm.getText().toString().length()!=6){
            t("请输入6位确认密码");
            return;
        }
        if (!etPsd.getText().toString().equals(etPsdConfirm.getText().toString())){
            t("请确认密码一致");
            return;
        }
        HashMap<String,Object> hashMap= Http.getParams();
        UserAPI user = Http.getInstance().create(UserAPI.class);
        // Only the code and the new password are added to the common parameters; no phone number
        // is sent.
        hashMap.put("code", etCode.getText().toString());
        hashMap.put("password", etPsd.getText().toString());
        Call<BaseRes> call=user.myPay_pwd(hashMap);
        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                if (response.body()==null) return;

                BaseRes res=response.body();
                dismissProgressDialog();
                if (res.code==0){
                    t("设置成功");
                    finish();
                }else if (res.code==905){
                    t("验证码错误");
                }else {
                    t(res.message);
                }
             }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        },"");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.tv_get_code:
                if (!flag_sms_send) {
                    getMsg();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
