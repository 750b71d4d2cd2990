/*
 * Shows the fee breakdown of the settlement job passed in the intent: the total fee as text above
 * a list whose rows come from the salary stats' package list, through SettlementFeeAdapter.
 */
package com.veldanex.captain.module.settlement.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.module.settlement.adapter.SettlementFeeAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementJobData;

/**
 * 费用明细：按负责人列出人数、工作量和服务费
 */
public class SettlementFeeDetailActivity extends BaseActivity {

    private SettlementJobData data;
    /**
     * 1：从结算提交页进入
     */
    private int type;

    private TextView tvFeeTotal;
    private ListView listView;
    private SettlementFeeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is set. A missing "data" leaves this null, so the
        // screen shows only the title and layout defaults.
        data = (SettlementJobData) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_settlement_fee_detail);
        initTitle("费用明细", true);
        tvFeeTotal = (TextView) findViewById(R.id.tv_fee_amount);
        listView = (ListView) findViewById(R.id.listview);
        if (data != null && data.salaryStat != null) {
            // feeAmount is divided by 100.0 and printed as a double, so 12345 shows as "123.45元"
            // and 12300 as "123.0元".
            tvFeeTotal.setText(data.salaryStat.feeAmount / 100.0 + "元");
            adapter = new SettlementFeeAdapter(this, data.salaryStat.packageStats);
            // These adapter fields are set before setAdapter so the first rows already see them;
            // without a job, settlementUnit and jobId keep the adapter's defaults.
            adapter.type = type;
            if (data.job != null) {
                adapter.settlementUnit = data.job.settlementUnit;
                adapter.jobId = data.job.jobId;
            }
            listView.setAdapter(adapter);
        }
    }
}
