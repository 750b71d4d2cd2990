/*
 * Shows the workers still waiting for confirmation on one job, read from the waitList of the
 * job_userPerson_list response, and lets the user select rows. Each time the base class finds the
 * tab on screen, onDisplay starts an auto refresh; onRefresh resets page, and loaddate replaces
 * data and clears the selection. Taps toggle a row's isDeleteSelected flag and its entry in
 * mSelectMap. The two buttons send the selected userIds as a JSON array, with SIGN_IN or
 * NOT_SIGN_IN, to job_userList_todo. A success clears the selection and calls display() again.
 */
package com.veldanex.captain.module.attendance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.AttendanceAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.attendance.adapter.WorkPreAdapter;
import com.veldanex.captain.module.attendance.entity.AttendanceWorkerData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkPreTabFragment extends BaseAttendanceTabFragment implements SwipeRefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private View titleView;
    private SwipeRefreshListView listView;
    private WorkPreAdapter adapter;
    private Button btnWorkNot;
    private Button btnWorkConfirm;

    /**
     * Tab index set by getInstance; it picks the title from TITLE_ARRAY.
     */
    private int type;

    /**
     * Tab index of this fragment, matching position 0 of TITLE_ARRAY.
     */
    public static final int flag_work_pre = 0;
    private View mNoneDataView;
    public long jobId;
    /**
     * Set only to 1, in onRefresh, so every successful load replaces the rows and the selection.
     */
    private int page;
    /**
     * Worker rows shared with WorkPreAdapter; each row's isDeleteSelected flag marks it as
     * selected.
     */
    private List<Worker> data = new ArrayList<>();

    /**
     * type 0 or 1 picks the title; any other value makes getTabView throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLE_ARRAY = new int[]{
        R.string.flag_work_pre,
        R.string.flag_work_after,
    };

    public static WorkPreTabFragment getInstance(int type){
        WorkPreTabFragment fragment = new WorkPreTabFragment();
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_pre, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeRefreshListView) view.findViewById(R.id.tab_list);
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);

        btnWorkNot = (Button) view.findViewById(R.id.btn_work_not);
        btnWorkNot.setOnClickListener(this);
        btnWorkConfirm = (Button) view.findViewById(R.id.btn_work_confirm);
        btnWorkConfirm.setOnClickListener(this);
    }

    @Override
    public View getTabView() {
        // Inflated once and cached, so repeated calls return the same view.
        if (titleView == null) {
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);
            tvText.setText(TITLE_ARRAY[type]);
        }
        return titleView;
    }

    @Override
    protected void onDisplay() {
        // Every show of the tab starts an auto refresh of the waiting list.
        listView.doAutoRefresh();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onRefresh() {
        page = 1;
        loaddate(jobId);
    }


    /**
     * Tapping a row toggles its selection. The Worker flag drives the adapter's display, and
     * mSelectMap, keyed by list position, holds the userIds that are sent. A reload empties it, as
     * it unselects the rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores taps when no rows are loaded; position is used directly as an index into data.
        if (data == null || data.size() == 0) {
            return;
        }
        // Example: tapping rows 2 and 5 leaves keys 2 and 5 mapped to those rows' userIds; tapping
        // row 2 again clears its flag and removes key 2.
        if(data.get(position).isDeleteSelected){
            mDeleteNum--;
            data.get(position).isDeleteSelected = false;
            if (mSelectMap.containsKey(position)) {
                mSelectMap.remove(position);
                L.e(getUserIds(mSelectMap));
            }
        }else{
            mDeleteNum++;
            data.get(position).isDeleteSelected = true;
            if (!mSelectMap.containsKey(position)) {
                mSelectMap.put(position, data.get(position).userId);
                L.e(getUserIds(mSelectMap));
            }
        }
        refreshSelectState();
    }
    /**
     * Running count of selected rows, changed only in onItemClick.
     */
    private int mDeleteNum = 0;
    /**
     * Raw map from list position (a boxed Integer) to that row's userId; getUserIds casts every
     * value to Long.
     */
    private HashMap mSelectMap = new HashMap();
    /**
     * Only notifies the adapter so rows redraw with their new flags; adapter is non-null here
     * because rows exist only after refreshAdapter has run.
     */
    private void refreshSelectState(){
        adapter.notifyDataSetChanged();
    }
    private void loaddate(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        param.put("jobId", jobId);

        Call<BaseRes<AttendanceWorkerData>> call = api.job_userPerson_list(param);
        request(call, new Callback<BaseRes<AttendanceWorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<AttendanceWorkerData>> call, Response<BaseRes<AttendanceWorkerData>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes<AttendanceWorkerData> body = response.body();
                    if (body.code == 0) {
                        AttendanceWorkerData jd = body.data;
                        // Null data, a null list and an empty list all take the empty branch
                        // below.
                        if (jd != null && jd.waitList != null && jd.waitList.size() > 0) {
                            if (mNoneDataView != null)
                                mNoneDataView.setVisibility(View.GONE);
                            // Rows are replaced with new Worker objects, so earlier
                            // isDeleteSelected flags do not carry over, nor does mSelectMap.
                            if (page == 1) {
                                data.clear();
                                mSelectMap.clear();
                            }
                            data.addAll(jd.waitList);
                            refreshAdapter();
                        } else {

                            // The empty path also clears the selection, so a later button press
                            // finds no ids and stops early.
                            listView.doComplete();
                            data.clear();
                            mSelectMap.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            showEmptyView();
                        }
                    } else {
                        listView.doComplete();
                        t(body.message);
                    }
                } else {
                    // With a null body, as Retrofit returns for non-2xx responses, only the
                    // refresh indicator is stopped.
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<AttendanceWorkerData>> call, Throwable throwable) {
                // A failure keeps the current rows and selection and just ends the refresh.
                listView.doComplete();
            }
        }, "");


    }

    /**
     * The first load with rows creates the adapter, attaches it and sets the row click listener
     * again; later loads hand back the same list and notify. Both end the refresh indicator.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new WorkPreAdapter(this,data);
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(this);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    /**
     * Inflates the stub once and caches it, since a ViewStub cannot be inflated twice. With no
     * fragment view it returns quietly. An inflation error is logged and leaves the field null, so
     * the next call retries.
     */
    private void showEmptyView() {
        if (mNoneDataView == null) {
            View parentView = getView();
            if (parentView == null) {
                return;
            }
            try {
                ViewStub stub = (ViewStub) parentView.findViewById(R.id.vs_none_data);
                mNoneDataView = stub.inflate();
            } catch (Exception e) {
                L.e("JobStatusTabFragment", "init empty view error.", e);
            }
        }
        if (mNoneDataView != null) {
            mNoneDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons go through btn_work_confirm and differ only in the state string sent.
        switch (v.getId()) {
            case R.id.btn_work_confirm: // 打卡确认开工
                btn_work_confirm(jobId,"SIGN_IN");
                break;
            case R.id.btn_work_not: // 选中的人标记为未签到
                btn_work_confirm(jobId,"NOT_SIGN_IN");
                break;
        }
    }

    private void btn_work_confirm(long jobId, String state) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        param.put("jobId", jobId);
        // The ids come from the selection map, not from the row flags. Example: rows with userIds
        // 11 and 40 selected give "[11,40]" or "[40,11]", since HashMap order is not fixed.
        String ids = getUserIds(mSelectMap);
        L.e("ids:"+ids);
        // "[]" 表示没有选中任何人
        if(ids.length()==2){
            t("请选择员工，再操作");
            return;
        }
        // userIds is sent as one JSON string, not as a list.
        param.put("userIds", ids);
        param.put("state", state);

        Call<BaseRes> call = api.job_userList_todo(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        t("操作成功");
                        // The selection is cleared before display(); if the tab is still resumed,
                        // shown and visible, the list reloads and page 1 replaces data.
                        mSelectMap.clear();
                        WorkPreTabFragment.this.display();
                    } else {
                        t(body.message);
                    }
                }
            }

            // A failure shows nothing and keeps the selection, so the same ids can be sent again.
            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {

            }
        }, "正在操作");
    }

    /**
     * Collects the map's values in iteration order into a list of Long and serialises it with
     * Gson. An empty map gives "[]", which btn_work_confirm rejects by its length of 2. A value
     * that is not a Long throws ClassCastException.
     */
    public String getUserIds(HashMap map) {
        ArrayList<Long> arr = new ArrayList<Long>();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Long val = (Long) entry.getValue();
            arr.add(val);
        }

        return new Gson().toJson(arr);
    }
}
