/*
 * Changes a six-character password: the user enters the old password and the new one twice.
 * Tapping confirm runs local checks that stop at the first failure. Only when all pass does it
 * send oldPassword and newPassword through the base class's request helper to myReset_pay_pwd. On
 * code 0 it shows a success toast and closes the screen; other codes show the server's message and
 * leave the fields as typed.
 */
package com.veldanex.captain.module.my.activity;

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
import retrofit2.Response;

public class EditPsdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPsd,etPsdConfirm;
	private EditText etPsdOld;
    private Button btnConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_psd);
        initTitle("修改提现密码",true);
        initView();
    }

    private void initView() {
        etPsd= (EditText) findViewById(R.id.et_psd);
        etPsdConfirm= (EditText) findViewById(R.id.et_psd_confirm);
        btnConfirm= (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
		etPsdOld= (EditText) findViewById(R.id.et_psd_old);
    }

    /**
     * Checks run in a fixed order and each failure shows one toast and returns. The order is old
     * password present, new password present and exactly 6 long, confirmation present and exactly
     * 6 long, then both equal. For example, a 5-character new password is rejected before the
     * confirmation is looked at.
     */
    private void confirm(){

        if (TextUtils.isEmpty(etPsdOld.getText().toString())) {
            t("请输入旧密码");
            return;
        }
		if (TextUtils.isEmpty(etPsd.getText().toString())){
            t("请输入密码");
            return;
        }
        // Counts characters of any kind, so any six characters pass this check.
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
        UserAPI userAPI=Http.getInstance().create(UserAPI.class);
		hashMap.put("oldPassword", etPsdOld.getText().toString());
        // The confirmation is used only for the local equality check and is not sent.
        hashMap.put("newPassword",etPsd.getText().toString());
        Call<BaseRes> call=userAPI.myReset_pay_pwd(hashMap);
        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // The progress dialog is already closed and an empty body told by request().
                if (response.body()==null) return;

                BaseRes res=response.body();
                // Reached only when a body exists; the dialog is dismissed before the code is
                // checked.
                dismissProgressDialog();
                if (res.code==0){
                    t("设置成功");
                    finish();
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
        // Only the confirm button registers this listener.
        switch (view.getId()){
            case R.id.btn_confirm:
                confirm();
                break;
        }

    }
}
