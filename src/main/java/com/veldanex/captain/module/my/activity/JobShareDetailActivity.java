/*
 * Shows one shared job. It reads the job id from the launching intent, asks the job API for the
 * share detail, and on success fills the header texts and a list of the job's share workers. The
 * adapter is built anew for each response and takes the job's state and settlement unit. The empty
 * view is shown when that list has no rows.
 */
package com.veldanex.captain.module.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.my.adapter.WorkShareAdapter;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A shared job's detail: the job header and the workers who came through the share, with the fee
 * for each.
 */
public class JobShareDetailActivity extends BaseActivity {

    private TextView tvJobTitle;
    private TextView tvHotelName;
    private TextView tvJobDate;
    private ListView listView;
    private LinearLayout llNoData;
    private WorkShareAdapter adapter;

    /**
     * 0 when the intent carries no id; the request is then sent with 0 as is.
     */
    private long jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JobShareAdapter puts the id under the lower-case key.
        jobId = getIntent().getLongExtra("jobid", 0);
        setContentView(R.layout.activity_job_share_detail);

        initTitle("职位详情", true);
        initView();
        loadData();
    }

    private void initView() {
        tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
        tvJobDate = (TextView) findViewById(R.id.tv_job_date);
        listView = (ListView) findViewById(R.id.listview);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    private void loadData() {
        HashMap<String, Object> param = Http.getParams();
        param.put("jobId", jobId);

        JobAPI api = Http.getInstance().create(JobAPI.class);
        Call<BaseRes<Job>> call = api.subpackage_detail(param);

        request(call, new retrofit2.Callback<BaseRes<Job>>() {
            @Override
            public void onResponse(Call<BaseRes<Job>> call, Response<BaseRes<Job>> response) {
                dismissProgressDialog();
                // An empty body ends silently; a non-zero code or a missing job is reported
                // through t with the server message.
                if (null == response.body()) return;

                BaseRes<Job> base = response.body();
                if (base.code == 0 && base.data != null) {
                    showJob(base.data);
                } else {
                    t(base.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<Job>> call, Throwable t) {
            }
        }, "");
    }

    private void showJob(Job job) {
        tvJobTitle.setText(job.title);
        // Without a customer, the hotel name stays as the layout left it.
        if (job.customer != null) {
            tvHotelName.setText(job.customer.name);
        }
        // Renders as the date, three spaces, then start-end, e.g. "09:00-17:00" after the date.
        tvJobDate.setText(job.jobDate + "   " + job.jobStartTime + "-" + job.jobEndTime);

        // A new adapter per load replaces any earlier one rather than updating it.
        adapter = new WorkShareAdapter(this, job.shareWorkers);
        // The job's state goes into the adapter's type field.
        adapter.type = job.state;
        adapter.settlementUnit = job.settlementUnit;
        listView.setAdapter(adapter);
        // Uses the adapter's own count, so the empty view follows whatever the adapter makes of
        // shareWorkers.
        llNoData.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
