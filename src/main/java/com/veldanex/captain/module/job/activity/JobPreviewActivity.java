/*
 * Previews a job draft (JobReq) built on earlier screens and publishes it to the server. onCreate
 * reads the draft and an industry code from the Intent. initData fills the preview and also writes
 * title and, for industry code 1, jobAddress back into the draft, so those values travel with the
 * publish request. Pressing next calls addJob, which scales the salaries by 100, serializes the
 * draft with Gson and posts it through JobAPI.jobAdd. A successful publish opens one of two
 * success screens with request code 10000, and their OK result closes this screen with OK too.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.job.entity.JobReq;
import com.veldanex.captain.views.KeywordView;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobPreviewActivity extends BaseActivity implements View.OnClickListener{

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
    private CheckBox cbFlagTemplate;

    /**
     * Shared between initData, which fills in derived fields, and addJob, which serializes it.
     * Salaries here are in whole units until addJob scales them.
     */
    private JobReq job;
    private long industry_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        job = (JobReq) getIntent().getSerializableExtra("job");
        // The industryCode extra must be present: it is unboxed from Long, and a missing extra
        // would throw here.
        industry_code = (Long) getIntent().getSerializableExtra("industryCode");
        setContentView(R.layout.activity_job_preview);
        initTitle("职位预览", true);

        initView();
        initData();
    }

    private void initView(){
        tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        tvJobSalary = (TextView) findViewById(R.id.tv_job_salary);
        tvJobWelfare = (KeywordView) findViewById(R.id.tv_job_welfare);
        llFoodTime = (LinearLayout) findViewById(R.id.ll_food_time);
        tvFoodTime = (TextView)findViewById(R.id.tv_food_time);
        tvWorkTime = (TextView)findViewById(R.id.tv_work_time);
        tvWorkDesc = (TextView) findViewById(R.id.tv_work_desc);
        tvWorkAddress = (TextView)findViewById(R.id.tv_work_address);
        tvTrafficRoute = (TextView)findViewById(R.id.tv_traffic_route);
        tvWorkerNum = (TextView) findViewById(R.id.tv_worker_num);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvMeetingTime = (TextView) findViewById(R.id.tv_meeting_time);
        tvMeetingAddress = (TextView) findViewById(R.id.tv_meeting_address);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        cbFlagTemplate = (CheckBox) findViewById(R.id.cb_flag_template);
    }

    private void initData(){
        if (job != null){
            tvJobTitle.setText(job.departmentName+job.positionName);
            // Industry code 1 builds the title from departmentName; any other code uses
            // customerName. In both cases the fixed separator and positionName follow.
            if (industry_code == 1){
                job.title = job.departmentName+" 招聘 "+job.positionName;
            }else {
                job.title = job.customerName+" 招聘 "+job.positionName;
            }
            // For industry code 1 the address comes from the hotel matching customerId and is
            // copied into jobAddress so the server receives it. For other codes the draft's own
            // jobAddress is shown unchanged.
            if (industry_code == 1){
                tvWorkAddress.setText(getHotleAddress(job.customerId));
                job.jobAddress = getHotleAddress(job.customerId);
            }else {
                tvWorkAddress.setText(job.jobAddress);
            }
            // Salaries are shown as they are because the draft has not yet been multiplied by 100.
            if (job.highSalary > job.salary){
                tvJobSalary.setText("￥"+job.salary+"-"+job.highSalary+" "+job.settlementUnitName+" "+job.settlementTypeName);
            }else {
                tvJobSalary.setText("￥"+job.salary+" "+job.settlementUnitName+" "+job.settlementTypeName);
            }
            // Tags are split the same way as on the detail screen: commas separate tags, and
            // trailing empty pieces are dropped.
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
            if (job.foodTime > 0){
                llFoodTime.setVisibility(View.VISIBLE);
                tvFoodTime.setText(job.foodTime+"小时 用餐时间不计算工资");
            }else {
                llFoodTime.setVisibility(View.GONE);
            }
            // settlementUnit "10003" shows estimateNum as the total; other units show jobTime.
            if ("10003".equals(job.settlementUnit)){
                tvWorkTime.setText(job.jobDate+" "+job.jobStartTime+"-"+job.jobEndTime+" 共"+job.estimateNum+"间");
            }else {
                tvWorkTime.setText(job.jobDate+" "+job.jobStartTime+"-"+job.jobEndTime+" 共"+job.jobTime+"小时");
            }
            tvWorkDesc.setText(job.desc);
            tvTrafficRoute.setText(job.trafficRoute);
            // A positive workerNum takes priority over the gender breakdown. With zero workers and
            // an unmatched genderLimit, the text stays as the layout set it.
            if (job.workerNum >0){
                tvWorkerNum.setText(job.workerNum+"人");
            }else {
                if ("14002".equals(job.genderLimit)){
                    tvWorkerNum.setText("男"+job.maleNum+"人");
                }else if ("14003".equals(job.genderLimit)){
                    tvWorkerNum.setText("女"+job.femaleNum+"人");
                }else if ("14004".equals(job.genderLimit)){
                    tvWorkerNum.setText("男"+job.maleNum+"人 女"+job.femaleNum+"人");
                }
            }
            tvAttention.setText(job.attention);
            tvMeetingTime.setText(job.meetingTime);
            tvMeetingAddress.setText(job.meetingAddress);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:{
                addJob();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both success screens are started with request code 10000, so their OK result closes this
        // preview and passes OK to its caller.
        if (resultCode == RESULT_OK){
            if (requestCode == 10000){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Builds the publish request from Http's base params plus gen_template, is_recording and the
     * job as JSON, then sends it through request with a progress message.
     */
    private void addJob(){
        showProgressDialog("正在发布职位...");
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        // gen_template is 1 when the template checkbox is ticked and 0 otherwise.
        if (cbFlagTemplate.isChecked()){
            param.put("gen_template",1);
        }else {
            param.put("gen_template",0);
        }
        // is_recording is 1 only for flag_type 2; the same flag later decides which success screen
        // opens.
        if (job.flag_type == 2){
            param.put("is_recording",1);
        }else {
            param.put("is_recording",0);
        }
        // salaries are sent in cents and converted back if publishing fails
        job.salary = job.salary*100;
        job.highSalary = job.highSalary*100;
        // Gson serializes the draft after scaling, so the JSON carries the multiplied values; for
        // example, salary 150 is sent as 15000.
        String json = new Gson().toJson(job);
        L.i("json "+json);
        param.put("job",json);

        Call<BaseRes<Long>> call = api.jobAdd(param);
        request(call, new Callback<BaseRes<Long>>() {
            @Override
            public void onResponse(Call<BaseRes<Long>> call, Response<BaseRes<Long>> response) {
                dismissProgressDialog();
                // When the body is null, the salaries are divided back as for a refusal below.
                if (response.body() != null){
                    BaseRes<Long> result = response.body();
                    if (result.code == 0){
                        // For flag_type 2 the returned job id is passed to
                        // JobCreateSuccessOldActivity. result.data is unboxed, so it must be
                        // present whenever code is 0.
                        if (job.flag_type == 2){
                            Long jobId = result.data;
                            Intent intent = new Intent(JobPreviewActivity.this,JobCreateSuccessOldActivity.class);
                            intent.putExtra("jobId", jobId.longValue());
                            startActivityForResult(intent, 10000);
                        }else {
                            Intent intent = new Intent(JobPreviewActivity.this,JobCreateSuccessActivity.class);
                            startActivityForResult(intent, 10000);
                        }
                    }else {
                        // The server message is shown and the salaries are divided back, so a
                        // retry does not multiply them by 100 a second time.
                        t(result.message);
                        if (job != null){
                            job.salary = job.salary / 100;
                            job.highSalary = job.highSalary / 100;
                        }
                    }
                } else if (job != null){
                    job.salary = job.salary / 100;
                    job.highSalary = job.highSalary / 100;
                }
            }

            @Override
            public void onFailure(Call<BaseRes<Long>> call, Throwable t) {
                // A failed publish divides the salaries back too, so a retry does not multiply them again.
                if (job != null){
                    job.salary = job.salary / 100;
                    job.highSalary = job.highSalary / 100;
                }
            }
        },"正在发布...");


    }

    /**
     * Uses the same lookup as the detail screen: it returns the hotel's address, or an empty
     * string when no hotel matches customerId.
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
