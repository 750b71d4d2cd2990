/*
 * Day-by-day job schedule with paging. A Calendar holds the chosen day, and each change of day,
 * from the arrows or the picker, reformats the header and reloads page one. Rows live in one list
 * shared by reference with the adapter. loaddate either clears and refills that list or appends
 * the next page at an offset equal to its current size, then notifies the adapter. The scroll
 * listener asks for the next page at the bottom, guarded by hasMoreData and loading, and replies
 * for a day no longer selected are dropped.
 */
package com.veldanex.captain.module.schedule.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.entity.JobScheduleData;
import com.veldanex.captain.module.schedule.adapter.ScheduleJobAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 工作日程：按日期查看职位，每行按职位状态给出下一步操作
 */
public class JobScheduleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDate;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_data;
    private ScheduleJobAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The same list object the adapter reads, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Taken from the last page's hasNextPage; it stays false until a reply says otherwise, so no
     * paging happens before the first load.
     */
    private boolean hasMoreData = false;
    /**
     * Set at the start of every load and cleared on any reply or failure; only the scroll trigger
     * checks it, and refresh loads start regardless.
     */
    private boolean loading = false;

    /**
     * The selected day, starting today; its time of day has no effect because only the yyyy-MM-dd
     * form is sent.
     */
    private final Calendar date = Calendar.getInstance();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_schedule);
        initTitle("工作日程", true);
        initView();
    }

    private void initView() {
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        findViewById(R.id.tv_date_prev).setOnClickListener(this);
        findViewById(R.id.tv_date_next).setOnClickListener(this);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_schedule);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScheduleJobAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // 滑到最后一行时加载下一页
                if (hasMoreData && !loading && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= data.size() - 1) {
                    loaddate(false);
                }
            }
        });
        tvDate.setText(format.format(date.getTime()));
    }

    @Override
    protected void onResume() {
        // onCreate does not load, so the first page comes from this onResume.
        super.onResume();
        // 行内按钮进入的页面会改变职位状态，回来时重新加载
        loaddate(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_prev:
                changeDate(-1);
                break;
            case R.id.tv_date_next:
                changeDate(1);
                break;
            case R.id.tv_date:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar's, so it is stored as
                        // given.
                        date.set(year, month, dayOfMonth);
                        tvDate.setText(format.format(date.getTime()));
                        loaddate(true);
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    private void changeDate(int days) {
        // Calendar.add carries across month and year ends, e.g. -1 from the 1st gives the last day
        // of the previous month.
        date.add(Calendar.DAY_OF_MONTH, days);
        tvDate.setText(format.format(date.getTime()));
        loaddate(true);
    }

    /**
     * @param refresh true 从第一条重新加载；false 接着已有的行加载下一页
     */
    private void loaddate(final boolean refresh) {
        loading = true;
        // Captured before the call so the reply can be matched with the day it was requested for.
        final String jobDate = format.format(date.getTime());
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        param.put("jobDate", jobDate);
        // A refresh asks from 0; paging asks from the rows already held, e.g. 40 when 40 rows are
        // shown.
        param.put("offset", refresh ? 0 : data.size());
        Call<BaseRes<JobScheduleData>> call = api.job_list_date(param);
        request(call, new Callback<BaseRes<JobScheduleData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobScheduleData>> call, Response<BaseRes<JobScheduleData>> response) {
                dismissProgressDialog();
                // Cleared before the checks below, so an empty or outdated reply still lets the
                // next load start.
                loading = false;
                if (response.body() == null) return;
                // 等待期间换了日期，这个结果已经过时
                if (!jobDate.equals(format.format(date.getTime()))) return;
                BaseRes<JobScheduleData> res = response.body();
                if (res.code == 0) {
                    JobScheduleData jd = res.data;
                    // Old rows are dropped only on a code-0 reply, so an error code leaves the
                    // rows already shown.
                    if (refresh) data.clear();
                    if (jd != null && jd.list != null) {
                        data.addAll(jd.list);
                        hasMoreData = jd.hasNextPage;
                    } else {
                        // A reply without a list ends paging for this day.
                        hasMoreData = false;
                    }
                    adapter.notifyDataSetChanged();
                    ll_no_data.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    t(res.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<JobScheduleData>> call, Throwable t) {
                loading = false;
            }
        }, "正在加载");
    }
}
