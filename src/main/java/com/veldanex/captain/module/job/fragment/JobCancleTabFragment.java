/*
 * Shows one tab of the managed job list. The state index given to getInstance picks both the tab
 * title and the state string sent with jobList_manage. Pull-to-refresh reaches onRefresh and the
 * end of the list reaches onAutoLoad; both call loaddate, whose callback replaces or appends rows
 * in data. refreshAdapter then redraws the list and decides whether auto-load stays on. An empty
 * first page shows a lazily inflated empty view whose button opens job creation.
 */
package com.veldanex.captain.module.job.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.activity.JobCreateActivity;
import com.veldanex.captain.module.job.adapter.ManageJobAdapter;
import com.veldanex.captain.module.job.entity.JobData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobCancleTabFragment extends BaseJobManageTabFragment implements
        SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener{

    /**
     * Titles indexed by type, matching getState's 0 OPEN, 1 FINISH and 2 CANCEL; a type outside 0
     * to 2 makes getTabView throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLE_ARRAY = {
            R.string.flag_apply_ing,
            R.string.flag_apply_end,
            R.string.flag_apply_cancle
    };

    private View titleView;
    private int type;
    private SwipeRefreshListView listView;
    private ManageJobAdapter adapter;
    /**
     * Taken from hasNextPage on each non-empty success; refreshAdapter reads it to keep or drop
     * the auto-load listener.
     */
    private boolean hasMoreData = true;
    /**
     * Rows collected across pages: a first page clears it before adding, later pages append, and
     * its size is the next offset.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Number of auto-loads since the last refresh; the code only tests zero against positive, to
     * pick the offset and whether to clear.
     */
    private int page = 0;

    public static final int flag_apply_cancle = 2 ;

    private Button mNoneDataButton;
    private TextView mNoneDataTextView;
    /**
     * Inflated from the vs_none_data stub the first time a first page comes back empty, then kept;
     * it is null before that, hence the checks.
     */
    private View mNoneDataView;

    public static JobCancleTabFragment getInstance(int type) {
        JobCancleTabFragment jobStatusTabFragment = new JobCancleTabFragment();
        // Set directly rather than through arguments: the host activity saves no fragment state,
        // so the system never recreates this fragment and a new screen gets a new one from here.
        jobStatusTabFragment.type = type;
        return jobStatusTabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_job_status, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeRefreshListView) view.findViewById(R.id.job_tab_list);
        // Auto-load is not wired here; refreshAdapter attaches it only after a load reports
        // another page.
        listView.setOnPullRefreshListener(this);

    }

    @Override
    public View getTabView() {
        // Inflated once with the application context and no parent, then cached and returned on
        // each call.
        if (titleView == null) {
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);
            tvText.setText(TITLE_ARRAY[type]);
        }
        return titleView;
    }

    @Override
    protected void onDisplay() {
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
        page = 0;
        loaddate(getState(type));
    }

    @Override
    public void onAutoLoad() {
        // onFailure undoes this increment if the request fails.
        page++;
        loaddate(getState(type));
    }


    private void refreshAdapter() {

        // Built on the first non-empty load and reused after that; type and this fragment are
        // handed to it before it is set on the list.
        if (adapter == null) {
            adapter = new ManageJobAdapter(getActivity(), data);
            adapter.type = type;
            adapter.baseFragment = this;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // Dropping the listener once hasMoreData is false is what stops onAutoLoad after the last
        // page.
        listView.setOnAutoLoadingListener(hasMoreData ? this : null);
        listView.doComplete();

    }


    /**
     * 加载数据
     */
    private void loaddate(String type) {
        L.i("loaddate 2");
        HashMap<String, Object> param = Http.getParams();
        final JobAPI api = Http.getInstance().create(JobAPI.class);
        param.put("state", type);
        // Offset counts rows, not pages: with 20 rows held, the first auto-load sends 20, while a
        // refresh sends 0 whatever data holds.
        param.put("offset", page == 0 ? page : data.size());
        Call<BaseRes<JobData>> call = api.jobList_manage(param);
        request(call, new Callback<BaseRes<JobData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobData>> call, Response<BaseRes<JobData>> response) {
                dismissProgressDialog();
                // Retrofit returns a null body for a non-2xx status; then only doComplete runs and
                // the rows stay.
                if (response.body() != null) {
                    BaseRes<JobData> body = response.body();
                    // Code 0 is success; any other code keeps the rows and passes body.message on.
                    if (body.code == 0) {

                        JobData jd = body.data;
                        listView.doComplete();
                        // Any null level or an empty list on the first page takes the empty
                        // branch, which clears everything; a later page keeps the loaded rows.
                        if(jd != null && jd.pageInfo != null && jd.pageInfo.list != null && jd.pageInfo.list.size() > 0) {
                            // Clearing waits for the response, so the old rows stay on screen
                            // while a refresh is in flight.
                            if (page == 0) {
                                data.clear();
                            }
                            if (mNoneDataView != null) {
                                mNoneDataView.setVisibility(View.GONE);
                            }
                            data.addAll(jd.pageInfo.list);
                            hasMoreData = jd.pageInfo.hasNextPage;
                            refreshAdapter();
                        } else if (page > 0) {
                            // Nothing after the loaded rows: stop asking for more.
                            listView.setOnAutoLoadingListener(null);
                        } else {
                            listView.doComplete();
                            data.clear();
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();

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
            public void onFailure(Call<BaseRes<JobData>> call, Throwable throwable) {
                // A failed request keeps data as it was, and a failed auto-load rolls back
                // onAutoLoad's increment.
                listView.doComplete();
                if (page > 0) {
                    page--;
                }
            }
        }, "");

    }

    /**
     * Maps the tab index to the server state; any other index yields an empty string.
     */
    private String getState(int type) {
        String state = "";
        switch (type) {
            case 0: {
                state = "OPEN";
                break;
            }
            case 1: {
                state = "FINISH";
                break;
            }
            case 2: {
                state = "CANCEL";
                break;
            }
        }
                return state;
    }

    private void showEmptyView() {
        // A ViewStub inflates only once, so the result is kept in mNoneDataView and later calls
        // just show it again.
        if (mNoneDataView == null) {
            View parentView = getView();
            if (parentView == null) {
                return;
            }
            try {
                ViewStub stub = (ViewStub) parentView.findViewById(R.id.vs_none_data);
                mNoneDataView = stub.inflate();

                mNoneDataButton = (Button)mNoneDataView.findViewById(R.id.btn_goto);
                mNoneDataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),JobCreateActivity.class));
                    }
                });
                mNoneDataTextView = (TextView)mNoneDataView.findViewById(R.id.tv_tips);


            } catch (Exception e) {
                L.e("JobStatusTabFragment", "init empty view error." , e);
            }
        }

        if (mNoneDataView != null) {
            mNoneDataView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lets the host force a reload; listView is assigned in onViewCreated, so this must not run
     * before that.
     */
    public void doRefresh() {
        listView.doAutoRefresh();
    }

}
