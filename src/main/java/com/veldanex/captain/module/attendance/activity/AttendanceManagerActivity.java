/*
 * Shows the jobs open for on-site attendance in a pull-to-refresh list and reloads them each time
 * the screen comes to the foreground. A refresh resets page to 0 and calls loaddate, which
 * requests the attendance list and fills the shared data list. refreshAdapter then creates the
 * adapter over that list or updates it, and ends the list's loading state. The same data list is
 * passed to the adapter, so clearing or appending to it here changes what the adapter shows.
 */
package com.veldanex.captain.module.attendance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.AttendanceAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.attendance.adapter.AttendanceJobAdapter;
import com.veldanex.captain.module.attendance.entity.AttendanceData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 现场考勤
 *
 */
public class AttendanceManagerActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {

    private AttendanceJobAdapter adapter;
    private List<Object> data;
    private LinearLayout ll_no_data;
    private SwipeRefreshListView listView;
    /**
     * Current page index; 0 is the first page, and only on 0 does a successful response replace
     * data instead of appending to it.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_manage);
        initTitle("现场考勤", true);
        initView();
        data = new ArrayList<>();
    }

    private void initView() {
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first launch, so the list is
        // requested again after coming back from a detail screen.
        listView.doAutoRefresh();
    }

    @Override
    public void onAutoLoad() {
        // Moves to the next page before loading, so the response is appended rather than replacing
        // the list.
        page++;
        loaddate();
    }

    @Override
    public void onRefresh() {
        // Back to the first page so the next non-empty response replaces the whole list.
        page = 0;
        loaddate();
    }

    /**
     * The adapter is created only on the first non-empty result; later results reuse it, and both
     * paths end the list's loading state.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AttendanceJobAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }


    private void loaddate() {
        HashMap<String, Object> param = Http.getParams();

        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        Call<BaseRes<AttendanceData>> call = api.getAttendanceList(param);
        request(call, new Callback<BaseRes<AttendanceData>>() {
            @Override
            public void onResponse(Call<BaseRes<AttendanceData>> call, Response<BaseRes<AttendanceData>> response) {
                dismissProgressDialog();
                if (response.body() == null) {
                    listView.doComplete();
                    return;
                }
                BaseRes<AttendanceData> body = response.body();
                if (body.code != 0) {
                    listView.doComplete();
                    t(body.message);
                    return;
                }

                AttendanceData jd = body.data;

                // An empty result on any page clears the whole list and shows the no-data view;
                // adapter can still be null here if nothing has loaded yet, hence the check.
                if (jd == null || jd.jobList == null || jd.jobList.size() <= 0) {
                    data.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    ll_no_data.setVisibility(View.VISIBLE);
                    listView.doComplete();
                    return;
                }

                ll_no_data.setVisibility(View.GONE);
                if (page == 0) data.clear();

                data.addAll(jd.jobList);
                refreshAdapter();
            }

            @Override
            public void onFailure(Call<BaseRes<AttendanceData>> call, Throwable throwable) {
                listView.doComplete();
                if (page > 0) page--;
            }
        }, "");
    }
}
