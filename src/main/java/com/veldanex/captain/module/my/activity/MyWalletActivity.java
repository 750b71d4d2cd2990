/*
 * Recharge flows from the amount dialog into recharge(), which asks the user API for an order. It
 * then goes into pay(), which hands the returned order fields to the WeChat SDK; no payment result
 * comes back to this activity, and only the next resume shows a new balance. The launch intent's
 * flag and messageId decide, once per creation, whether a read receipt is sent for a message.
 */
package com.veldanex.captain.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.RechargeDialog;
import com.veldanex.captain.config.OtherConfig;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.my.entity.BalanceData;
import com.veldanex.captain.module.my.entity.ReChargeData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的钱包: the balance (reloaded on every resume, so it is fresh after a recharge or a withdrawal),
 * recharge through WeChat pay, and the entries to withdraw, the wallet history and the withdrawal
 * password screens. Amounts travel in fen and are shown in yuan.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBalance;
    /**
     * Set from the intent; only the value "msg" has an effect.
     */
    private String flag;
    /**
     * Id sent by readMsg; 0 when the intent has none.
     */
    private long messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra("flag");
        messageId = getIntent().getLongExtra("messageId", 0);
        setContentView(R.layout.activity_my_wallet);

        initTitle("我的钱包", true);
        initView();

        // Opened from a message: the message is marked read on the server.
        if ("msg".equals(flag)) {
            readMsg();
        }
    }

    private void initView() {
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.rl_wallet_detail).setOnClickListener(this);
        findViewById(R.id.rl_edit_psd).setOnClickListener(this);
        findViewById(R.id.rl_find_psd).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                RechargeDialog dialog = new RechargeDialog(this);
                // The dialog reports whole yuan through this listener. The outer method is named
                // with MyWalletActivity.this because the anonymous class has its own recharge
                // method.
                dialog.listener = new RechargeDialog.IRecharge() {
                    @Override
                    public void recharge(int money) {
                        MyWalletActivity.this.recharge(money);
                    }
                };
                dialog.show();
                break;
            case R.id.btn_withdraw:
                startActivity(new Intent(this, WithdrawActivity.class));
                break;
            case R.id.rl_wallet_detail:
                startActivity(new Intent(this, WalletDetailActivity.class));
                break;
            case R.id.rl_edit_psd:
                startActivity(new Intent(this, EditPsdActivity.class));
                break;
            case R.id.rl_find_psd:
                Intent intent = new Intent(this, FindSetPsdActivity.class);
                intent.putExtra("title", "找回提现密码");
                startActivity(intent);
                break;
        }
    }

    private void loadBalance() {
        HashMap<String, Object> param = Http.getParams();
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes<BalanceData>> call = api.myBalance(param);
        request(call, new retrofit2.Callback<BaseRes<BalanceData>>() {
            @Override
            public void onResponse(Call<BaseRes<BalanceData>> call, Response<BaseRes<BalanceData>> response) {
                dismissProgressDialog();
                // An empty body leaves the balance text unchanged; an error code shows the server
                // message instead.
                if (null == response.body()) return;

                BaseRes<BalanceData> base = response.body();
                if (base.code == 0) {
                    // The balance comes in fen.
                    double amount = base.data == null ? 0 : base.data.amount;
                    tvBalance.setText(String.format(Locale.CHINA, "%.2f", amount / 100.0));
                } else {
                    t(base.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<BalanceData>> call, Throwable t) {
            }
        }, "");
    }

    /**
     * @param money whole yuan from the recharge dialog; the server takes fen.
     */
    private void recharge(int money) {
        HashMap<String, Object> param = Http.getParams();
        // Example: 50 yuan is sent as 5000. The product is an int, so a money value above 21474836
        // would overflow.
        param.put("amount", money * 100);
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes<ReChargeData>> call = api.myRecharge(param);
        request(call, new retrofit2.Callback<BaseRes<ReChargeData>>() {
            @Override
            public void onResponse(Call<BaseRes<ReChargeData>> call, Response<BaseRes<ReChargeData>> response) {
                dismissProgressDialog();
                if (null == response.body()) return;

                BaseRes<ReChargeData> base = response.body();
                if (base.code == 0) {
                    // A success code without payment data is treated as a failed recharge, and
                    // nothing is handed to WeChat.
                    if (base.data == null || base.data.weiXinPayData == null) {
                        t("充值失败");
                        return;
                    }
                    pay(base.data.weiXinPayData);
                } else {
                    t(base.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<ReChargeData>> call, Throwable t) {
            }
        }, "正在充值");
    }

    /**
     * Hands the prepaid order to the WeChat app; the balance is reloaded when this screen resumes.
     */
    private void pay(ReChargeData.WeiXinPayData payData) {
        // The app is registered with the WeChat SDK under the configured id before sendReq is
        // called.
        IWXAPI api = WXAPIFactory.createWXAPI(this, OtherConfig.WE_CHAT_APP_ID);
        api.registerApp(OtherConfig.WE_CHAT_APP_ID);

        PayReq req = new PayReq();
        // Each field is copied unchanged from the order the server returned.
        req.appId = payData.appid;
        req.partnerId = payData.partnerid;
        req.prepayId = payData.prepayid;
        req.packageValue = payData.packageX;
        req.nonceStr = payData.noncestr;
        req.timeStamp = payData.timestamp;
        req.sign = payData.sign;

        // sendReq is false when no WeChat app can take the request.
        if (!api.sendReq(req)) {
            t("未安装微信，无法支付");
        }
    }

    /**
     * Sends the read receipt; the reply is not inspected, and a failed call is not reported.
     */
    private void readMsg() {
        HashMap<String, Object> param = Http.getParams();
        param.put("messageId", messageId);

        MsgAPI api = Http.getInstance().create(MsgAPI.class);
        Call<BaseRes> call = api.message_read(param);

        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }
        }, "");
    }
}
