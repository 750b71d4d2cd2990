/*
 * Lists the jobs that can be commented on, in a pull-to-refresh list that loads as soon as it
 * opens. initView wires the pull-refresh listener and triggers an automatic refresh. onRefresh and
 * onAutoLoad set the page and call loaddate, and each response either fills the shared data list
 * or shows the empty view. The same data list object is handed to CommentAdapter, so clearing or
 * filling it here changes what the adapter shows once it is notified. Every response path calls
 * doComplete to end the list's loading state.
 */
package com.veldanex.captain.module.comment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.CommentApi;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.comment.adapter.CommentAdapter;
import com.veldanex.captain.module.comment.entity.CommentJobData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价管理
 */
public class CommentManageActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener{


    /**
     * Current page, starting at 1; page 1 replaces the list contents and later pages append to it.
     */
    private int page=1;
    private SwipeRefreshListView listView;
    private CommentAdapter adapter;
    /**
     * Shared by reference with the adapter, which is why refreshAdapter passes this same list back
     * through setData.
     */
    private List<Object> data=new ArrayList<>();
    private LinearLayout ll_no_data;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_manage);
        initTitle("评价", true);
        initView();

    }

    private void initView() {
        ll_no_data= (LinearLayout) findViewById(R.id.ll_no_data);
        listView= (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        listView.doAutoRefresh();
    }

    @Override
    public void onAutoLoad() {
        // The page is raised before the request is sent; a failed load lowers it again, an empty
        // one leaves it one higher.
        page++;
        loaddate();
    }

    @Override
    public void onRefresh() {
        page=1;
        loaddate();
    }

    private void refreshAdapter() {
        // The adapter is created only on the first non-empty result; until then the empty-result
        // branch has no adapter to notify.
        if (adapter == null) {
            adapter = new CommentAdapter(this, data);
            this.listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        listView.doComplete();
    }

    private void loaddate() {
        HashMap<String, Object> param = Http.getParams();
        CommentApi api = Http.getInstance().create(CommentApi.class);
        Call<BaseRes<CommentJobData>> call = api.jobComment_list(param);
        request(call, new Callback<BaseRes<CommentJobData>>() {
            @Override
            public void onResponse(Call<BaseRes<CommentJobData>> call, Response<BaseRes<CommentJobData>> response) {
                dismissProgressDialog();
                // In Retrofit a non-2xx HTTP status leaves the body null, and that case only ends
                // the loading state, with no toast.
                if (response.body() != null) {

                    BaseRes<CommentJobData> body = response.body();
                        // Any non-zero code shows the server message as a toast and leaves the
                        // rows already shown in place.
                        if (body.code == 0) {
                            CommentJobData jd = body.data;
                                if (jd != null && jd.pageInfo != null && jd.pageInfo.list != null && jd.pageInfo.list.size() > 0) {
                                    ll_no_data.setVisibility(View.GONE);

                                    // On page 1 the old rows are cleared first; on page 2 the new
                                    // rows are appended after the ones already shown.
                                    if (page == 1) {
                                        data.clear();
                                    }
                                    data.addAll(jd.pageInfo.list);
                                    refreshAdapter();

                                } else {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    // An empty or missing list clears every row whatever the
                                    // current page is.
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
            public void onFailure(Call<BaseRes<CommentJobData>> call, Throwable throwable) {
                listView.doComplete();
                // The page is never lowered below 1, so a failed first load leaves it at 1 for the
                // next refresh.
                if (page > 1) page--;
            }

        }, "");
    }
}
