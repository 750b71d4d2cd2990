/*
 * Shows the workers of one job who are still waiting for a comment, as a pull-to-refresh list with
 * a confirm button. Loading works as in the other tab but reads waitCommentList, and the button is
 * hidden whenever that list comes back empty. Pressing the button opens a CommentDialog with this
 * fragment as its listener. Its comment callback sends the chosen score for every listed worker in
 * one commentAdd request and reloads on success. jobId is public and is sent as it stands, 0 if
 * never set.
 */
package com.veldanex.captain.module.comment.fragment;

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
import com.veldanex.captain.common.dialog.CommentDialog;
import com.veldanex.captain.module.api.CommentApi;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.comment.adapter.CommentPreAdapter;
import com.veldanex.captain.module.comment.entity.CommentJobWorkerData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentPreTabFragment extends BaseCommentTabFragment implements
        SwipeRefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, CommentDialog.iCommentListener {

    /**
     * Index 0 into TITLE_ARRAY, the first title.
     */
    public static final int flag_comment_pre = 0;
    private static final int[] TITLE_ARRAY = {R.string.flag_comment_pre, R.string.flag_comment_after,};
    private View titleView;
    private int type;
    private CommentPreAdapter adapter;
    /**
     * Shared with the adapter; comment reads the workers back through the adapter rather than from
     * this list.
     */
    private List<Worker> data = new ArrayList<>();
    private SwipeRefreshListView listView;
    private View mNoneDataView;
    private Button btnWorkConfirm;
    private int page;

    public long jobId;

    /**
     * type indexes TITLE_ARRAY, so only 0 or 1 work; any other value throws when getTabView runs.
     */
    public static CommentPreTabFragment getInstance(int type) {
        CommentPreTabFragment fragment = new CommentPreTabFragment();
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_pre, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeRefreshListView) view.findViewById(R.id.tab_list);
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        btnWorkConfirm = (Button) view.findViewById(R.id.btn_work_confirm);
        // The confirm button is handled in onClick, which opens the rating dialog.
        btnWorkConfirm.setOnClickListener(this);
    }

    @Override
    public View getTabView() {
        if (titleView == null) {
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
            TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);
            tvText.setText(TITLE_ARRAY[type]);
        }
        return titleView;
    }

    @Override
    protected void onDisplay() {
        // Runs each time the tab becomes visible, so returning to the tab reloads the pending
        // workers.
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
        // page 1 makes the next non-empty result replace the list instead of appending to it.
        page = 1;
        loaddate(jobId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void loaddate(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        CommentApi api = Http.getInstance().create(CommentApi.class);
        param.put("jobId", jobId);
        Call<BaseRes<CommentJobWorkerData>> call = api.commentDetail(param);
        request(call, new Callback<BaseRes<CommentJobWorkerData>>() {
            @Override
            public void onResponse(Call<BaseRes<CommentJobWorkerData>> call, Response<BaseRes<CommentJobWorkerData>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes<CommentJobWorkerData> res = response.body();
                    if (res.code == 0) {
                        CommentJobWorkerData jd = res.data;
                        // Example: 4 workers are pending and the response lists 1; the list drops
                        // to that 1 worker, and that worker is the whole set comment will rate.
                        if (jd != null && jd.waitCommentList != null && jd.waitCommentList.size() > 0) {
                            if (mNoneDataView != null) {
                                mNoneDataView.setVisibility(View.GONE);
                                // The button is shown again only inside this check, that is once
                                // an earlier empty result has created the empty view; otherwise it
                                // keeps whatever visibility it already has.
                                btnWorkConfirm.setVisibility(View.VISIBLE);
                            }
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(jd.waitCommentList);
                            refreshAdapter();
                        } else {
                            // Empty data, null data and a null waitCommentList all end here: the
                            // refresh stops, rows are cleared, and the button is hidden so no one
                            // can rate an empty set.
                            listView.doComplete();
                            data.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();
                            btnWorkConfirm.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero code keeps the current rows and shows the server's message.
                        listView.doComplete();
                        t(res.message);
                    }
                } else {
                    // With no body, only the refresh is stopped.
                    listView.doComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseRes<CommentJobWorkerData>> call, Throwable throwable) {
                // A failed call also keeps the current rows.
                listView.doComplete();
            }
        }, "");
    }

    private void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new CommentPreAdapter(this, data);
            // jobId is copied to the adapter only when the adapter is first created.
            adapter.jobId = jobId;
            listView.setAdapter(this.adapter);
        } else {
            this.adapter.setData(data);
            this.adapter.notifyDataSetChanged();
        }
        this.listView.doComplete();
    }

    private void showEmptyView() {

        // The stub is inflated at most once and the result is kept; after inflation the stub
        // leaves the layout, so a second lookup would find nothing.
        if (this.mNoneDataView == null) {
            View parentView = this.getView();
            if (parentView == null) {
                return;
            }

            try {
                ViewStub stub = (ViewStub) parentView.findViewById(R.id.vs_none_data);
                this.mNoneDataView = stub.inflate();

            } catch (Exception e) {
                // A failure is only logged, leaving mNoneDataView null for a retry on the next
                // empty result.
                L.e("JobStatusTabFragment", "init empty view error.", e);
            }
        }

        if (this.mNoneDataView != null) {
            this.mNoneDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_work_confirm:
                CommentDialog changeDialog = new CommentDialog((BaseActivity) getActivity());
                // flag_all is set to 1 and this fragment becomes the dialog's listener, whose
                // callback is comment below.
                changeDialog.flag_all=1;
                changeDialog.listener=this;
                changeDialog.show();
                break;
        }
    }

    @Override
    public void comment(int rate, String tags, String reason) {
        // adapter is null until one successful non-empty load; until then nobody is there to rate.
        ArrayList<Worker> datas=adapter==null?null:adapter.getData();
        // Null or empty data ends here with a message and no request.
        if(datas==null||datas.size()==0){
            t("没人可评论");
            return;
        }
        ArrayList<Long> ids=new ArrayList<>();
        // Every worker in the adapter's list is rated; for example, userIds 11 and 12 give ids
        // [11, 12].
        for(int i=0;i<datas.size();i++){
            ids.add(Long.valueOf(datas.get(i).userId));
        }

        HashMap<String,Object> param=Http.getParams();
        CommentApi api=Http.getInstance().create(CommentApi.class);
        param.put("jobId",jobId);
        param.put("score",rate);
        // The id list goes out as one JSON string, e.g. "[11,12]", next to jobId and the numeric
        // score.
        param.put("userIds",new Gson().toJson(ids));
        Call<BaseRes> call=api.commentAdd(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                if (response.body() != null) {
                    BaseRes res = response.body();
                    // On success, onRefresh reloads the list from page 1 so it reflects the
                    // server's new state.
                    if (res.code == 0) {
                        t("评价成功");
                        onRefresh();
                    } else {
                        t(res.message);
                    }
                }
            }

            // A null body or a failed call shows nothing and leaves the list as it was.
            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {

            }
        }, "正在提交");
    }
}
