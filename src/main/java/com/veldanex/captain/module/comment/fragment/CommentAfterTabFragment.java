/*
 * Shows the workers of one job who have already been commented on, as a pull-to-refresh list in a
 * comment tab. Each time the base class displays the tab, an auto-refresh starts; onRefresh resets
 * page to 1, and loaddate posts jobId to the comment-detail call. A non-empty commentList replaces
 * the shared data list and is pushed into a lazily created adapter. An empty one clears the list
 * and reveals a lazily inflated empty view. jobId is public and is sent as it stands, 0 if never
 * set.
 */
package com.veldanex.captain.module.comment.fragment;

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
import com.veldanex.captain.module.api.CommentApi;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.comment.adapter.CommentAfterAdapter;
import com.veldanex.captain.module.comment.entity.CommentJobWorkerData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAfterTabFragment extends BaseCommentTabFragment implements
        SwipeRefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Index 1 into TITLE_ARRAY, the second title.
     */
    public static final int flag_comment_after = 1;
    private static final int[] TITLE_ARRAY = {R.string.flag_comment_pre, R.string.flag_comment_after,};
    private View titleView;
    private int type;
    private CommentAfterAdapter adapter;
    /**
     * The adapter is built over this same list, so clearing or filling it changes what the list
     * view shows once the adapter is notified.
     */
    private List<Worker> data=new ArrayList<>();

    private SwipeRefreshListView listView;
    private View mNoneDataView;
    /**
     * The shown code only ever sets this to 1, so every successful load replaces the list rather
     * than appending a page.
     */
    private int page;
    public long jobId;

    /**
     * type indexes TITLE_ARRAY, so only 0 or 1 work; any other value throws when getTabView runs.
     */
    public static CommentAfterTabFragment getInstance(int type){
        CommentAfterTabFragment fragment=new CommentAfterTabFragment();
        fragment.type=type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_comment_after,container,false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView=(SwipeRefreshListView) view.findViewById(R.id.tab_list);
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public View getTabView() {
        // Inflated once, with the application context and no parent; the same view is then
        // returned on every call.
        if(titleView==null){
            titleView=LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);
            tvText.setText(TITLE_ARRAY[type]);
            L.i("title view " + tvText.getText());
        }
        return titleView;
    }

    @Override
    protected void onDisplay() {
        // Runs each time the tab becomes visible, so returning to the tab reloads it.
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
        // Reset before loading so the success branch clears old rows first.
        page=1;
        loaddate(jobId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void loaddate(long jobId){
        // Request parameters start from Http.getParams and add only the job id.
        HashMap<String,Object> param= Http.getParams();
        CommentApi api=Http.getInstance().create(CommentApi.class);
        param.put("jobId",jobId);
        Call<BaseRes<CommentJobWorkerData>> call=api.commentDetail(param);
        request(call, new Callback<BaseRes<CommentJobWorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<CommentJobWorkerData>> call, Response<BaseRes<CommentJobWorkerData>> response) {
                dismissProgressDialog();
                if(response.body()!=null){
                    BaseRes<CommentJobWorkerData> res=response.body();
                    if(res.code==0){
                        CommentJobWorkerData jd=res.data;
                        // A null body, a non-zero code or a failed call leaves the list as it was
                        // and only ends the refresh.
                        if(jd!=null&&jd.commentList!=null&&jd.commentList.size()>0){
                            if (mNoneDataView != null) {
                                mNoneDataView.setVisibility(View.GONE);
                            }
                            // Example: 3 workers are shown and the response brings 2; page is 1,
                            // so the list ends with those 2, not 5.
                            if(page==1){
                                data.clear();
                            }
                            data.addAll(jd.commentList);
                            refreshAdapter();
                        }else {
                            // On an empty result the old rows are dropped and the adapter, if it
                            // exists, is told, so stale workers do not stay on screen.
                            data.clear();
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                            listView.doComplete();
                            showEmptyView();
                        }
                    }else {
                        listView.doComplete();
                        t(res.message);
                    }
                }else {
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<CommentJobWorkerData>> call, Throwable throwable) {
                listView.doComplete();
            }
        }, "");
    }

    /**
     * The first call creates the adapter over data and attaches it; later calls hand over the same
     * list again and notify. Either way the refresh indicator is stopped.
     */
    private void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new CommentAfterAdapter(this, data);
            listView.setAdapter(this.adapter);
        } else {
            this.adapter.setData(data);
            this.adapter.notifyDataSetChanged();
        }
        this.listView.doComplete();
    }

    private void showEmptyView() {

        // The ViewStub is inflated at most once and the result is kept, because after inflation
        // the stub is gone from the layout and a second lookup would find nothing.
        if (this.mNoneDataView == null) {
            View parentView = this.getView();
            // No view yet, or it is already destroyed: there is nothing to inflate into, so return
            // quietly.
            if (parentView == null) {
                return;
            }

            try {
                ViewStub stub = (ViewStub) parentView.findViewById(R.id.vs_none_data);
                this.mNoneDataView = stub.inflate();

            } catch (Exception e) {
                // Any inflation failure is only logged; mNoneDataView stays null, so the next
                // empty result tries again.
                L.e("JobStatusTabFragment", "init empty view error.", e);
            }
        }

        if (this.mNoneDataView != null) {
            this.mNoneDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
