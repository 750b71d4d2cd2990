/*
 * Shows the workers already confirmed for one job, read from the alreadyList of the
 * job_userPerson_list response, in a pull-to-refresh list. Each time the base class finds the tab
 * on screen, onDisplay starts an auto refresh, and onRefresh resets page and calls loaddate. A
 * successful response fills the data list and hands it to the adapter. The replenish button opens
 * a two-item dialog that starts one of two entry screens with jobId. The confirm button posts
 * jobId to job_userAffirm_begin and finishes the host activity on success.
 */
package com.veldanex.captain.module.attendance.fragment;

import android.content.Intent;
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
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.MultiItemDialog;
import com.veldanex.captain.module.api.AttendanceAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.activity.RepairExistActivity;
import com.veldanex.captain.module.apply.activity.RepairNewActivity;
import com.veldanex.captain.module.attendance.adapter.WorkAfterAdapter;
import com.veldanex.captain.module.attendance.entity.AttendanceWorkerData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkAfterTabFragment extends BaseAttendanceTabFragment implements SwipeRefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private View titleView;
    private SwipeRefreshListView listView;
    private WorkAfterAdapter adapter;

    /**
     * Tab index set by getInstance; it picks the title from TITLE_ARRAY and is returned by
     * getType.
     */
    private int type;
    /**
     * Tab index of this fragment, matching position 1 of TITLE_ARRAY.
     */
    public static final int flag_work_after = 1;
    private View mNoneDataView;
    /**
     * Set by the caller before the first refresh; until then it is 0 and 0 is what gets sent.
     */
    public long jobId;
    /**
     * Assigned only in onRefresh, and only to 1, so the page == 1 branch in loaddate always clears
     * data before adding.
     */
    private int page;
    /**
     * Rows handed to WorkAfterAdapter; filled from the Worker items of alreadyList.
     */
    private List<Object> data = new ArrayList<>();
    private Button btnReplenish;
    private Button btnWorkConfirm;

    /**
     * Indexed by type: 0 gives flag_work_pre and 1 gives flag_work_after; any other type makes
     * getTabView throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLE_ARRAY = new int[]{
            R.string.flag_work_pre,
            R.string.flag_work_after,
    };

    /**
     * type should be 0 or 1, the valid indexes of TITLE_ARRAY.
     */
    public static WorkAfterTabFragment getInstance(int type) {
        WorkAfterTabFragment fragment = new WorkAfterTabFragment();
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_after, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here, before the fragment can be resumed, so onDisplay and
        // refresh callbacks always find listView set.
        listView = (SwipeRefreshListView) view.findViewById(R.id.tab_list);
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);

        btnReplenish = (Button) view.findViewById(R.id.btn_replenish);
        btnReplenish.setOnClickListener(this);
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
    public void onDisplay() {
        // Every show of the tab starts an auto refresh, so the list is reloaded each time it
        // becomes visible.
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
        // Resetting to the first page makes the response replace the current rows instead of
        // extending them.
        page = 1;
        loaddate(jobId);
    }

    private void loaddate(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        // jobId is added to the parameter map that Http.getParams returns.
        param.put("jobId", jobId);

        Call<BaseRes<AttendanceWorkerData>> call = api.job_userPerson_list(param);
        request(call, new Callback<BaseRes<AttendanceWorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<AttendanceWorkerData>> call, Response<BaseRes<AttendanceWorkerData>> response) {
                // Called before any body check, so it runs for empty and error responses alike.
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes<AttendanceWorkerData> body = response.body();
                    // With a non-zero code nothing is changed; the refresh ends and the server
                    // message is shown.
                    if (body.code == 0) {
                        AttendanceWorkerData jd = body.data;
                        // A null data object, a null list and an empty list all count as no rows
                        // and take the empty branch.
                        if (jd != null && jd.alreadyList != null && jd.alreadyList.size() > 0) {
                            // The empty view exists only after showEmptyView has inflated it,
                            // hence the null check.
                            if (mNoneDataView != null)
                                mNoneDataView.setVisibility(View.GONE);
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(jd.alreadyList);
                            refreshAdapter();
                        } else {

                            // Clearing data and notifying the adapter stops old rows from staying
                            // under the empty view; adapter is still null if no load has filled
                            // rows yet.
                            listView.doComplete();
                            data.clear();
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
                // A network or conversion failure leaves the current rows untouched and just ends
                // the refresh.
                listView.doComplete();
            }
        }, "");


    }

    /**
     * The first load that has rows creates the adapter over data and attaches it; later loads pass
     * the same list back and notify. Both paths end the refresh indicator. The host activity must
     * be a BaseActivity or the cast throws.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new WorkAfterAdapter((BaseActivity) getActivity(), this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Inflates the ViewStub on first use and caches the result, because a ViewStub can be inflated
     * only once. With no fragment view yet it returns without effect. An inflation error leaves
     * mNoneDataView null, so the next call tries again.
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
            }
        }
        if (mNoneDataView != null) {
            mNoneDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the two buttons wired in onViewCreated.
        switch (v.getId()) {
            case R.id.btn_replenish:
                btn_replenish();
                break;
            case R.id.btn_work_confirm:
                btn_work_confirm(jobId);
                break;
        }
    }

    /*
     * 弹出补录菜单，选择补录新用户或老用户
     */
    private void btn_replenish() {
        // Item order matters: the tag index read in the listener maps 0 to the new-user screen and
        // 1 to the existing-user screen.
        String[] items = new String[]{"补录银行卡用户", "补录老用户"};

        new MultiItemDialog(getActivity()).setMainTitle("补录").show(items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unboxed, so it must be an Integer index into items.
                int index = (int) v.getTag();
                switch (index) {
                    case 0:
                        L.i("补录新用户");
                        // Both screens get jobId and the same from marker; request codes 10008 and
                        // 10009 tell their results apart.
                        Intent i1 = new Intent(getActivity(), RepairNewActivity.class);
                        i1.putExtra("jobId", jobId);
                        i1.putExtra("from", "attend_after");
                        startActivityForResult(i1, 10008);
                        break;
                    case 1:
                        L.i("补录老用户");
                        Intent i2 = new Intent(getActivity(), RepairExistActivity.class);
                        i2.putExtra("jobId", jobId);
                        i2.putExtra("from", "attend_after");
                        startActivityForResult(i2, 10009);
                        break;
                }
            }
        });
    }

    /**
     * The parameter shadows the jobId field; onClick passes the field, so the same value is sent.
     */
    private void btn_work_confirm(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);
        param.put("jobId", jobId);

        Call<BaseRes> call = api.job_userAffirm_begin(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    // On success the host activity is closed, so the list is not reloaded here.
                    if (body.code == 0) {
                        t("操作成功");
                        WorkAfterTabFragment.this.getActivity().finish();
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
