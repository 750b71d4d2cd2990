/*
 * Shows the full details of a job template, and on "next" hands the template's job back to the
 * activity that started it. The template comes from the "jobtemplate" intent extra. Views are
 * bound and filled only when both the template and its job are present. Before returning the job,
 * initData attaches the template's customer to it. onClick then returns that job along with the
 * customer's industry code through setResult and finishes.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.job.entity.JobTemplate;
import com.veldanex.captain.views.KeywordView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class JobTemplateDetailActivity extends BaseActivity implements View.OnClickListener {

    private JobTemplate jobTemplate;
    private Job job;
    private ImageView iv_avatar;
    private TextView tvHotelName;
    private TextView tvJobTitle;
    private TextView tvJobSalary;
    private KeywordView tvJobWelfare;
    private LinearLayout llFoodTime;
    private TextView tvFoodTime;
    private TextView tvWorkTime;
    private TextView tvWorkDesc;
    private TextView tvWorkAddress;
    private TextView tvTrafficRoute;
    private TextView tvWorkerNum;
    private TextView tvAttention;
    private TextView tvMeetingTime;
    private TextView tvMeetingAddress;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jobTemplate = (JobTemplate) getIntent().getSerializableExtra("jobtemplate");

        setContentView(R.layout.activity_job_template_detail);

        initTitle("选择职位模板", true);


        // With no template or no job, initView is never called, so the next button has no listener
        // and nothing can be returned.
        if (jobTemplate != null) {
            job = jobTemplate.job;
            if (job != null) {
                initView();
                initData();
            }
        }


    }

    private void initData() {
        if (job != null) {
            // Dereferences jobTemplate.customer without a check, so a template reaching this point
            // must carry a customer. onClick relies on the same field.
            tvHotelName.setText(jobTemplate.customer.name);
            // Attaches the customer to the job so that the job handed back in onClick carries it.
            job.customer = jobTemplate.customer;

            // The logo is cropped to a circle with a one-pixel white border.
            Glide.with(this).load(jobTemplate.customer.logo)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(iv_avatar);
            tvJobTitle.setText(job.title);
            // Plain double division with no formatting, so salary 1250 shows "￥12.5" and 1200
            // shows "￥12.0". The settlement unit name and settlement type name are appended after
            // it.
            tvJobSalary.setText("￥" + ((double) job.salary / 100) + job.settlementUnitName + " " + job.settlementTypeName);

            // Tags are comma-separated and not trimmed. "a,b" gives two tags, and a trailing comma
            // adds no empty tag because String.split drops trailing empty strings.
            if (!TextUtils.isEmpty(job.welfareTags)) {
                ArrayList<String> list = new ArrayList<>();
                if (job.welfareTags.contains(",")) {
                    String[] tags = job.welfareTags.split(",");
                    for (String tag : tags) {
                        list.add(tag);
                    }
                } else {
                    list.add(job.welfareTags);
                }
                tvJobWelfare.addTextViewRectGrey(list);
            }

            // A food time of zero or less hides the whole row.
            if (job.foodTime > 0) {
                llFoodTime.setVisibility(LinearLayout.VISIBLE);
                tvFoodTime.setText(job.foodTime + "小时 用餐时间不计算工资");
            } else {
                llFoodTime.setVisibility(LinearLayout.GONE);
            }

            // For unit "10003" the time line ends with estimateNum as a count; every other unit
            // shows jobTime as hours.
            if ("10003".equals(job.settlementUnit)) {
                tvWorkTime.setText(job.jobDate + "  " + job.jobStartTime + "-" + job.jobEndTime + " 共" + job.estimateNum + "间");
            } else {
                tvWorkTime.setText(job.jobDate + "  " + job.jobStartTime + "-" + job.jobEndTime + " 共" + job.jobTime + "小时");
            }
            tvWorkDesc.setText(job.desc);
            tvTrafficRoute.setText(job.trafficRoute);
            // The address comes from the locally stored hotel whose id matches customerId.
            tvWorkAddress.setText(getHotleAddress(job.customerId));

            // A positive workerNum is shown as the total. Otherwise the male and female counts are
            // shown according to genderLimit, and any other code leaves the text unchanged.
            if (job.workerNum > 0) {
                tvWorkerNum.setText(job.workerNum + "人");
            } else {
                if ("14002".equals(job.genderLimit)) {
                    tvWorkerNum.setText("男" + job.maleNum + "人");
                } else if ("14003".equals(job.genderLimit)) {
                    tvWorkerNum.setText("女" + job.femaleNum + "人");
                } else if ("14004".equals(job.genderLimit)) {
                    tvWorkerNum.setText("男" + job.maleNum + "人 女" + job.femaleNum + "人");
                }
            }
            tvAttention.setText(job.attention);
            tvMeetingTime.setText(job.meetingTime);
            tvMeetingAddress.setText(job.meetingAddress);
        }
    }

    private void initView() {
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
        tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        tvJobSalary = (TextView) findViewById(R.id.tv_job_salary);
        tvJobWelfare = (KeywordView) findViewById(R.id.tv_job_welfare);
        llFoodTime = (LinearLayout) findViewById(R.id.ll_food_time);
        tvFoodTime = (TextView) findViewById(R.id.tv_food_time);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        tvWorkDesc = (TextView) findViewById(R.id.tv_work_desc);
        tvWorkAddress = (TextView) findViewById(R.id.tv_work_address);
        tvTrafficRoute = (TextView) findViewById(R.id.tv_traffic_route);
        tvWorkerNum = (TextView) findViewById(R.id.tv_worker_num);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvMeetingTime = (TextView) findViewById(R.id.tv_meeting_time);
        tvMeetingAddress = (TextView) findViewById(R.id.tv_meeting_address);

        btnNext = (Button) findViewById(R.id.btn_next);

        btnNext.setOnClickListener(this);
    }

    /**
     * btn_next is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                //传递给上个页面
                Intent intent = new Intent();
                intent.putExtra("job", job);
                // The industry code is read from the template's customer, not from the job.
                intent.putExtra("industry_code", jobTemplate.customer.industryCode);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Returns an empty string when HotelManager has no hotel for the id, so the text view never
     * receives null.
     */
    private String getHotleAddress(long hotelId) {
        String address = "";
        Hotel hotel = HotelManager.getInstance().queryHotelByHotelId(hotelId);
        if (hotel != null) {
            address = hotel.address;
        }
        return address;
    }
}
