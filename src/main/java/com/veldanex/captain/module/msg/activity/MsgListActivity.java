/*
 * Shows the user's messages as a paged, pull-to-refresh list and opens a screen chosen by each
 * message's type when a row is tapped. onRefresh and onAutoLoad set the shared page number and
 * call loaddate. loaddate's callback then fills or clears the shared data list and calls
 * refreshAdapter, which builds the adapter on first use and attaches the auto-load listener only
 * while hasMoreData holds. Every response and failure path ends the list's refresh indicator, and
 * a failed request undoes an auto-load page increment.
 */
package com.veldanex.captain.module.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.apply.activity.JobApplyWorkerListActivity;
import com.veldanex.captain.module.msg.adapter.MsgListAdapter;
import com.veldanex.captain.module.msg.entity.Msg;
import com.veldanex.captain.module.msg.entity.MsgListData;
import com.veldanex.captain.module.my.activity.MyWalletActivity;
import com.veldanex.captain.module.my.activity.WalletDetailActivity;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as both the pull-refresh and the auto-load listener; the auto-load role is switched on
 * and off by refreshAdapter rather than set once.
 */
public class MsgListActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {
    private SwipeRefreshListView listView;
    private MsgListAdapter adapter;
    /**
     * 1-based page sent to the server: onRefresh resets it to 1, onAutoLoad raises it, and a
     * failed request lowers it again.
     */
    private int page=1;
    /**
     * Rows shown in the list, shared between the adapter, the click handler and the response
     * callback; the click handler casts each entry to Msg.
     */
    private List<Object> data=new ArrayList<>();
    /**
     * Copied from hasNextPage on each non-empty page and read by refreshAdapter to decide whether
     * auto-loading stays on; code 4 sets it false.
     */
    private boolean hasMoreData=true;

    /**
     * Hidden when a page brings rows, shown when page 1 comes back empty or the server answers
     * code 4.
     */
    private LinearLayout ll_no_data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        initTitle("消息中心",true);
        initViews();
    }

    private void initViews() {
        listView= (SwipeRefreshListView) findViewById(R.id.listview);
        // Only pull-refresh is wired here; the auto-load listener is attached later by
        // refreshAdapter once a page with rows has arrived.
        listView.setOnPullRefreshListener(this);
        ll_no_data= (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response clear the old rows before adding new ones.
        page=1;
        loaddate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so the list is refreshed each time the
        // screen comes back to the front.
        listView.doAutoRefresh();
    }

    /**
     * Builds the adapter and its click handler the first time rows arrive; on later calls it hands
     * the current data to the existing adapter. In both cases it then sets or removes the
     * auto-load listener from hasMoreData and ends the refresh indicator.
     */
    private void refreshAdapter() {
        if (adapter==null){
            adapter=new MsgListAdapter(this,data);
            listView.setAdapter(adapter);
            //点击事件
            listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is used directly as the index into data.
                    Msg msg=(Msg) data.get(position);
                 if (msg!=null){
                     L.i("position : "+position);
                     // The type picks the target: 1 and 2 pass typeId as jobId along with
                     // messageId, 3 and 5 pass only messageId, and any other type does nothing on
                     // tap.
                     if (msg.type==1) {//报名通知  招聘者
                         Intent intent = new Intent(MsgListActivity.this, JobApplyWorkerListActivity.class);
                         intent.putExtra("jobId", msg.typeId);
                         intent.putExtra("messageId", msg.messageId);
                         intent.putExtra("flag", "msg");
                         startActivity(intent);
                     }else if (msg.type==2){
                         Intent intent=new Intent(MsgListActivity.this,SettlementDetailActivity.class);
                         intent.putExtra("jobId", msg.typeId);
                         intent.putExtra("messageId", msg.messageId);
                         intent.putExtra("flag", "msg");
                         startActivity(intent);
                     }else if (msg.type==3){
                         Intent in = new Intent(MsgListActivity.this, MyWalletActivity.class);
                         in.putExtra("flag", "msg");
                         in.putExtra("messageId", msg.messageId);
                         startActivity(in);
                     }else if (msg.type==5){
                         Intent in = new Intent(MsgListActivity.this, WalletDetailActivity.class);
                         in.putExtra("flag", "msg");
                         in.putExtra("messageId", msg.messageId);
                         startActivity(in);
                     }
                 }

                }
            });

        }else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // A null listener turns auto-loading off; a later page with hasNextPage true attaches it
        // again.
        listView.setOnAutoLoadingListener(hasMoreData?this:null);
        listView.doComplete();
    }
    /**
     * Sends the current page with the common parameters from Http.getParams through the base
     * class's request helper. The callback sorts the reply into rows, an empty page, code 4, other
     * codes, or a failed request.
     */
    private void loaddate() {
        HashMap<String, Object> hashMap = Http.getParams();
        hashMap.put("page", page);
        MsgAPI api=Http.getInstance().create(MsgAPI.class);
        Call<BaseRes<MsgListData>> call = api.message_list(hashMap);
        request(call, new retrofit2.Callback<BaseRes<MsgListData>>() {
            @Override
            public void onResponse(Call<BaseRes<MsgListData>> call, Response<BaseRes<MsgListData>> response) {
                dismissProgressDialog();
                // An empty body leaves the list as it was and only ends the indicator.
                if (response.body()==null) {
                    listView.doComplete();
                    return;
                }
                BaseRes<MsgListData> baseRes=response.body();
                if (baseRes.code==0){
                    MsgListData msgListData=baseRes.data;
                    // A code 0 reply with a missing or empty list ends the indicator: on page 1 it
                    // empties the list and shows the no-data view, on a later page it keeps the
                    // rows and stops auto-loading.
                    if (msgListData!=null&&msgListData.list!=null&&msgListData.list.size()>0){
                        ll_no_data.setVisibility(View.GONE);
                        // Only page 1 replaces the rows, and later pages append: with 10 rows
                        // shown, a 10-row page 2 leaves 20.
                        if (page==1) data.clear();
                        // Set before refreshAdapter runs, because that method reads it to decide
                        // on auto-loading.
                        hasMoreData=msgListData.hasNextPage;
                        data.addAll(msgListData.list);
                        refreshAdapter();
                    } else {
                        listView.doComplete();
                        if (page == 1) {
                            data.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            // An empty later page keeps the rows shown so far and stops further
                            // auto-loading.
                            listView.setOnAutoLoadingListener(null);
                        }
                    }
                }else if (baseRes.code == 4) {// list数据为空
                    // Code 4 clears every row and shows the no-data view whatever the page.
                    hasMoreData = false;
                    listView.doComplete();
                    data.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    // Other codes keep the current rows and show the server's message.
                    listView.doComplete();
                    t(baseRes.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<MsgListData>> call, Throwable t) {
                listView.doComplete();
                // Undoes onAutoLoad's increment so the next auto-load asks for the same page
                // again: a failed page 3 sets page back to 2, and the next auto-load requests 3.
                // Page 1 is never lowered.
                if (page > 1) page--;
            }
        }, "");
    }

    @Override
    public void onAutoLoad() {
        // The page is raised before the request and lowered again if the request fails.
        page++;
        loaddate();
    }

}
