/*
 * Payroll detail for one job. After reading the job id, and sending a read receipt when opened
 * from a message, it fetches a submit detail and renders it in one pass. showData fills the
 * customer header and the salary totals, then builds four worker groups (paid, waiting to pay, in
 * review, rejected) by running ReviewAdapter rows straight into LinearLayouts. The resubmit button
 * appears only while the rejected group has members. It opens the reject screen for a result, and
 * an OK result fetches and redraws everything.
 */
package com.veldanex.captain.module.settlement.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.settlement.adapter.ReviewAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementSubmitDetailData;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 结算详情（工资单）：已发放、待发放、审核中、未通过的人员；有未通过人员时可重新结算
 */
public class SettlementDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the reject screen's result back to onActivityResult.
     */
    private static final int REQ_REJECT = 100;

    private long jobId;
    private String flag;
    private long messageId;

    private ImageView ivAvatar;
    private TextView tvHotelName;
    private TextView tvJobTile;
    private TextView tvJobDate;
    private TextView tvTotalWorker;
    private TextView tvTotalCharge;
    private TextView tvTotalReward;
    private TextView tvTimeRoomFlag;
    private TextView tvTotalWorktime;
    private TextView tvSalaryAvg;
    private TextView tvTotalSalary;
    private TextView tvPrepaid, tvWaitingPay, tvWaitingAudit, tvAuditFail;
    private LinearLayout llPrepaid, llWaitingPay, llWaitingAudit, llAuditFail;
    private LinearLayout ll_no_data;
    private Button btnSubmit;

    /**
     * The latest successful reply; replaced wholesale on each load and read only by showData.
     */
    private SettlementSubmitDetailData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getIntent().getLongExtra("jobId", 0);
        flag = getIntent().getStringExtra("flag");
        messageId = getIntent().getLongExtra("messageId", 0L);
        setContentView(R.layout.activity_settlement_detail);
        initTitle("结算详情", true);
        initView();
        if ("msg".equals(flag)) {//消息
            // The receipt and the detail load are separate calls whose replies may arrive in
            // either order.
            readMsg();
        }
        loadData();
    }

    private void initView() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
        tvJobTile = (TextView) findViewById(R.id.tv_job_tile);
        tvJobDate = (TextView) findViewById(R.id.tv_job_date);
        tvTotalWorker = (TextView) findViewById(R.id.tv_total_worker);
        tvTotalCharge = (TextView) findViewById(R.id.tv_total_charge);
        tvTotalReward = (TextView) findViewById(R.id.tv_total_reward);
        tvTimeRoomFlag = (TextView) findViewById(R.id.tv_time_room_flag);
        tvTotalWorktime = (TextView) findViewById(R.id.tv_total_worktime);
        tvSalaryAvg = (TextView) findViewById(R.id.tv_salary_avg);
        tvTotalSalary = (TextView) findViewById(R.id.tv_total_salary);
        tvPrepaid = (TextView) findViewById(R.id.tv_prepaid);
        tvWaitingPay = (TextView) findViewById(R.id.tv_waiting_pay);
        tvWaitingAudit = (TextView) findViewById(R.id.tv_waiting_audit);
        tvAuditFail = (TextView) findViewById(R.id.tv_audit_fail);
        llPrepaid = (LinearLayout) findViewById(R.id.ll_prepaid);
        llWaitingPay = (LinearLayout) findViewById(R.id.ll_waiting_pay);
        llWaitingAudit = (LinearLayout) findViewById(R.id.ll_waiting_audit);
        llAuditFail = (LinearLayout) findViewById(R.id.ll_audit_fail);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // 未通过人员的修改与重新结算
                Intent intent = new Intent(this, SettlementRejectActivity.class);
                // Passed under the lower-case key "jobid", while this screen itself reads "jobId".
                intent.putExtra("jobid", jobId);
                startActivityForResult(intent, REQ_REJECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reject screen closed with back returns RESULT_CANCELED and leaves the page as it is.
        if (requestCode == REQ_REJECT && resultCode == RESULT_OK) {
            loadData();
        }
    }

    private void loadData() {
        HashMap<String, Object> params = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        // The id is sent as a string, e.g. 42 becomes "42".
        params.put("jobId", jobId + "");
        Call<BaseRes<SettlementSubmitDetailData>> call = api.submitDetail(params);
        request(call, new Callback<BaseRes<SettlementSubmitDetailData>>() {
            @Override
            public void onResponse(Call<BaseRes<SettlementSubmitDetailData>> call,
                                   Response<BaseRes<SettlementSubmitDetailData>> response) {
                dismissProgressDialog();
                if (response.body() == null) return;
                BaseRes<SettlementSubmitDetailData> res = response.body();
                // Needs both code 0 and data; otherwise the previous render stays and the server
                // message is shown.
                if (res.code == 0 && res.data != null) {
                    data = res.data;
                    showData();
                } else {
                    t(res.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<SettlementSubmitDetailData>> call, Throwable t) {
            }
        }, "正在加载");
    }

    private void showData() {
        // Defaults used when the reply has no job: no unit and type 0, which are passed on to
        // every worker row.
        String settlementUnit = null;
        int type = 0;
        if (data.job != null) {
            settlementUnit = data.job.settlementUnit;
            type = data.job.type;
            if (data.job.customer != null) {
                // Loads the logo through the application context, cropped to a circle with a
                // 1-wide white border.
                Glide.with(App.get())
                        .load(data.job.customer.logo)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                        .into(ivAvatar);
                tvHotelName.setText(data.job.customer.name);
            }
            tvJobTile.setText(data.job.title);
            tvJobDate.setText(data.job.jobDate + " | " + data.job.jobStartTime + "-" + data.job.jobEndTime);
        }
        if (data.salaryStat != null) {
            // personCount is cast to int for display, e.g. 12 shows "12人".
            tvTotalWorker.setText((int) data.salaryStat.personCount + "人");
            // Money fields are fen divided by 100.0 and concatenated as a double, so 12345 shows
            // "123.45元" and 100 shows "1.0元".
            tvTotalCharge.setText(data.salaryStat.totalPunish / 100.0 + "元");
            tvTotalReward.setText(data.salaryStat.totalReward / 100.0 + "元");
            tvSalaryAvg.setText(data.salaryStat.avgSalary / 100.0 + "元");
            tvTotalSalary.setText(data.salaryStat.totalAmount / 100.0 + "元");
            // The unit code picks the label and suffix for totalWork: "10003" rooms, "10001"
            // hours, "10004" days. Any other unit leaves both texts unchanged.
            if ("10003".equals(settlementUnit)) {//结算单位 按房间
                tvTimeRoomFlag.setText("总房间");
                tvTotalWorktime.setText(data.salaryStat.totalWork + "间");
            } else if ("10001".equals(settlementUnit)) {
                tvTimeRoomFlag.setText("总工时");
                tvTotalWorktime.setText(data.salaryStat.totalWork + "小时");
            } else if ("10004".equals(settlementUnit)) {
                tvTimeRoomFlag.setText("总天数");
                tvTotalWorktime.setText(data.salaryStat.totalWork + "天");
            }
        }

        // Each call returns its group's size, so count is the total headcount, e.g. 3 + 0 + 1 + 2
        // = 6; a total of 0 shows the empty view.
        int count = showWorkers(tvPrepaid, "已发放", llPrepaid, data.prepaid, type, settlementUnit)
                + showWorkers(tvWaitingPay, "待发放", llWaitingPay, data.waitingPay, type, settlementUnit)
                + showWorkers(tvWaitingAudit, "审核中", llWaitingAudit, data.waitingAudit, type, settlementUnit)
                + showWorkers(tvAuditFail, "未通过", llAuditFail, data.auditFail, type, settlementUnit);
        ll_no_data.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // Resubmitting applies to rejected workers, so the button follows the auditFail count.
        btnSubmit.setVisibility(LList.getCount(data.auditFail) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 把一组人员的行放进容器；没有人员时整组隐藏。返回人数
     */
    private int showWorkers(TextView title, String name, LinearLayout container, List<Worker> workers,
                            int type, String settlementUnit) {
        // Cleared first so that a reload after resubmitting does not stack new rows on the old
        // ones.
        container.removeAllViews();
        int count = LList.getCount(workers);
        if (count == 0) {
            title.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            return 0;
        }
        title.setVisibility(View.VISIBLE);
        // Example: two workers in the rejected group give the title "未通过（2人）".
        title.setText(name + "（" + count + "人）");
        container.setVisibility(View.VISIBLE);
        // A fresh adapter per group gives each row the job's type, unit and id.
        ReviewAdapter adapter = new ReviewAdapter(this, workers);
        adapter.type = type;
        adapter.settlementUnit = settlementUnit;
        adapter.jobId = jobId;
        // Rows are built with no convertView and added all at once, so each worker gets its own
        // inflated view and none are recycled.
        for (int i = 0; i < count; i++) {
            container.addView(adapter.getView(i, null, container));
        }
        return count;
    }

    /**
     * 从消息进入时标记消息已读
     */
    private void readMsg() {
        // Only the progress dialog is dismissed; the reply's code is not read, and a failed call
        // stays silent.
        HashMap<String, Object> param = Http.getParams();
        MsgAPI api = Http.getInstance().create(MsgAPI.class);
        param.put("messageId", messageId);
        Call<BaseRes> call = api.message_read(param);
        request(call, new Callback<BaseRes>() {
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
