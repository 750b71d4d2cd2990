/*
 * Collects a withdrawal request: a bank picked from a fixed list in a single-column wheel dialog,
 * a card field, an amount and a payment password. It then posts them through UserAPI.myWithdraw.
 * The wheel reports back through onSingleWheelItemSelectedDone with R.id.rl_bank as the request
 * id. That callback stores the choice in bank and writes its name into tvBank, and myWithdraw
 * later reads and sends that text. A reply with code 0 closes the screen; any other code shows the
 * server message and keeps the form.
 */
package com.veldanex.captain.module.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.views.wheelview.SingleColumnWheelView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, SingleColumnWheelView.OnSingleWheelItemSelectedListener {

    private RelativeLayout rlBank;
    private TextView tvBank;
    private EditText etWhitdrawCount;
    private EditText etWhitdrawPassword;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdraw);
        initTitle("提现", true);
        initView();
    }

    private void initView() {
        rlBank = (RelativeLayout) findViewById(R.id.rl_bank);
        rlBank.setOnClickListener(this);

        tvBank = (TextView) findViewById(R.id.tv_bank);

        // et_card, bank and bankList are declared further down, after
        // onSingleWheelItemSelectedDone.
        et_card = (EditText) findViewById(R.id.et_card);

        etWhitdrawCount = (EditText) findViewById(R.id.et_whitdraw_count);
        etWhitdrawPassword = (EditText) findViewById(R.id.et_whitdraw_password);

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bank:
                // The bank list is built on the first tap and reused on later taps; it holds eight
                // entries with codes "1" to "8" in the order added.
                if (null == bankList) {
                    bankList = new ArrayList<>();

                    LevelBean levelBean = new LevelBean();
                    levelBean.name = "中国银行";
                    levelBean.code = "1";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国建设银行";
                    levelBean.code = "2";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国工商银行";
                    levelBean.code = "3";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国招商银行";
                    levelBean.code = "4";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国农业银行";
                    levelBean.code = "5";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国交通银行";
                    levelBean.code = "6";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国民生银行";
                    levelBean.code = "7";
                    bankList.add(levelBean);

                    levelBean = new LevelBean();
                    levelBean.name = "中国邮政银行";
                    levelBean.code = "8";
                    bankList.add(levelBean);

                }

                // Before any choice this stays null. Afterwards it is a fresh LevelBean carrying
                // only the code of the current bank, with no name.
                LevelBean selectBank = null;
                if (bank != null) {
                    selectBank = new LevelBean();
                    selectBank.code = bank.code + "";
                }

                // R.id.rl_bank is passed here and matched again in onSingleWheelItemSelectedDone
                // to route the chosen item.
                SingleColumnWheelView bankWheelView = new SingleColumnWheelView(this, bankList, "银行选择", 0, R.id.rl_bank, selectBank);
                bankWheelView.show();
                break;
            case R.id.btn_next: //提现到银行卡
                myWithdraw();
                break;
        }
    }

    /**
     * Cancelling leaves both bank and the shown bank name as they were.
     */
    @Override
    public void onSingleWheelItemSelectedCancel(int REQ_ID) {

    }

    @Override
    public void onSingleWheelItemSelectedDone(LevelBean item, int REQ_ID) {
        switch (REQ_ID){
            case R.id.rl_bank:
                // A null item is ignored, so the earlier choice stays in place.
                if(null != item){
                    bank = item;
                    tvBank.setText(item.name);
                }
                break;
        }
    }

    /**
     * The last bank chosen in the wheel; it is null until the first selection.
     */
    private LevelBean bank;

    private EditText et_card;

    private ArrayList<LevelBean> bankList;

    private void myWithdraw() {
        // Fields are checked in screen order, and the first empty one stops with its own message.
        // The bank check reads tvBank's text, not the bank field.
        if (TextUtils.isEmpty(tvBank.getText().toString())) {
            t("请选择银行");
            return;
        }
        if (TextUtils.isEmpty(et_card.getText().toString())) {
            t("请输入银行卡密码");
            return;
        }

        if (TextUtils.isEmpty(etWhitdrawCount.getText().toString())) {
            t("请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(etWhitdrawPassword.getText().toString())) {
            t("请输入提现密码");
            return;
        }

        HashMap<String, Object> param = Http.getParams();
        UserAPI api = Http.getInstance().create(UserAPI.class);

        // Yuan to fen, rounded: typing 25 sends 2500 and 12.5 sends 1250.
        param.put("amount", (int) Math.round(Double.valueOf(etWhitdrawCount.getText().toString()) * 100));
        param.put("payPassword", etWhitdrawPassword.getText().toString());
        // The bank's display name is sent, not its code.
        param.put("bank", tvBank.getText().toString());
        param.put("cardNo", et_card.getText().toString());


        Call<BaseRes> call = api.myWithdraw(param);

        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                if (null == response.body()){
                    return;
                }
                BaseRes baseRes = response.body();
                dismissProgressDialog();
                // Code 0 shows a success message and finishes the activity; any other code shows
                // baseRes.message and leaves the form filled in.
                if(baseRes.code == 0){
                    //返回成功
                    t("提交成功");
                    finish();
                }else{
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "操作...");

    }

}
