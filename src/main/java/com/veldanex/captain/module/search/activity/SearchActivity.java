/*
 * Searches jobs by a phone number the user types and shows the paged results in a pull-to-refresh
 * list. The search button, pull refresh and auto-load all lead into searchJob, which sends the
 * current page and the stored mobile. Its callback merges the returned list into data and calls
 * refreshAdapter to bind it. page and data are shared state: page 1 replaces the list, higher
 * pages append to it, and a failed request rolls page back.
 */
package com.veldanex.captain.module.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.entity.JobSearchData;
import com.veldanex.captain.module.search.adapter.JobSearchAdapter;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {
    private SwipeRefreshListView listView;
    /**
     * 1-based page number; the search button and pull refresh reset it to 1, and onAutoLoad
     * increments it.
     */
    private int page = 1;
    private JobSearchAdapter adapter;
    /**
     * Backing list handed to the adapter; a first page clears it and later pages extend it.
     */
    private List<Object> data = new ArrayList<>();
    private EditText et_content;
    /**
     * Last searched phone number, kept so that refresh and auto-load repeat the same query.
     */
    private String mobile;
    private LinearLayout ll_no_data;

    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read only when the search button is tapped, so edits made without
                // tapping do not change what refresh or auto-load send.
                mobile = et_content.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    t("请输入手机号");
                } else {
                    // 新的搜索从第一页开始
                    page = 1;
                    searchJob();
                }
            }
        });
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        ll_no_data = findViewById(R.id.ll_no_data);
    }

    @Override
    public void onRefresh() {
        page = 1;
        searchJob();
    }

    /**
     * Creates the adapter on first use and afterwards only swaps in data and notifies. Auto-load
     * is wired here rather than in initViews, so it only becomes active after a page with results
     * has been bound.
     */
    private void refreshAdapter() {
        if (null == adapter) {
            adapter = new JobSearchAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.setOnAutoLoadingListener(hasMoreData ? this : null);
        listView.doComplete();
    }

    private void searchJob() {
        // Builds the request from the shared base parameters plus page and mobile; for example,
        // page 2 with mobile set asks for the second page of that number's results.
        HashMap<String, Object> param = Http.getParams();
        JobAPI jobAPI = Http.getInstance().create(JobAPI.class);
        param.put("page", page);
        param.put("mobile", mobile);
        Call<BaseRes<JobSearchData>> call = jobAPI.job_search(param);
        request(call, new Callback<BaseRes<JobSearchData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobSearchData>> call, Response<BaseRes<JobSearchData>> response) {
                dismissProgressDialog();
                // A missing body only ends the list's loading state.
                if (null == response.body()) {
                    listView.doComplete();
                    return;
                }
                BaseRes baseRes = response.body();
                if (0 == baseRes.code) {
                    JobSearchData jd = (JobSearchData) baseRes.data;
                    // An empty first page clears everything and shows the empty view; an empty
                    // later page keeps the earlier pages and stops auto-load.
                    if (jd == null || jd.list == null || jd.list.size() <= 0) {
                        listView.doComplete();
                        if (page > 1) {
                            listView.setOnAutoLoadingListener(null);
                            return;
                        }
                        data.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        ll_no_data.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_data.setVisibility(View.GONE);
                        // Page 1 replaces earlier results; for page 3 the new rows are appended
                        // after those of pages 1 and 2.
                        if (page == 1)
                            data.clear();
                        data.addAll(jd.list);
                        refreshAdapter();
                    }
                } else if (baseRes.code == 4) {
                    listView.doComplete();
                    data.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    listView.doComplete();
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<JobSearchData>> call, Throwable t) {
                listView.doComplete();
                // Undoes the increment from onAutoLoad; page 1 is never decremented, so page
                // cannot drop to 0.
                if (page > 1) page--;
            }
        }, "");
    }

    @Override
    public void onAutoLoad() {
        // The page is advanced before the request and rolled back on failure, so a failed load
        // asks for that page again on the next auto-load.
        page++;
        searchJob();
    }
}
