/*
 * A tab page that loads one status of job share records from the server, page by page, into a
 * pull-to-refresh list. The type given to getInstance selects the tab title, is sent as the
 * request's status, and is copied into the adapter. onRefresh resets the page to 1 and onAutoLoad
 * advances it; both call loaddate, whose callback either replaces or extends the shared data list
 * and rebinds the adapter, or shows a placeholder inflated from a ViewStub when the first page is
 * empty. The list view is only found in onViewCreated, so onDisplay, doRefresh and the response
 * handling need the view to have been created first.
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

public class JobShareTabPayingFragment extends BaseJobShareTabFragment
        implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {
    /**
     * Indexed by type in getTabView, so type has to be 0 to 3 or that lookup throws; type 1, for
     * example, gives the flag_share_paying title.
     */
    private static final int[] TITLE_ARRAY = {R.string.flag_share_applying, R.string.flag_share_paying, R.string.flag_share_payed, R.string.flag_share_cancle};


    /**
     * One value serves as the title index, the status request parameter and the adapter's type.
     */
    private int type;

    private JobShareAdapter adapter;
    private SwipeRefreshListView listView;
    private View titleView;
    /**
     * Copied from the server's hasNextPage after each non-empty page; refreshAdapter uses it to
     * attach or detach this fragment as the auto-load listener.
     */
    private boolean hasMoreData = true;
    /**
     * The same list instance is passed to the adapter when it is created, so clearing and
     * appending here change what the adapter shows.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * One-based page number sent with each request; page 1 is the one that clears the data before
     * rows are added.
     */
    private int page = 1;

    /**
     * Sets type on the field, not in arguments; the host activity saves no fragment state, so the
     * system never recreates this fragment and a new screen gets a new one from here.
     */
    public static JobShareTabPayingFragment getInstance(int type) {
        JobShareTabPayingFragment fragment = new JobShareTabPayingFragment();
        fragment.type = type;
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_job, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The only place listView is assigned; calling onDisplay, doRefresh or refreshAdapter
        // before this point dereferences null.
        listView = (SwipeRefreshListView) view.findViewById(R.id.job_tab_list);
        // Only the pull listener is set here; the auto-load listener is attached later by
        // refreshAdapter, once a page reports that more exist.
        listView.setOnPullRefreshListener(JobShareTabPayingFragment.this);
    }

    @Override
    public View getTabView() {
        // Built once and cached, so repeated calls return the same view; it is inflated with the
        // application context and no parent.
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
        page = 1;
        loaddate(type);
    }

    @Override
    public void onAutoLoad() {
        // Advanced before the request; a failed load steps it back.
        page++;
        loaddate(type);
    }


    /**
     * The first call creates the adapter and hands it the fragment; later calls pass the list
     * again and notify.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new JobShareAdapter(getActivity(), data);
            adapter.type = type;
            adapter.baseFragment = this;
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // Passing null detaches auto-loading when the last response said there is no next page.
        listView.setOnAutoLoadingListener(hasMoreData ? JobShareTabPayingFragment.this : null);
        listView.doComplete();
    }

    private void loaddate(int type) {
        L.i("loaddate 0");
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        // Example: a second auto-load on the type 1 tab sends status 1 and page 2.
        param.put("status", type);
        param.put("page", page);

        Call<BaseRes<JobRecordData>> call = api.subpackage_list(param);
        request(call, new Callback<BaseRes<JobRecordData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobRecordData>> call, Response<BaseRes<JobRecordData>> response) {
                // A response with no body, or a nonzero code, leaves the list as it was and ends
                // the indicator.
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        JobRecordData jd = (JobRecordData) body.data;
                        // An empty or missing first page clears everything and shows the
                        // placeholder; an empty later page keeps the loaded rows and stops
                        // auto-loading.
                        if (jd != null && jd.list != null && jd.list.size() > 0) {
                            if (mNoneDataView != null) {
                                mNoneDataView.setVisibility(View.GONE);
                            }
                            // Example: refreshing after three pages were loaded clears the rows of
                            // all three and keeps only the new first page.
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(jd.list);
                            hasMoreData = jd.hasNextPage;
                            refreshAdapter();
                        } else {
                            listView.doComplete();
                            if (page > 1) {
                                listView.setOnAutoLoadingListener(null);
                                return;
                            }
                            data.clear();
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();


                        }
                    } else {
                        listView.doComplete();
                        // The server's message is shown to the user and the data stays as it was.
                        t(body.message);
                    }
                } else {
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<JobRecordData>> call, Throwable throwable) {
                listView.doComplete();
                // The guard keeps a failed first-page load from taking page to 0.
                if (page > 1) page--;
            }
        }, "");

    }

    private View mNoneDataView;
    private TextView mNoneDataTextView;
    private Button mNoneDataButton;

    /**
     * 显示空数据提示View
     */
    private void showEmptyView() {
        // The placeholder is inflated only once; later calls just make it visible again.
        if (mNoneDataView == null) {
            View parentView = getView();
            // Without a view there is nowhere to inflate into, so nothing is shown and the next
            // empty response tries again.
            if (parentView == null) {
                return;
            }
            // A stub that is missing or already inflated throws here; the error is logged and
            // mNoneDataView stays null, so the inflation is retried next time.
            try {
                ViewStub stub = (ViewStub) parentView.findViewById(R.id.vs_none_data);
                mNoneDataView = stub.inflate();
                mNoneDataButton = (Button) mNoneDataView.findViewById(R.id.btn_goto);
                mNoneDataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The placeholder's button opens the job creation screen.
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
     * Lets the host trigger the same list refresh that onDisplay starts.
     */
    public void doRefresh(){
        listView.doAutoRefresh();
    }
}
