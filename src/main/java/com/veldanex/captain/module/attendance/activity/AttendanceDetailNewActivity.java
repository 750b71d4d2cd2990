/*
 * Shows the attendance list for one job and lets the user open the supplementary-entry screen,
 * open the key-input screen or confirm the work. onCreate reads jobId and type from the Intent.
 * Every onResume calls listView.doAutoRefresh, and the pull-refresh callback onRefresh resets page
 * and calls loaddate. loaddate posts jobId, refills the data list and the header count, and
 * creates WorkAfterAdapter on first use.
 */
package com.veldanex.captain.module.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.MultiItemDialog;
import com.veldanex.captain.module.api.AttendanceAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.activity.RepairExistActivity;
import com.veldanex.captain.module.apply.activity.RepairNewActivity;
import com.veldanex.captain.module.attendance.adapter.WorkAfterAdapter;
import com.veldanex.captain.module.attendance.entity.AttendanceWorkerData;
import com.veldanex.captain.views.MTextView;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceDetailNewActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, View.OnClickListener {

    private SwipeRefreshListView listView;
    private WorkAfterAdapter adapter;
    /**
     * Passed to WorkAfterAdapter and cleared and refilled in place, never replaced by a new list.
     */
    private List<Object> data = new ArrayList<>();
    public long jobId;
    /**
     * Set only to 0, in onRefresh, so each successful non-empty load clears data before appending:
     * the list is replaced, not extended.
     */
    private int page;
    private TextView tv_num;
    private Button btnReplenish;
    private Button btnWorkConfirm;
    private MTextView title_tv_btn_3;
    /**
     * Copied onto the adapter only when refreshAdapter first creates it; later responses do not
     * apply it again.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getIntent().getLongExtra("jobId", 0);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_attendance_datai_new);
        initTitle("考勤详情", true);
        initView();
    }

    private void initView() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        title_tv_btn_3 = (MTextView) findViewById(R.id.title_tv_btn_3);
        title_tv_btn_3.setVisibility(View.VISIBLE);

        title_tv_btn_3.setText("快速点名");
        title_tv_btn_3.setOnClickListener(this);

        listView = (SwipeRefreshListView) findViewById(R.id.tab_list);
        listView.setOnPullRefreshListener(this);
        btnReplenish = (Button) findViewById(R.id.btn_replenish);
        btnReplenish.setOnClickListener(this);
        btnWorkConfirm = (Button) findViewById(R.id.btn_work_confirm);
        btnWorkConfirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from the screens opened in
        // onClick triggers the auto refresh again.
        listView.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loaddate(jobId);
    }

    /**
     * 加载数据
     */
    private void loaddate(final long jobid) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        param.put("jobId", jobid);
        Call<BaseRes<AttendanceWorkerData>> call = api.job_userPerson_list(param);
        request(call, new Callback<BaseRes<AttendanceWorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<AttendanceWorkerData>> call, Response<BaseRes<AttendanceWorkerData>> response) {
                // Every response, with or without a body, starts by calling dismissProgressDialog.
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        AttendanceWorkerData jd = (AttendanceWorkerData) body.data;
                        // Only alreadyList is read from the response; a null result, a null list
                        // and an empty list all go to the else branch.
                        if (jd != null && jd.alreadyList != null && jd.alreadyList.size() > 0) {
                            if (page == 0) {
                                data.clear();
                            }
                            data.addAll(jd.alreadyList);
                            refreshAdapter();
                            // The key is jobId as a decimal string, for example "1024" for jobId
                            // 1024; btn_work_confirm removes this same key on success.
                            String code = SP.get().getString(jobId + "");
                            if (!TextUtils.isEmpty(code)) {
                                // The count is read from the adapter after refreshAdapter, and the
                                // stored value is appended only when it is non-empty.
                                tv_num.setText("共" + adapter.getCount() + "人      " + "当前密令：" + code);
                            } else {
                                tv_num.setText("共" + adapter.getCount() + "人");
                            }
                        } else {
                            // When the adapter is still null, only the local list is cleared and
                            // the count shows 0.
                            listView.doComplete();
                            data.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            tv_num.setText("共0人");
                        }

                    } else {
                        // On a non-zero code the refresh is completed and body.message is passed
                        // to t, while the rows already shown stay as they were.
                        listView.doComplete();
                        t(body.message);
                    }
                } else {
                    // A missing body only completes the refresh and leaves the rows and the count
                    // unchanged.
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<AttendanceWorkerData>> call, Throwable throwable) {
                listView.doComplete();
            }
        }, "");
    }

    /**
     * The first call creates WorkAfterAdapter with the data list and type before attaching it.
     * Later calls pass the same list back and notify the adapter. Both paths end with doComplete,
     * which the success branch of loaddate relies on instead of calling it itself.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new WorkAfterAdapter(this, data);
            adapter.type = type;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes straight to RepairExistActivity with from set to attend_after and request code
            // 10009; startActivityForResult lets a result come back to this activity.
            case R.id.btn_replenish:
                //补录
                L.i("补录老用户");
                Intent i2 = new Intent(this, RepairExistActivity.class);
                i2.putExtra("jobId", jobId);
                i2.putExtra("from", "attend_after");
                startActivityForResult(i2, 10009);
                break;
            case R.id.btn_work_confirm:
                //工作确认
                btn_work_confirm(jobId);
                break;
            // The key-input screen is started without a request code, so no result comes back; the
            // next onResume calls doAutoRefresh again.
            case R.id.title_tv_btn_3:
                Intent intent = new Intent(this, InputKeyActivity.class);
                intent.putExtra("jobId", jobId);
                startActivity(intent);
                break;
        }
    }

    private void btn_replenish() {
        String[] items = {"补录新用户", "补录老用户"};
        new MultiItemDialog(this).setMainTitle("补录")
                .show(items, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        switch (index) {
                            case 0:
                                L.i("补录新用户");
                                Intent i1 = new Intent(AttendanceDetailNewActivity.this, RepairNewActivity.class);
                                i1.putExtra("jobId", jobId);
                                i1.putExtra("from", "attend_after");
                                startActivityForResult(i1, 10008);
                                break;
                            case 1:
                                L.i("补录老用户");
                                Intent i2 = new Intent(AttendanceDetailNewActivity.this, RepairExistActivity.class);
                                i2.putExtra("jobId", jobId);
                                i2.putExtra("from", "attend_after");
                                startActivityForResult(i2, 10009);
                                break;
                        }
                    }
                });
    }

    /**
     * Posts jobId to job_userAffirm_begin. On code 0 the SP value stored under the jobId key is
     * removed and the activity finishes. On a non-zero code body.message is passed to t and the
     * screen stays open.
     */
    private void btn_work_confirm(final long jobid) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        param.put("jobId", jobid);
        Call<BaseRes> call = api.job_userAffirm_begin(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        SP.get().remove(jobId + "");
                        t("操作成功");
                        AttendanceDetailNewActivity.this.finish();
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

}
