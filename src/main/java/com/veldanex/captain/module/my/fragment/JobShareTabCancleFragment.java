/*
 * Shows one paged list of job share records filtered by the status passed to getInstance, loaded
 * through JobAPI.subpackage_list. The class itself does not pin the status. The base class calls
 * onDisplay when the tab becomes visible, and that starts a list auto-refresh. A pull refresh
 * (onRefresh) resets to page 1, while onAutoLoad moves to the next page. Both run loaddate, whose
 * response handler uses the shared page, data and hasMoreData fields to replace rows, append rows
 * or reveal the empty view.
 */
package com.veldanex.captain.module.my.fragment;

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
import com.veldanex.captain.module.job.entity.JobRecordData;
import com.veldanex.captain.module.my.adapter.JobShareAdapter;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobShareTabCancleFragment extends BaseJobShareTabFragment implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {
    private View titleView;
    private JobShareAdapter adapter;
    private SwipeRefreshListView listView;
    /**
     * Used as the "status" request value and as the index into TITLE_ARRAY, so only 0 to 3 work;
     * for example 3 selects R.string.flag_share_cancle.
     */
    private int type;
    private boolean hasMoreData = true;
    /**
     * Shared by reference with JobShareAdapter, so changes made here are what the adapter shows
     * after notifyDataSetChanged.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Starts at 1; page 1 results replace the rows, and any higher page is appended after them.
     */
    private int page = 1;
    private static final int[] TITLE_ARRAY = new int[]{
            R.string.flag_share_applying,
            R.string.flag_share_paying,
            R.string.flag_share_payed,
            R.string.flag_share_cancle,
    };
    private TextView mNoneDataTextView;
    private Button mNoneDataButton;
    private View mNoneDataView;

    /**
     * type is set on the field, not in arguments; the host activity saves no fragment state, so the
     * system never recreates this fragment and a new screen gets a new one from here.
     */
    public static JobShareTabCancleFragment getInstance(int type) {
        JobShareTabCancleFragment jobShareTabCancleFragment = new JobShareTabCancleFragment();
        jobShareTabCancleFragment.type = type;
        return jobShareTabCancleFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_job, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (com.veldanex.captain.views.swipe.listview.SwipeRefreshListView) view.findViewById(R.id.job_tab_list);
        listView.setOnPullRefreshListener(this);
    }

    @Override
    public View getTabView() {
        // Built on first request from the application context without a parent, then reused on
        // every later call.
        if (titleView == null) {
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);
            tvText.setText(TITLE_ARRAY[type]);
        }
        return titleView;
    }

    @Override
    protected void onDisplay() {
        // Safe to touch listView here because display() requires isResumed, which comes after
        // onViewCreated has set it.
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
        loaddate(type);

    }

    @Override
    public void onAutoLoad() {
        // The page number advances before the request; a failed load steps it back.
        page++;
        loaddate(type);
    }

    private void refreshAdapter() {
        // The adapter is created lazily on the first page with rows; after that the same list is
        // passed back and redrawn.
        if (adapter == null) {
            adapter = new JobShareAdapter(getActivity(), data);
            adapter.type = type;
            adapter.baseFragment = this;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // The auto-load listener stays attached only while the last non-empty page reported
        // hasNextPage.
        listView.setOnAutoLoadingListener(hasMoreData ? this : null);
        listView.doComplete();
    }

    private void loaddate(int type) {
        L.i("loaddate 0");
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        param.put("status", type);
        param.put("page", page);
        Call<BaseRes<JobRecordData>> call = api.subpackage_list(param);
        request(call, new Callback<BaseRes<JobRecordData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobRecordData>> call, Response<BaseRes<JobRecordData>> response) {
                dismissProgressDialog();
                // Each outcome ends with doComplete on the list, called directly or via
                // refreshAdapter, failures included.
                if (response.body() != null) {
                    BaseRes<JobRecordData> bean = response.body();
                    if (bean.code == 0) {
                        JobRecordData jd = bean.data;
                        if (jd != null && jd.list != null && jd.list.size() > 0) {
                            if (mNoneDataView != null) {
                                mNoneDataView.setVisibility(View.GONE);
                            }
                            // Example: refresh returns 8 rows with hasNextPage true, and the list
                            // holds 8. Page 2 then returns 8 more with hasNextPage false, giving
                            // 16 rows and auto-load detached.
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(jd.list);
                            hasMoreData = jd.hasNextPage;
                            refreshAdapter();
                        } else {
                            listView.doComplete();
                            // Rows already shown are kept when a later page comes back empty; only
                            // auto-load is switched off.
                            if (page > 1) {
                                listView.setOnAutoLoadingListener(null);
                                return;
                            }
                            data.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();
                        }
                    } else {
                        // On a nonzero code the rows stay as they were, and the page number is not
                        // stepped back as onFailure does.
                        listView.doComplete();
                        t(bean.message);
                    }
                } else {
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<JobRecordData>> call, Throwable throwable) {
                listView.doComplete();
                // Example: when page 2 fails, page returns to 1 so the next auto-load requests
                // page 2 again.
                if (page > 1) page--;
            }
        }, "");
    }

    private void showEmptyView() {
        if (mNoneDataView == null) {
            View view = getView();
            if (view == null) {
                return;
            }
            try {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_none_data);
                // The inflated view is cached because a ViewStub cannot be inflated twice. If the
                // exception came before this assignment, the next call tries the stub again.
                mNoneDataView = viewStub.inflate();
                mNoneDataButton = (Button) mNoneDataView.findViewById(R.id.btn_goto);
                mNoneDataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), JobCreateActivity.class));
                    }
                });
                mNoneDataTextView = (TextView) mNoneDataView.findViewById(R.id.tv_tips);
            } catch (Exception e) {
                L.e("JobStatusTabFragment", "init empty view error.", e);
            }
        }
        if (mNoneDataView != null) {
            mNoneDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not gated on visibility like onDisplay, and listView is null until onViewCreated, so callers
     * must wait for the view.
     */
    public void doRefresh() {
        listView.doAutoRefresh();
    }
}
