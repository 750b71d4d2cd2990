/*
 * Lets the user change their login password. It checks the old, new and confirm fields in a fixed
 * order, then sends the old and new passwords to modifyPassword, and closes the screen when the
 * server replies with code 0.
 */
package com.veldanex.captain.module.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditLoginPsdActivity extends BaseActivity implements View.OnClickListener {

    private Button btnConfirm;
    private EditText etPsd;
    private EditText etPsdConfirm;
    private EditText etPsdOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_psd_login);

        initTitle("修改登录密码", true);
        initView();

    }

    private void initView() {
        etPsd = (EditText) findViewById(R.id.et_psd);
        etPsdConfirm = (EditText) findViewById(R.id.et_psd_confirm);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        etPsdOld = (EditText) findViewById(R.id.et_psd_old);

    }

    /**
     * Checks stop at the first failure: old present; new present and at least 6 characters;
     * confirm present and at least 6; new equals confirm. Example: "abc123" and "abc124" pass both
     * length checks but fail equality. Only the new value is sent, not the confirm field.
     */
    private void confirm() {
        if (TextUtils.isEmpty(etPsdOld.getText().toString())) {
            t("请输入旧密码");
        } else if (TextUtils.isEmpty(etPsd.getText().toString())) {
            t("请输入密码");
        } else if (etPsd.getText().toString().length() < 6) {
            t("请输入6位以上密码");
        } else if (TextUtils.isEmpty(etPsdConfirm.getText().toString())) {
            t("请输入确认密码");
        } else if (etPsdConfirm.getText().toString().length() < 6) {
            t("请输入6以上密码");
        } else if (!etPsd.getText().toString().equals(etPsdConfirm.getText().toString())) {
            t("请确认密码一致");
        } else {
            HashMap<String, Object> param = Http.getParams();
            UserAPI api = Http.getInstance().create(UserAPI.class);
            param.put("oldPassword",etPsdOld.getText().toString());
            param.put("password",etPsd.getText().toString());
            Call<BaseRes> call = api.modifyPassword(param);
            request(call, new Callback<BaseRes>() {
                @Override
                public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                    // Only a response with a body is handled: code 0 shows a success message and
                    // closes the screen, and any other code shows the server's message.
                    if(response.body() != null){
                        BaseRes br = response.body();
                        dismissProgressDialog();
                        if(br.code == 0){
                            t("设置成功");
                            finish();
                        }
                        else{
                            t(br.message);
                        }

                    }
                }

                @Override
                public void onFailure(Call<BaseRes> call, Throwable throwable) {

                }
            }, "");
        }

    }

    @Override
    public void onClick(View v) {
        // btn_confirm is the only view with this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
        }

    }
}
