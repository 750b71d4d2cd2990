/*
 * Loads the rejected settlement list from SettlementApi.rejectList page by page and shows it in a
 * pull-to-refresh list, and it supplies a tab title view to its host. Pull refresh resets page to
 * 0 and auto-load increments it. Both then call loaddate, whose callback replaces or appends rows
 * in the shared data list and then builds or refreshes the adapter. Auto-load stays attached only
 * while the server reports a next page, and an empty first page shows an empty view inflated from
 * a ViewStub. onViewCreated must run before onDisplay, onRefresh or any response arrives, since
 * they all use listView.
 */
package com.veldanex.captain.module.settlement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.settlement.adapter.SettlementJobRejectAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementAfterData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 结算详情---未通过
 */

public class SettlementRejectFragment extends BaseSettlementManageTabFragment implements SwipeRefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener, SwipeRefreshListView.OnAutoLoadListener {
    public static final int flag_settlement_reject = 2;

    public int type_user;
    private View titleView;
    private View mNoneDataView;
    private boolean hasMoreData = true;

    private int type;

    private SwipeRefreshListView listView;
    private SettlementJobRejectAdapter adapter;
    private List<Object> data = new ArrayList<>();

    private int page = 0;

    public static SettlementRejectFragment getInstance(int type) {
        SettlementRejectFragment fragment = new SettlementRejectFragment();
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settlement_status, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeRefreshListView) view.findViewById(R.id.settlement_tab_list);
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public View getTabView() {
        // Inflated once with the application context and then reused, so repeated calls return the
        // same view.
        if (titleView == null) {
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            ((TextView) titleView.findViewById(R.id.tv_name)).setText("未通过");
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
        listView.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        // With page at 0, loaddate requests offset 0 and the response clears the old rows before
        // adding the new ones.
        page = 0;
        loaddate();
    }

    @Override
    public void onAutoLoad() {
        // page only tells the first page from later ones; the offset actually sent comes from
        // data.size().
        page++;
        loaddate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 获取数据
     */
    private void loaddate() {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        param.put("filter", "false");
        // The first page asks from offset 0 and later pages from the number of rows already held;
        // for example, with 20 rows loaded the request sends offset 20, whatever page is.
        param.put("offset", page == 0 ? page : data.size());
        Call<BaseRes<SettlementAfterData>> call = api.rejectList(param);
        request(call, new Callback<BaseRes<SettlementAfterData>>() {
            @Override
            public void onResponse(Call<BaseRes<SettlementAfterData>> call, Response<BaseRes<SettlementAfterData>> response) {
                dismissProgressDialog();
                // A null body or a nonzero code leaves the list and empty view untouched and stops
                // the spinner.
                if (response.body() != null) {
                    BaseRes<SettlementAfterData> afterDataBaseRes = response.body();
                    if (afterDataBaseRes.code == 0) {
                        SettlementAfterData result = afterDataBaseRes.data;
                        if (result != null && result.pageInfo != null && result.pageInfo.list != null && result.pageInfo.list.size() > 0) {
                            if (mNoneDataView != null) {
                                mNoneDataView.setVisibility(View.GONE);
                            }
                            if (page == 0) {
                                data.clear();
                            }
                            // refreshAdapter reads this to decide whether auto-load stays
                            // attached.
                            hasMoreData = result.pageInfo.hasNextPage;
                            data.addAll(result.pageInfo.list);
                            refreshAdapter();
                        } else if (page > 0) {
                            // An empty later page keeps the loaded rows and stops asking for more.
                            listView.setOnAutoLoadingListener(null);
                            listView.doComplete();
                        } else {
                            listView.doComplete();
                            data.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();
                        }
                    } else {
                        listView.doComplete();
                        t(afterDataBaseRes.message);
                    }
                } else {
                    listView.doComplete();
                }

            }

            @Override
            public void onFailure(Call<BaseRes<SettlementAfterData>> call, Throwable t) {
                listView.doComplete();
                // Undoing the increment lets the next auto-load ask for the same page again; for
                // example, a failed page 2 goes back to 1, and the next onAutoLoad makes it 2
                // again.
                if (page > 0) page--;
            }
        }, "");
    }

    private void refreshAdapter() {
        if (adapter == null) {
            // The adapter is created on the first response that has rows and is given the same
            // data list that loaddate fills.
            adapter = new SettlementJobRejectAdapter(this, data);
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(this);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // Auto-load is attached only here, after a page with rows arrives, and only while
        // hasMoreData is true.
        listView.setOnAutoLoadingListener(hasMoreData ? this : null);
        listView.doComplete();
    }
    /**
     * 显示空视图
     */
    private void showEmptyView() {
        // A ViewStub can be inflated only once, so the result is kept and later calls only change
        // its visibility. If the lookup or inflate throws, the field stays null and nothing is
        // shown.
        if (mNoneDataView == null) {
            View parentView = getView();
            // getView returns null when the fragment has no view, for example when a response
            // arrives after the view is torn down.
            if (parentView == null) {
                return;
            }
            try {
                ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.vs_none_data);
                mNoneDataView = viewStub.inflate();
            } catch (Exception e) {
            }
        }
        if (mNoneDataView != null) {
            mNoneDataView.setVisibility(View.VISIBLE);
        }
    }
}
