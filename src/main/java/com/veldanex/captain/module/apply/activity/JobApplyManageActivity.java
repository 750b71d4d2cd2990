/*
 * Shows the job list from ApplyAPI.applyList in a pull-to-refresh list. Each resume triggers an
 * auto refresh, which resets page to 1 and calls loaddate. The response either replaces the shared
 * data list and hands it to the adapter, or empties it and shows the no-data layout. Every outcome
 * calls doComplete so the refresh indicator stops.
 */
package com.veldanex.captain.module.apply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.ApplyAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.adapter.ApplyJobAdapter;
import com.veldanex.captain.module.apply.entity.ApplyData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobApplyManageActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener {
    private SwipeRefreshListView listView;
    private ApplyJobAdapter adapter;
    private int page = 1;
    private List<Object> data = new ArrayList<>();
    private LinearLayout ll_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_manage);
        initTitle("报名管理", true);
        initView();
    }

    private void initView() {
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so changes made in screens opened from this
        // list show up without a manual pull.
        listView.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loaddate();
    }

    /**
     * Builds the adapter lazily on the first non-empty load and afterwards reuses it with the same
     * data list, then stops the refresh indicator.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ApplyJobAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    /**
     * 获取报名列表
     */
    private void loaddate() {
        HashMap<String, Object> param = Http.getParams();
        ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
        Call<BaseRes<ApplyData>> call = api.applyList(param);
        request(call, new Callback<BaseRes<ApplyData>>() {
            @Override
            public void onResponse(Call<BaseRes<ApplyData>> call, Response<BaseRes<ApplyData>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        ApplyData jd = (ApplyData) body.data;
                        // A null payload, a null jobList or an empty jobList all count as no data:
                        // the list is cleared, the adapter is notified if one exists, and
                        // ll_no_data is shown.
                        if (jd != null && jd.jobList != null && jd.jobList.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                            // On page 1 the old rows are dropped first, so a refresh replaces the
                            // rows rather than appending to them.
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(jd.jobList);
                            refreshAdapter();
                        } else {
                            listView.doComplete();
                            data.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero code keeps the current rows and shows the server message.
                        listView.doComplete();
                        t(body.message);
                    }
                } else {
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<ApplyData>> call, Throwable throwable) {
                // A network failure just stops the indicator; the previous rows stay on screen.
                listView.doComplete();
            }
        }, "");
    }
}
