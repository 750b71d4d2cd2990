/*
 * Shows a paged list of wallet records from UserAPI.userWallet_list in a SwipeRefreshListView
 * through WithdrawAdapter. onRefresh resets the page counter to 1 and onAutoLoad advances it, and
 * both call loadData. The loadData callback either replaces or appends rows in the data list that
 * the adapter also holds. It then uses pageInfo.hasNextPage to decide whether the auto-load
 * listener stays attached. When started with the "msg" flag, it also sends messageId to
 * MsgAPI.message_read.
 */
package com.veldanex.captain.module.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.my.adapter.WithdrawAdapter;
import com.veldanex.captain.module.my.entity.UserWalletListData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WalletDetailActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener, AdapterView.OnItemClickListener {


    private SwipeRefreshListView listview;
    private LinearLayout ll_no_data;
    private WithdrawAdapter adapter;
    /**
     * Copied from pageInfo.hasNextPage after each non-empty page; refreshAdapter attaches the
     * auto-load listener only while it is true.
     */
    private boolean hasMoreData = true;
    /**
     * Page counter starting at 1; it is never sent to the server and only decides whether the
     * offset is 0 and whether old rows are cleared.
     */
    private int index = 1;
    /**
     * The same list object is handed to WithdrawAdapter, so it is cleared or appended here and the
     * adapter is then notified.
     */
    private List<Object> data = new ArrayList<>();
    private String flag;
    private long messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra("flag");
        // messageId is 0 when the extra is absent.
        messageId = getIntent().getLongExtra("messageId", 0);
        setContentView(R.layout.activity_hotel_list);

        initTitle("钱包明细", true);
        initView();

        // The constant is on the left, so a missing flag extra (null) simply skips readMsg.
        if ("msg".equals(flag)) {
            readMsg();
        }
    }

    private void initView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        listview = (SwipeRefreshListView) findViewById(R.id.listview);
        listview.setOnPullRefreshListener(this);

        // Only the pull listener is set here; the auto-load listener is attached later by
        // refreshAdapter once a page reports more data.
        listview.doAutoRefresh();
    }

    @Override
    public void onAutoLoad() {
        // The page counter rises before the request; onFailure lowers it again so the next
        // auto-load asks for the same page.
        index++;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the callback clear the old rows before adding the new ones, so a refresh
        // replaces the list instead of appending to it.
        index = 1;
        loadData();
    }

    private void loadData() {


        HashMap<String, Object> param = Http.getParams();

        UserAPI api = Http.getInstance().create(UserAPI.class);

        // "offset" = rows already held (0 for the first page), as the other lists page.
        param.put("offset", index == 1 ? 0 : data.size());

        // With 20 rows already held and index at 3, the request carries offset 20; on a refresh it
        // carries 0 whatever is held.
        Call<BaseRes<UserWalletListData>> call = api.userWallet_list(param);

        request(call, new retrofit2.Callback<BaseRes<UserWalletListData>>() {
            @Override
            public void onResponse(Call<BaseRes<UserWalletListData>> call, Response<BaseRes<UserWalletListData>> response) {
                dismissProgressDialog();
                // A missing body only stops the list indicator; the rows and the page counter stay
                // as they were.
                if (null == response.body()) {
                    listview.doComplete();
                    return;
                }

                BaseRes base = response.body();

                if (base.code == 0) {
                    // This local shadows the field, which is why the row list is reached as
                    // WalletDetailActivity.this.data below.
                    UserWalletListData data = (UserWalletListData) base.data;

                    // An empty first page clears all rows and shows the empty view; an empty later
                    // page keeps the rows already shown and stops auto-loading.
                    if (null == data || null == data.pageInfo || null == data.pageInfo.list || data.pageInfo.list.size() <= 0) {
                        listview.doComplete();
                        if (index > 1) {
                            listview.setOnAutoLoadingListener(null);
                            return;
                        }
                        WalletDetailActivity.this.data.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                        return;
                    }

                    ll_no_data.setVisibility(View.GONE);

                    // Clearing only on page 1 lets later pages append after the rows already
                    // shown.
                    if (index == 1) {
                        WalletDetailActivity.this.data.clear();
                    }

                    WalletDetailActivity.this.data.addAll(data.pageInfo.list);
                    hasMoreData = data.pageInfo.hasNextPage;

                    refreshAdapter();
                } else {
                    // A non-zero code keeps the current rows and shows the server's message
                    // through t.
                    listview.doComplete();
                    t(base.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<UserWalletListData>> call, Throwable t) {
                listview.doComplete();
                // Page 1 is never lowered, so a failed refresh still leaves index at 1.
                if (index > 1) index--;
            }
        }, "");
    }

    /**
     * Creates and binds the adapter on the first successful page, and only rebinds and notifies it
     * after that. It then attaches or detaches auto-loading according to hasMoreData and stops the
     * list indicator.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new WithdrawAdapter(WalletDetailActivity.this, data);
            listview.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

        listview.setOnAutoLoadingListener(hasMoreData ? this : null);
        listview.doComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    /**
     * Sends messageId to MsgAPI.message_read; apart from dismissing the progress dialog on a
     * non-null body, the reply changes nothing on screen.
     */
    private void readMsg() {
        HashMap<String, Object> param = Http.getParams();
        param.put("messageId", messageId);

        MsgAPI api = Http.getInstance().create(MsgAPI.class);
        Call<BaseRes> call = api.message_read(param);

        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (null == response.body()) return;

                BaseRes base = response.body();

                if (base.code == 0) {

                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "");
    }
}
