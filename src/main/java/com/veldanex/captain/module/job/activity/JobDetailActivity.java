/*
 * Shows a read-only detail page for one Job passed in the launching Intent under "job", and lets
 * the user share it. onCreate reads the job before building the views. initView binds the widgets
 * and wires the share button, and initData fills them once, or does nothing when the job is null.
 * Salary fields are divided by 100 for display. The work address comes from the locally stored
 * hotel whose id matches the job's customerId, not from the job itself.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.dialog.ShareDialog;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.views.KeywordView;

import java.util.ArrayList;

public class JobDetailActivity extends BaseActivity {

    private TextView tvJobTitle;
    private TextView tvJobSalary;
    private TextView tv_job_id;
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

    /**
     * Set once in onCreate from the Intent extra; when it is null, initData leaves every view as
     * the layout defined it.
     */
    private Job job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initData so the job is ready when the views are filled.
        job = (Job) getIntent().getSerializableExtra("job");
        setContentView(R.layout.activity_job_detail);
        initTitle("职位详情", true);

        initView();
        initData();
    }

    private void initView(){
        tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        tvJobSalary = (TextView) findViewById(R.id.tv_job_salary);
        tv_job_id = (TextView) findViewById(R.id.tv_job_id);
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
        // The click handler reads job and job.customer directly, so the activity must have been
        // opened with a non-null job that has a customer.
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog shareDialog = new ShareDialog();
                shareDialog.job = job;
                ShareDialog.ShareTextBean shareTextBean = new ShareDialog.ShareTextBean();
                shareDialog.setAvatarUrl(job.customer.logo);
                // The share page link and the share text link are built the same way: the job id
                // goes in the path and the current user id becomes the sId query value.
                shareDialog.setWapUrl("http://wap.jobshare.example/job/detail/"+job.jobId+"?sId="+ UserManager.getUID());
                shareTextBean.title = job.customer.name+" 招聘 "+job.positionName;
                // Estimated income is estimateNum times salary divided by 100.00, which gives a
                // decimal result; for example, estimateNum 8 and salary 2500 give 8*2500/100.00 =
                // 200.0.
                shareTextBean.desc = "工作时间 "+job.jobDate +"   "+ job.jobStartTime +"-"+ job.jobEndTime +" 预计收入 "+(job.estimateNum*job.salary/100.00)+"元";
                shareTextBean.link = "http://wap.jobshare.example/job/detail/"+job.jobId+"?sId="+UserManager.getUID();
                shareDialog.setShareTextBean(shareTextBean);
                shareDialog.showNormalShareDialog(JobDetailActivity.this);
            }
        });
    }

    private void initData(){
        if (job != null){
            tv_job_id.setText(job.jobId+"");
            tvJobTitle.setText(job.title);
            // A range is shown only when highSalary is strictly greater than salary; an equal or
            // lower highSalary falls back to the single value. Both values are divided by 100 for
            // display.
            if (job.highSalary > job.salary){
                tvJobSalary.setText("￥"+job.salary/100+"-"+job.highSalary/100+" "+job.settlementUnitName+" "+job.settlementTypeName);
            }else {
                tvJobSalary.setText("￥"+job.salary/100+" "+job.settlementUnitName+" "+job.settlementTypeName);
            }
            // Tags are comma separated. split keeps a leading empty piece but drops trailing empty
            // ones, so "a,b," yields [a, b]. A string without commas becomes a single tag.
            if (! TextUtils.isEmpty(job.welfareTags)){
                ArrayList<String> list = new ArrayList<String>();
                if (job.welfareTags.contains(",")) {
                    String[] tags = job.welfareTags.split(",");
                    for (String str : tags) {
                        list.add(str);
                    }
                }else {
                    list.add(job.welfareTags);
                }
                tvJobWelfare.addTextViewRectGrey(list);
            }
            // The meal-time row is hidden entirely when foodTime is zero or negative.
            if (job.foodTime > 0){
                llFoodTime.setVisibility(View.VISIBLE);
                tvFoodTime.setText(job.foodTime+"小时 用餐时间不计算工资");
            }else {
                llFoodTime.setVisibility(View.GONE);
            }
            // When settlementUnit is "10003", the total shown after the time range is estimateNum;
            // for every other unit, including null, it is jobTime.
            if ("10003".equals(job.settlementUnit)){
                tvWorkTime.setText(job.jobDate+" "+job.jobStartTime+"-"+job.jobEndTime+" 共"+job.estimateNum+"间");
            }else {
                tvWorkTime.setText(job.jobDate+" "+job.jobStartTime+"-"+job.jobEndTime+" 共"+job.jobTime+"小时");
            }
            tvWorkDesc.setText(job.desc);
            tvTrafficRoute.setText(job.trafficRoute);
            // The address is found through getHotleAddress using customerId, and the view shows
            // empty text when no hotel matches.
            tvWorkAddress.setText(getHotleAddress(job.customerId));
            // Only the four listed genderLimit codes set the worker count; any other value leaves
            // the text the layout already holds.
            if ("14002".equals(job.genderLimit)){
                tvWorkerNum.setText("男"+job.maleNum+"人");
            }else if ("14003".equals(job.genderLimit)){
                tvWorkerNum.setText("女"+job.femaleNum+"人");
            }else if ("14004".equals(job.genderLimit)){
                tvWorkerNum.setText("男"+job.maleNum+"人 女"+job.femaleNum+"人");
            }else if ("14001".equals(job.genderLimit)){
                tvWorkerNum.setText(job.workerNum+"人");
            }
            tvAttention.setText(job.attention);
            tvMeetingTime.setText(job.meetingTime);
            tvMeetingAddress.setText(job.meetingAddress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10000 is acted on: this activity then reports OK to
        // its own caller and closes.
        if (resultCode == RESULT_OK){
            if (requestCode == 10000){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Returns the matching hotel's address from HotelManager, or an empty string when the query
     * finds no hotel, so callers can pass the result to setText without a null check.
     */
    private String getHotleAddress(long hotelId){
        String address = "";
        Hotel hotel = HotelManager.getInstance().queryHotelByHotelId(hotelId);
        if (hotel != null){
            address = hotel.address;
        }
        return address;
    }
}
