/*
 * Lists the workers signed up for one job, identified by the jobId extra, and lets the manager add
 * workers, notify them to start work, or confirm the list. Each resume auto-refreshes through
 * applyDetail, which fills the shared data list and toggles ll_no_data; that layout's visibility
 * then gates the notice and confirm buttons. When the screen is opened from a message (flag
 * "msg"), the message is marked read once in onCreate. Confirming the list finishes the activity
 * on success, while notifying leaves it open.
 */
package com.veldanex.captain.module.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.ApplyAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.apply.adapter.ApplyWorkerAdapter;
import com.veldanex.captain.module.apply.entity.WorkerData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 报名管理-报名人员
 */
public class JobApplyWorkerListActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, View.OnClickListener {
    private SwipeRefreshListView listView;
    private ApplyWorkerAdapter adapter;
    private int page = 1;
    private List<Object> data = new ArrayList<>();
    private LinearLayout ll_no_data;
    /**
     * Display mode from the "type" extra, default 0; it is copied into the adapter only when the
     * adapter is first created.
     */
    private int type = 0;
    private Button btnReplenish;
    private Button btnNoticeWork;
    private Button btnConfirmList;
    /**
     * Job being managed; it defaults to 0 if the extra is absent and is then still sent as jobId
     * 0.
     */
    private long jobId;
    /**
     * Compared with "msg" to decide whether messageId should be marked read; it is null when the
     * extra is absent.
     */
    private String flag;
    /**
     * Message to mark read; 0 if no extra was passed.
     */
    private long messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView, and missing numeric extras fall back to 0.
        type = getIntent().getIntExtra("type", 0);
        jobId = getIntent().getLongExtra("jobId", 0);
        flag = getIntent().getStringExtra("flag");
        messageId = getIntent().getLongExtra("messageId", 0l);
        setContentView(R.layout.activity_apply_work_list);
        initTitle("报名管理", true);
        initView();
        // Runs only in onCreate, so the read request fires once per launch, not on every resume or
        // refresh.
        if ("msg".equals(flag)) {//消息
            readMsg();
        }
    }

    private void initView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        btnReplenish = (Button) findViewById(R.id.btn_replenish);
        btnReplenish.setOnClickListener(this);
        btnNoticeWork = (Button) findViewById(R.id.btn_notice_work);
        btnNoticeWork.setOnClickListener(this);
        btnConfirmList = (Button) findViewById(R.id.btn_confirm_list);
        btnConfirmList.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also fires on return from RepairExistActivity, so workers added there appear without a
        // manual pull.
        listView.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loaddate(jobId);
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ApplyWorkerAdapter(this, data);
            // type is set only here because it does not change after onCreate; later loads just
            // swap the data.
            adapter.type = type;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    private void loaddate(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
        // Sent as a long here, while the button actions send jobId + ""; both form-encode to the
        // same digits.
        param.put("jobId", jobId);
        Call<BaseRes<WorkerData>> call = api.applyDetail(param);
        request(call, new Callback<BaseRes<WorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<WorkerData>> call, Response<BaseRes<WorkerData>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        WorkerData jd = (WorkerData) body.data;
                        // A null payload, a null jobUsers or an empty list shows ll_no_data and
                        // clears the rows; onClick relies on this visibility to block notice and
                        // confirm.
                        if (jd != null && jd.jobUsers != null && jd.jobUsers.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                            // Page 1 replaces the previous rows rather than appending to them.
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(jd.jobUsers);
                            refreshAdapter();
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            data.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            listView.doComplete();
                        }
                    } else {
                        listView.doComplete();
                        t(body.message);
                    }
                } else {
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<WorkerData>> call, Throwable throwable) {
                // On failure the rows and ll_no_data keep their last state, so button gating
                // follows the last successful load.
                listView.doComplete();
            }
        }, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_replenish:
                Intent intent = new Intent(this, RepairExistActivity.class);
                intent.putExtra("jobId", jobId);
                intent.putExtra("from", "apply");
                // Tags the launch with from="apply" and request code 10009; this list reloads on
                // resume when the screen returns.
                startActivityForResult(intent, 10009);
                break;
            case R.id.btn_notice_work:
                // Refused while ll_no_data is visible, which the last load sets when it found no
                // workers; a failed or non-zero load leaves the previous visibility unchanged.
                if (ll_no_data.getVisibility() == View.VISIBLE) {
                    t("暂不可操作");
                    return;
                }
                btn_notice_work(jobId + "");
                break;
            case R.id.btn_confirm_list:
                if (ll_no_data.getVisibility() == View.VISIBLE) {
                    t("暂不可操作");
                    return;
                }
                btn_confirm_list(jobId + "");
                break;
        }
    }

    /**
     * 确认名单
     *
     * @param jobId
     */
    private void btn_confirm_list(String jobId) {
        HashMap<String, Object> param = Http.getParams();
        ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
        param.put("jobId", jobId);
        Call<BaseRes> call = api.job_userList_affirm(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        // Success closes the screen and returns to whatever launched it; a
                        // non-zero code only shows the server message.
                        t("操作成功");
                        finish();
                    } else {
                        t(body.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {
            }
        }, "正在操作");
    }

    /**
     * 通知出工
     *
     * @param jobId
     */
    private void btn_notice_work(String jobId) {
        HashMap<String, Object> param = Http.getParams();
        ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
        param.put("jobId", jobId);
        Call<BaseRes> call = api.job_userRemind_posts(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        // Unlike confirm, success only shows a toast, and the screen stays open
                        // for further actions.
                        t("操作成功");
                    } else {
                        t(body.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {
            }
        }, "正在操作");
    }

    /**
     * Marks messageId read via MsgAPI.message_read; the result only closes the progress dialog and
     * is not shown to the user.
     */
    private void readMsg() {
        HashMap<String, Object> param = Http.getParams();
        MsgAPI api = Http.getInstance().create(MsgAPI.class);
        param.put("messageId", messageId);
        Call<BaseRes> call = api.message_read(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {
            }
        }, "");
    }
}
