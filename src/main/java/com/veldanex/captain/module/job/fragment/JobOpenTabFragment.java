/*
 * Shows one tab of the manager's job list, filtered by a state (open, finished or cancelled) that
 * is chosen by the int type given to getInstance. A pull-to-refresh resets page to 0, and an
 * auto-load raises it. loaddate then sends the state and an offset to the job list API. For a
 * first page, the response replaces the shared data list; for later pages it is appended. A
 * ViewStub empty view is shown when the first page has no rows. The server's hasNextPage decides,
 * in refreshAdapter, whether the auto-load listener stays attached for the next page.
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

/**
 * 切换标签式Fragment
 */
public class JobOpenTabFragment extends BaseJobManageTabFragment implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {
    /**
     * Value 0 serves two roles: it is the index into TITLE_ARRAY and the case in getState that
     * sends "OPEN".
     */
    public static final int flag_apply_ing = 0;
    private View titleView;
    /**
     * Indexed by type, so its order must match getState: 0 open, 1 finished, 2 cancelled. A type
     * outside 0..2 throws ArrayIndexOutOfBoundsException in getTabView.
     */
    private static final int[] TITLE_ARRAY = {
            R.string.flag_apply_ing,
            R.string.flag_apply_end,
            R.string.flag_apply_cancle,
    };
    private ManageJobAdapter adapter;
    private SwipeRefreshListView listView;
    /**
     * Starts true and is replaced by the server's hasNextPage after each non-empty page.
     */
    private boolean hasMoreData = true;
    /**
     * The same list instance is handed to the adapter; it is cleared only when a first page
     * arrives.
     */
    private List<Object> data = new ArrayList<>();
    private View mNoneDataView;
    private Button mNoneDataButton;
    private TextView mNoneDataTextView;
    /**
     * 0 means a refresh. A positive value only marks a later load, because the offset sent is
     * data.size() and not a multiple of page.
     */
    private int page = 0;
    private int type;

    /**
     * type is set on the field, not in arguments; the host activity saves no fragment state, so the
     * system never recreates this fragment and a new screen gets a new one from here.
     */
    public static JobOpenTabFragment getInstance(int type) {
        JobOpenTabFragment f = new JobOpenTabFragment();
        f.type = type;
        return f;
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
        // Only the pull listener is set here; refreshAdapter attaches the auto-load listener once
        // a page reports more data.
        listView.setOnPullRefreshListener(this);
    }


    @Override
    public View getTabView() {
        // The tab view is inflated once with the application context, so it works whether or not
        // the fragment is attached, and the cached view is returned afterwards.
        if (titleView == null) {
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);
            tvText.setText(TITLE_ARRAY[type]);
        }
        return titleView;
    }

    @Override
    protected void onDisplay() {
        // Requests a refresh each time the tab is displayed; listView must already be set by
        // onViewCreated, or this throws.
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
        // Setting page to 0 makes loaddate send offset 0 and makes the response clear the old rows
        // before adding new ones.
        page = 0;
        loaddate(getState(type));
    }

    @Override
    public void onAutoLoad() {
        // Any positive page makes loaddate send the current row count as offset and append the
        // result; onFailure rolls this increment back.
        page ++;
        loaddate(getState(type));
    }


    /**
     * On the first non-empty page this builds the adapter over the shared data list; later calls
     * pass the list again and notify. Auto-load stays on only while hasMoreData is true, and
     * doComplete ends the running refresh or load indicator.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ManageJobAdapter(getActivity(), data);
            adapter.type = type;
            adapter.baseFragment = this;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.setOnAutoLoadingListener(hasMoreData ? JobOpenTabFragment.this : null);
        listView.doComplete();
    }



    /**
     * The parameter is the state string and shadows the type field. Example: after a first page of
     * 10 rows, an auto-load sets page to 1 and sends offset 10; a refresh always sends 0.
     */
    private void loaddate(String type) {
        L.i("loaddate 0");
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        param.put("state",type);
        param.put("offset",page == 0? page:data.size());
        Call<BaseRes<JobData>> call = api.jobList_manage(param);
        request(call, new Callback<BaseRes<JobData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobData>> call, Response<BaseRes<JobData>> response) {
                dismissProgressDialog();
                if(response.body() != null){
                    BaseRes baseRes = response.body();
                    if(baseRes.code == 0){
                        JobData jd = (JobData)baseRes.data;
                        // A page counts as usable only if every level down to the list is present
                        // and holds at least one row.
                        if(jd != null && jd.pageInfo != null && jd.pageInfo.list != null && jd.pageInfo.list.size() > 0){
                            if(mNoneDataView != null) mNoneDataView.setVisibility(View.GONE);
                            // Clearing only for page 0 is what makes a refresh replace rows while
                            // an auto-load appends to them.
                            if(page == 0) data.clear();
                            data.addAll(jd.pageInfo.list);
                            hasMoreData = jd.pageInfo.hasNextPage;
                            refreshAdapter();
                        }else if(page > 0){
                            // An empty later page keeps the loaded rows and stops asking for more.
                            listView.setOnAutoLoadingListener(null);
                            listView.doComplete();
                        }else{
                            // An empty or missing first page clears every loaded row and shows
                            // the empty view.
                            listView.doComplete();
                            data.clear();
                            if(adapter != null) adapter.notifyDataSetChanged();
                            showEmptyView();
                        }
                    }else{
                        // A non-zero code stops the indicator and passes the server message to t;
                        // data and page stay as they are.
                        listView.doComplete();
                        t(baseRes.message);
                    }

                }else{
                    // With no body, only the indicator is stopped.
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<JobData>> call, Throwable throwable) {
                listView.doComplete();
                // Undoes the increment from onAutoLoad so the next auto-load asks again from the
                // same row count; a page of 0 stays 0.
                if (page > 0) page--;
            }
        }, "");
    }

    /**
     * Turns the tab type into the server state string; any type other than 0, 1 or 2 gives an
     * empty string.
     */
    private String getState(int type) {
        String state = "";
        switch (type){
            case JobOpenTabFragment.flag_apply_ing:
                state = "OPEN";
                break;
            case 1:
                state = "FINISH";
                break;
            case 2:
                state = "CANCEL";
                break;
        }
        return state;
    }

    /**
     * The stub is inflated on the first call only and the view kept; later calls just make it
     * visible, and a non-empty first page hides it again. If the fragment has no view yet, nothing
     * is shown.
     */
    private void showEmptyView() {
        if(mNoneDataView == null) {
            View parentView = getView();
            if(parentView == null) return;
            try {
                ViewStub stub = (ViewStub)parentView.findViewById(R.id.vs_none_data);
                mNoneDataView = stub.inflate();
                mNoneDataButton = (Button)mNoneDataView.findViewById(R.id.btn_goto);
                mNoneDataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty view's button opens the job creation screen.
                        startActivity(new Intent(getActivity(),JobCreateActivity.class));
                    }
                });
                mNoneDataTextView = (TextView)mNoneDataView.findViewById(R.id.tv_tips);
            } catch (Exception e) {
                L.e("JobStatusTabFragment", "init empty view error.", e);
            }
        }
        if (mNoneDataView != null) {
            mNoneDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets other code reload this tab in the same way onDisplay does.
     */
    public void doRefresh() {
        listView.doAutoRefresh();
    }
}
