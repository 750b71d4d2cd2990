/*
 * Shows the workers whose settlement failed review for one job and lets the user resubmit them.
 * onCreate reads the job id from the intent and calls loadData. The load response builds a
 * ReviewFailAdapter from the failed-worker list and gives it the job's type and settlement unit.
 * The submit button runs submitSalary_again, which reads the workers back out of that same adapter
 * and sends their user ids as a JSON array; on success it returns RESULT_OK and closes. The
 * adapter is the state shared between the two requests, so resubmitting only works after a load
 * has succeeded.
 */
package com.veldanex.captain.module.settlement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.settlement.adapter.ReviewFailAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementSubmitDetailData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 审核不通过页
 */

public class SettlementRejectActivity extends BaseActivity implements View.OnClickListener{
    private ListView listview;
    private Button btn_submit;

    /**
     * Null until the first successful load; submitSalary_again takes its worker list from here, so
     * whatever this adapter holds is what gets resubmitted.
     */
    private ReviewFailAdapter adapter_faild;

    /**
     * Read from the "jobid" intent extra, 0 when the extra is absent; both requests send it as a
     * decimal string, e.g. 42 becomes "42".
     */
    private long jobid;

    /**
     * Payload of the last successful load; the adapter's type and settlementUnit are copied from
     * its job.
     */
    SettlementSubmitDetailData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobid = getIntent().getLongExtra("jobid", 0);
        setContentView(R.layout.activity_settlement_reject);

        initTitle("未通过",true);
        listview = (ListView) findViewById(R.id.listview);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        loadData(jobid+"");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:

                /*
                 *重新结算
                 */
                submitSalary_again(jobid+"");
                break;
        }
    }

    /*
     *加载数据
     */
    public void loadData(String jobId){
        HashMap<String, Object> params = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        //订单编号
        params.put("jobId", jobId);
        Call<BaseRes<SettlementSubmitDetailData>> call = api.submitDetail(params);
        request(call, new Callback<BaseRes<SettlementSubmitDetailData>>() {
            @Override
            public void onResponse(Call<BaseRes<SettlementSubmitDetailData>> call,
                                   Response<BaseRes<SettlementSubmitDetailData>> response) {
                dismissProgressDialog();

                // A response without a body leaves the list as it was; only code 0 counts as
                // success, and any other code shows the server message.
                if (response.body() != null) {
                    BaseRes<SettlementSubmitDetailData> res = response.body();
                    if (res.code == 0) {

                        data = res.data;
                        // A new adapter is built on every successful load, so reload() replaces
                        // the previous rows rather than merging with them.
                        adapter_faild = new ReviewFailAdapter(SettlementRejectActivity.this, res.data.auditFail);
                        adapter_faild.type = data.job.type;
                        adapter_faild.settlementUnit = data.job.settlementUnit;

                        listview.setAdapter(adapter_faild);


                    } else {
                        t(res.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes<SettlementSubmitDetailData>> call, Throwable t) {
            }
        }, "正在操作");
    }

    /**
     * Fetches the detail again with the stored job id, replacing the adapter and the list
     * contents.
     */
    public void reload(){
        loadData(jobid+"");
    }


    /*
        *审核未通过人提交
        */
    private void submitSalary_again(String jobid) {

        HashMap<String, Object> params = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        //订单编号
        params.put("jobId", jobid);


        // The adapter exists only after a successful load; before that there are no workers to
        // send.
        ArrayList<Worker> workers = adapter_faild == null ? null : adapter_faild.getData();
        ArrayList<Long> userIds = new ArrayList<Long>();
        if(workers != null && workers.size()>0){

            for(Worker worker : workers){

                userIds.add(Long.valueOf(worker.userId));
            }
        }

        // An empty id list, either because no load has finished or because there are no failed
        // workers, shows a toast and sends nothing.
        if(userIds.size() == 0){

            t("用户选择有问题");
        }else{
            // The ids go as one JSON-array string parameter; for example ids 101 and 102 are sent
            // as "[101,102]".
            String userIds_json = new Gson().toJson(userIds);

            params.put("userIds", userIds_json);

            Call<BaseRes> call = api.submitSalary_again(params);
            request(call, new Callback<BaseRes>() {
                @Override
                public void onResponse(Call<BaseRes> call,
                                       Response<BaseRes> response) {
                    dismissProgressDialog();

                    if (response.body() != null) {
                        BaseRes res = response.body();
                        if (res.code == 0) {

                            t("操作成功");

                            // RESULT_OK tells a caller that started this screen for a result that
                            // the resubmission went through.
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            t(res.message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseRes> call, Throwable t) {
                }
            }, "正在操作");
        }
    }
}
