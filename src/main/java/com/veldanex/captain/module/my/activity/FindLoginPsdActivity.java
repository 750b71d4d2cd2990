/*
 * Resets the login password for a typed phone number in two steps: request an SMS code, then
 * submit number, code and a six-character password entered twice. A successful code request sets
 * flag_sms_send and starts a 60-second countdown in the code label. While the flag is set, taps on
 * the label send nothing, and the countdown's finish clears the flag. Submitting checks the fields
 * in order, calls findPsd, and closes the screen on code 0. The timer is cancelled in onDestroy.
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
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FindLoginPsdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPsd, etPsdConfirm;
    private Button btnConfirm;
    public String title;
    /**
     * Replaced by a new timer on each successful code request and cancelled in onDestroy.
     */
    private MyCountDownTimer timer;
    /**
     * True from a successful code request until the countdown finishes; onClick reads it to block
     * repeated requests.
     */
    public boolean flag_sms_send = false;
    private TextView tvGetCode;
    private EditText etCode;
    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_my_findpsd);
        initTitle("找回密码", true);
        initView();
    }

    private void initView() {
        etCode = (EditText) findViewById(R.id.et_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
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
            // Shows whole seconds left, rounded down: with 59,500 ms left the label reads 59.
            if (tvGetCode != null)
                tvGetCode.setText(l / 1000 + "s重发验证码");
        }

        @Override
        public void onFinish() {
            // flag_sms_send is cleared only inside this null check, together with restoring the
            // label's text, clickability and colour.
            if (tvGetCode != null) {
                tvGetCode.setText("重发验证码");
                tvGetCode.setClickable(true);
                tvGetCode.setTextColor(Color.parseColor("#007E85"));
                flag_sms_send = false;
            }
        }
    }

    /**
     * Sends the typed number to findcode. The only check on it is the emptiness test in onClick.
     * On code 0 it sets the flag and starts the countdown; on other codes it shows the server's
     * message.
     */
    private void getMsg() {
        HashMap<String, Object> hashMap = Http.getParams();
        UserAPI user = Http.getInstance().create(UserAPI.class);
        hashMap.put("mobile", et_phone.getText().toString());
        Call<BaseRes> call = user.findcode(hashMap);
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
     * Checks stop at the first failure with a toast: phone, code, then password present and
     * exactly 6 long, then confirmation present and exactly 6 long, then both equal.
     */
    private void confirm() {
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            t("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            t("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(etPsd.getText().toString())) {
            t("请输入密码");
            return;
        }
        if (etPsd.getText().toString().length() != 6) {
            t("请输入6位密码");
            return;
        }
        if (TextUtils.isEmpty(etPsdConfirm.getText().toString())) {
            t("请输入确认密码");
            return;
        }
        if (etPsdConfirm.getText().toString().length() != 6) {
            t("请输入6位确认密码");
            return;
        }
        if (!etPsd.getText().toString().equals(etPsdConfirm.getText().toString())) {
            t("请确认密码一致");
            return;
        }
        HashMap<String, Object> hashMap = Http.getParams();
        UserAPI user = Http.getInstance().create(UserAPI.class);
        // Sends the phone as typed at submit time, which may differ from the number the code was
        // requested for.
        hashMap.put("mobile", et_phone.getText().toString());
        hashMap.put("code", etCode.getText().toString());
        hashMap.put("password", etPsd.getText().toString());
        Call<BaseRes> call = user.findPsd(hashMap);
        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                if (response.body() == null) return;
                BaseRes baseRes = response.body();
                dismissProgressDialog();
                // Other codes show the server's message and keep the screen open.
                if (baseRes.code == 0) {
                    t("成功");
                    finish();
                } else {
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    t("请输入手机号");
                    return;
                }
                // While the countdown runs, taps are ignored without any toast.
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
