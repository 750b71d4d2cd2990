/*
 * Lists the workers of one job who are waiting for settlement, lets the user tick some of them,
 * and either sends a salary change for the ticked workers or moves on to submit the payroll. Pull
 * refresh calls loaddate, which fills data and rebinds through refreshAdapter. The adapter reports
 * taps back through selectItem, which keeps each Worker's isDeleteSelected flag, mDeleteNum and
 * mSelectMap in step. The change button opens ChangeDialog, whose change callback posts the
 * selection. The confirm button fetches the payroll detail and opens SettlementJobSubmitActivity.
 */
package com.veldanex.captain.module.settlement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.ChangeDialog;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.settlement.adapter.SettlementWorkerChangeAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementJobData;
import com.veldanex.captain.module.settlement.entity.SettlementPreWorkerData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.google.gson.Gson;
import com.zalsara.lbase.orm.Log;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementChangeActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, View.OnClickListener, SettlementWorkerChangeAdapter.iSelectWork, ChangeDialog.iChangeSalary {

    private SettlementWorkerChangeAdapter adapter;
    private SwipeRefreshListView listView;
    /**
     * Only ever set to 0, so each load that returns workers replaces the list and clears the
     * selection.
     */
    private int page = 0;

    private List<Worker> data = new ArrayList<>();
    private long jobId;
    private Button btnChange;
    private Button btnConfirm;

    /**
     * Maps list position to the worker's userId for every ticked row. Because it is keyed by
     * position, it only fits the list it was built from, and it is cleared whenever page 0 reloads
     * with workers.
     */
    private HashMap<Integer, Long> mSelectMap = new HashMap<>();
    /**
     * Count of ticked rows, raised and lowered with each toggle in selectItem.
     */
    private int mDeleteNum = 0;
    private String settlementUnit;
    /**
     * Passed to the adapter when it is created; type_user is forwarded to the submit screen
     * instead.
     */
    private int type;
    public int type_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.type = getIntent().getIntExtra("type", 0);
        this.type_user = getIntent().getIntExtra("usertype", 0);
        this.jobId = getIntent().getLongExtra("jobId", 0);
        this.settlementUnit = getIntent().getStringExtra("settlementUnit");
        setContentView(R.layout.activity_settlement_change);
        initTitle("工资结算", true);
        initView();
    }

    private void initView() {
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        btnChange = (Button) findViewById(R.id.btn_change);
        btnChange.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        listView.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loaddate(jobId);
    }

    /**
     * The adapter is built once with type, listener and settlementUnit. Later loads only replace
     * its data, so those three values are not updated afterwards.
     */
    private void refreshAdapter() {
        if (null == adapter) {
            adapter = new SettlementWorkerChangeAdapter(this, data);
            adapter.type = type;
            adapter.listener = this;
            adapter.settlementUnit = settlementUnit;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    private void loaddate(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi settlementApi = Http.getInstance().create(SettlementApi.class);
        param.put("jobId", jobId);
        Call<BaseRes<SettlementPreWorkerData>> call = settlementApi.waitingDetail(param);
        request(call, new Callback<BaseRes<SettlementPreWorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<SettlementPreWorkerData>> call, Response<BaseRes<SettlementPreWorkerData>> response) {
                dismissProgressDialog();
                if (null == response.body()) {
                    listView.doComplete();
                    return;
                }
                BaseRes baseRes = response.body();
                if (0 == baseRes.code) {
                    SettlementPreWorkerData jd = (SettlementPreWorkerData) baseRes.data;
                    // An empty result only ends the refresh and keeps the current rows and
                    // selection on screen.
                    if (jd == null || jd.jobUsers == null || jd.jobUsers.size() <= 0) {
                        listView.doComplete();
                    } else {
                        // The selection is cleared together with the rows because mSelectMap is
                        // keyed by position; stale positions would point at different workers
                        // after a reload.
                        if (page == 0) {
                            data.clear();
                            mSelectMap.clear();
                            mDeleteNum = 0;
                        }
                        data.addAll(jd.jobUsers);
                        refreshAdapter();
                    }
                } else {
                    listView.doComplete();
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<SettlementPreWorkerData>> call, Throwable t) {
                L.e("onFailure");
                listView.doComplete();
            }
        }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the submit screen started in btn_confirm, and its RESULT_OK closes
        // this screen too.
        if (resultCode == RESULT_OK && 100 == requestCode) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                btn_confirm(jobId + "");
                break;
            case R.id.btn_change://修改薪资
                btn_notice_work(jobId + "");
                break;
        }
    }

    /**
     * Takes the job id as a string, built from the long field in onClick.
     */
    private void btn_confirm(String jobId) {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi settlementApi = Http.getInstance().create(SettlementApi.class);
        param.put("jobId", jobId);
        Call<BaseRes<SettlementJobData>> call = settlementApi.jobGet_payroll_detail(param);
        request(call, new Callback<BaseRes<SettlementJobData>>() {
            @Override
            public void onResponse(Call<BaseRes<SettlementJobData>> call, Response<BaseRes<SettlementJobData>> response) {
                dismissProgressDialog();
                if (null == response.body()) return;
                BaseRes baseRes = response.body();
                if (0 == baseRes.code) {
                    SettlementJobData settlementJobData = (SettlementJobData) baseRes.data;
                    // Only a non-null payroll detail opens the submit screen, but on code 0 this
                    // screen finishes either way.
                    if (settlementJobData != null) {
                        L.e("intent");
                        Intent intent = new Intent(SettlementChangeActivity.this, SettlementJobSubmitActivity.class);
                        intent.putExtra("usertype",type_user);
                        intent.putExtra("data", settlementJobData);
                        startActivityForResult(intent, 100);
                    }
                    finish();
                } else {
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<SettlementJobData>> call, Throwable t) {
                Log.e(t.toString());
            }
        }, "正在操作");
    }

    //修改薪资
    private void btn_notice_work(String jobId) {

        // Gson turns an empty list into "[]", whose length is 2, so this is the check for no
        // ticked workers.
        if (getUserIds(mSelectMap).length() == 2) {
            t("请选择联系人");
        } else {
            ChangeDialog changeDialog = new ChangeDialog(this);
            changeDialog.settlementUnit = settlementUnit;
            changeDialog.listener = this;
            changeDialog.show();
        }
    }

    /**
     * Only redraws the rows; the selection state itself lives in data and mSelectMap.
     */
    private void refreshSelectState() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the selected userIds as a JSON array; for example, {0→11, 3→42} gives [11,42].
     * HashMap iteration sets the order, so the order is not tied to list position.
     */
    public String getUserIds(HashMap mSelectMap) {
        ArrayList ids = new ArrayList<>();
        Iterator iter = mSelectMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Long val = (Long) entry.getValue();
            ids.add(val);
        }
        return new Gson().toJson(ids);
    }

    @Override
    public void selectItem(int position) {
        L.i("position " + position);
        // An empty list ignores the tap; otherwise position indexes data directly.
        if (data == null || data.size() == 0) {
            return;
        }
        // The flag decides which way the toggle goes, and the containsKey checks keep the map in
        // step with the flag without duplicates.
        if (data.get(position).isDeleteSelected) {
            mDeleteNum--;
            data.get(position).isDeleteSelected = false;
            if (mSelectMap.containsKey(position)) {
                mSelectMap.remove(position);
                L.e(getUserIds(mSelectMap));
            }
        } else {
            mDeleteNum++;
            data.get(position).isDeleteSelected = true;
            if (!mSelectMap.containsKey(position)) {
                mSelectMap.put(position, data.get(position).userId);
                L.e(getUserIds(mSelectMap));
            }
        }
        refreshSelectState();
    }

    @Override
    public void change(double salary, double work_hour, double rooms, double days, double punish, String punish_reason, double reward, String reward_reason) {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi settlementApi = Http.getInstance().create(SettlementApi.class);
        param.put("jobId", jobId);
        param.put("userIds", getUserIds(mSelectMap));
        // Yuan become integer cents, rounded, so 19.99*100 = 1998.9999… is sent as 1999.
        param.put("salary", (int) Math.round(salary * 100));
        // settlementUnit picks which dialog value becomes workTime: rooms, hours or days. Any
        // other unit sends no workTime.
        if ("10003".equals(settlementUnit)) {//房
            param.put("workTime", rooms);
        } else if ("10001".equals(settlementUnit)) {//时
            param.put("workTime", work_hour);
        } else if ("10004".equals(settlementUnit)) {//天
            param.put("workTime", days);
        }
        // Punish and reward amounts are rounded to cents like salary, so 2.5 yuan is sent as 250.
        param.put("punishSalary", (int) Math.round(punish * 100));
        param.put("rewardSalary", (int) Math.round(reward * 100));
        param.put("punishReason", punish_reason);
        param.put("rewardReason", reward_reason);
        Call<BaseRes> call = settlementApi.job_userModify_salary(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (null == response.body()) return;
                BaseRes baseRes = response.body();
                if (0 == baseRes.code) {
                    t("操作成功");
                    // The selection is cleared before onRefresh, so the next dialog needs fresh
                    // ticks; the page 0 reload also clears mDeleteNum when it returns workers.
                    mSelectMap.clear();
                    onRefresh();
                } else t(baseRes.message);
            }

            // A failure shows nothing and leaves the selection as it was, so the user can open the
            // dialog again.
            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "正在调薪");
    }
}
