/*
 * Lists job templates page by page and relays the one the user confirms back to this activity's
 * caller. Pull-to-refresh resets index and reloads from offset 0. Auto-load advances index and
 * asks for the templates after those already held. Each success either replaces or extends the
 * shared data list, and refreshAdapter pushes that list to the adapter. A tapped template opens
 * the detail screen for result 10007. A confirmed job and industry code from that screen are
 * passed straight back with RESULT_OK, and this screen finishes.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.adapter.JobTemplateAdapter;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.job.entity.JobTemplate;
import com.veldanex.captain.module.job.entity.JobTemplateData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobTemplateListActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener, AdapterView.OnItemClickListener {

    private SwipeRefreshListView listview;
    private JobTemplateAdapter adapter;
    private LinearLayout ll_no_data;

    /**
     * Taken from hasContract on each non-empty page; refreshAdapter attaches the auto-load
     * listener only while it is true.
     */
    private boolean hasMoreData = true;
    /**
     * Page counter: 0 on refresh and incremented on each auto-load; a later page is asked for from
     * the offset of the templates already held.
     */
    private int index = 0;

    /**
     * The same list instance is given to the adapter, so refresh clears it in place rather than
     * replacing it.
     */
    private List<Object> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_template_list);

        initTitle("职位模板列表", true);

        initView();

    }

    private void initView() {

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        listview = (SwipeRefreshListView) findViewById(R.id.listview);
        listview.setOnPullRefreshListener(this);
        listview.getRefreshableView().setOnItemClickListener(this);
        // onCreate makes no request itself; every load goes through onRefresh or onAutoLoad.
        listview.doAutoRefresh();
    }

    @Override
    public void onAutoLoad() {
        index++;
        loadData();
    }

    @Override
    public void onRefresh() {
        index = 0;
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        // With 20 templates held, an auto-load sends offset 20. A refresh always sends 0, whatever
        // is held.
        param.put("offset", index == 0 ? 0 : data.size());
        Call<BaseRes<JobTemplateData>> call = api.jobTemplateList(param);
        request(call, new Callback<BaseRes<JobTemplateData>>() {

            @Override
            public void onResponse(Call<BaseRes<JobTemplateData>> call, Response<BaseRes<JobTemplateData>> response) {
                dismissProgressDialog();
                // A missing body ends the refresh spinner and keeps both the list and index as
                // they were.
                if (null == response.body()) {
                    listview.doComplete();
                    return;
                }
                BaseRes res = response.body();
                if (res.code == 0) {
                    JobTemplateData hd = (JobTemplateData) res.data;
                    // An empty first page shows the no-data view; an empty later page keeps the
                    // templates collected so far and stops auto-load.
                    if (hd == null || hd.templateList == null || hd.templateList.size() <= 0) {
                        listview.doComplete();
                        if (index > 0) {
                            listview.setOnAutoLoadingListener(null);
                            return;
                        }
                        ll_no_data.setVisibility(LinearLayout.VISIBLE);
                        return;
                    } else {
                        ll_no_data.setVisibility(LinearLayout.GONE);
                        // Clearing only for index 0 makes a refresh replace the list while an
                        // auto-load appends to it.
                        if (index == 0) {
                            data.clear();
                        }
                        hasMoreData = hd.hasContract;
                        data.addAll(hd.templateList);
                        refreshAdapter();
                    }
                } else {
                    // A non-zero code shows the server message but, unlike onFailure, does not
                    // step index back.
                    listview.doComplete();
                    t(res.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<JobTemplateData>> call, Throwable throwable) {
                listview.doComplete();
                // Stepping index back means a retried auto-load counts the same page again; the
                // offset itself still comes from data.size().
                if (index > 0) index--;
            }
        }, "");
    }

    /**
     * The adapter is created on the first page only; later pages reuse it and notify it of the
     * change.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new JobTemplateAdapter(this, data);
            listview.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listview.setOnAutoLoadingListener(hasMoreData ? this : null);
        listview.doComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The list holds plain Objects, so each item is cast back to JobTemplate here.
        JobTemplate jobTemplate = (JobTemplate) adapter.getItem(position);
        if (jobTemplate != null) {
            Intent intent = new Intent(this, JobTemplateDetailActivity.class);
            intent.putExtra("jobtemplate", jobTemplate);
            // Request code 10007 is the one onActivityResult checks for.
            startActivityForResult(intent, 10007);
        }
    }

    /**
     * Only an OK result for 10007 with non-null data is forwarded. A missing industry code is
     * passed on as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (10007 == requestCode) {
                if (data != null) {
                    Job job = (Job) data.getSerializableExtra("job");
                    long industryCode = data.getLongExtra("industry_code", 0);
                    Intent intent = new Intent();
                    intent.putExtra("job", job);
                    intent.putExtra("industry_code", industryCode);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
