/*
 * Shows the current user's customer list with pull to refresh. The automatic refresh leads to
 * onRefresh, which resets the page index and runs loadData. Its callback refills the shared data
 * list, then either shows the empty view or passes the list to the adapter through refreshAdapter.
 * Every outcome ends the list's refresh state with doComplete.
 */
package com.veldanex.captain.module.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.HotelAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.hotel.adapter.HotelAdapter;
import com.veldanex.captain.module.hotel.entity.HotelData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotelListActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener{
    private SwipeRefreshListView listview;
    private HotelAdapter adapter;
    private LinearLayout ll_no_data;

    /**
     * Page counter. onRefresh sets it to 1, and at 1 the rows are cleared before new ones are
     * added, so each load replaces the list rather than extending it.
     */
    private int index = 1;

    /**
     * Rows shown by the list. The same list object goes to the adapter when it is created and
     * through setData, and it is cleared and refilled in place.
     */
    private List<Object> data = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);
        initTitle("客户管理", true);

        initView();
    }


    private void initView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        listview = (SwipeRefreshListView) findViewById(R.id.listview);
        // The listener is set before the automatic refresh starts, so that refresh can reach
        // onRefresh.
        listview.setOnPullRefreshListener(this);
        listview.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        index = 1;
        loadData();
    }

    private void loadData(){
        HashMap<String, Object> param = Http.getParams();
        HotelAPI api = Http.getInstance().create(HotelAPI.class);
        // The common parameters from Http.getParams are extended with the current user id.
        param.put("uid", UserManager.getUID());
        Call<BaseRes<HotelData>> call = api.getHotelList(param);
        request(call, new Callback<BaseRes<HotelData>>() {
            @Override
            public void onResponse(Call<BaseRes<HotelData>> call, Response<BaseRes<HotelData>> response) {
                // Runs on every response, including ones with a null body, which otherwise only
                // end the refresh.
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes res = response.body();
                    // A code of 0 marks success; any other code ends the refresh and shows the
                    // server message instead.
                    if (res.code == 0) {
                        HotelData hd = (HotelData) res.data;
                        // A missing payload, a missing list and an empty list are all treated the
                        // same, as no data.
                        if(hd == null || hd.customers == null || hd.customers.size() <= 0){
                            // Clearing and notifying removes rows left from an earlier load. The
                            // adapter is still null if no load has yet returned rows.
                            data.clear();

                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }

                            ll_no_data.setVisibility(View.VISIBLE);
                            // Returns before refreshAdapter, so the refresh is ended here.
                            listview.doComplete();
                            return;
                        }

                        ll_no_data.setVisibility(View.GONE);

                        if(index == 1){
                            data.clear();
                        }

                        data.addAll(hd.customers);

                        refreshAdapter();
                    } else {
                        listview.doComplete();
                        t(res.message);
                    }
                } else {
                    listview.doComplete();
                }
            }

            // A failure keeps the rows as they were and only ends the refresh.
            @Override
            public void onFailure(Call<BaseRes<HotelData>> call, Throwable t) {
                listview.doComplete();
            }
        }, "");
    }

    private void refreshAdapter(){
        // The first load that returns rows creates the adapter and attaches it to the list; later
        // loads reuse it and only notify it of the new contents.
        if(adapter == null){
            adapter = new HotelAdapter(this, data);
            listview.setAdapter(adapter);
        }else{
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

        // Ends the refresh indicator once rows were loaded.
        listview.doComplete();
    }
}
