/*
 * Lists the cities returned by HotelAPI.getOpenCity and hands the tapped city back to the caller
 * as the activity result. Each refresh resets index to 1 and calls loadData, whose callback fills
 * the shared data list, toggles the no-data view and calls refreshAdapter, which builds the
 * adapter and click listener on the first non-empty result and reuses them afterwards.
 */
package com.veldanex.captain.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.HotelAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.hotel.entity.City;
import com.veldanex.captain.module.main.adapter.CityAdapter;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CitySelectActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener {

    private CityAdapter adapter;
    private LinearLayout ll_no_data;
    private SwipeRefreshListView listview;
    /**
     * Only ever set to 1 here; a value of 1 makes the next result replace data rather than append
     * to it.
     */
    private int index = 1;

    /**
     * Backing list handed to CityAdapter, cleared and refilled in place.
     */
    private List<Object> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initTitle("城市切换", true);
        initView();
    }


    private void initView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        listview = (SwipeRefreshListView) findViewById(R.id.listview);
        listview.setOnPullRefreshListener(this);
        // Starts a refresh straight away so the list loads when the screen opens.
        listview.doAutoRefresh();
    }


    @Override
    public void onRefresh() {
        index = 1;
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> param = Http.getParams();
        HotelAPI api = Http.getInstance().create(HotelAPI.class);

        Call<BaseRes<ArrayList<City>>> call = api.getOpenCity(param);
        request(call, new retrofit2.Callback<BaseRes<ArrayList<City>>>() {
            @Override
            public void onResponse(Call<BaseRes<ArrayList<City>>> call, Response<BaseRes<ArrayList<City>>> response) {
                // This runs before the body check, so the dialog and refresh state end on every
                // response, including empty ones.
                dismissProgressDialog();
                listview.doComplete();
                // An empty body leaves the list as it was.
                if (response.body() == null) {
                    return;
                }
                BaseRes br = response.body();
                // Code 0 is the only success case; any other code shows br.message through t.
                if (br.code == 0) {
                    ArrayList<City> citys = (ArrayList<City>) br.data;
                    if (citys != null && citys.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);

                        // With index 1, e.g. 5 cities arriving after a list of 8, the list becomes
                        // exactly the 5 new cities.
                        if (index == 1) {
                            data.clear();
                        }
                        data.addAll(citys);
                        refreshAdapter();
                    } else {
                        // An empty or null list clears the rows and shows the no-data view.
                        data.clear();
                        // The adapter is still null if no non-empty result has arrived yet.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    CitySelectActivity.this.t(br.message);
                }
            }

            @Override
            public void onFailure(Call<BaseRes<ArrayList<City>>> call, Throwable t) {
                // A failed call only ends the refresh; rows and the no-data view stay as they
                // were.
                listview.doComplete();
            }
        }, "");
    }


    private void refreshAdapter() {

        // Later calls only hand the same list back to the adapter and redraw.
        if (adapter == null) {
            adapter = new CityAdapter(this, data);
            listview.setAdapter(adapter);

            // 选中城市后将其作为结果返回
            listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    City city = (City) adapter.getItem(position);
                    if (city != null) {
                        L.i(city.toString());

                        Intent i = new Intent();
                        // putExtra needs City to be Serializable or Parcelable; the caller gets it
                        // under the key city with RESULT_OK.
                        i.putExtra("city", city);
                        setResult(RESULT_OK, i);
                        finish();

                    }
                }
            });
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

        // Ends the refresh state again after the rows have been updated.
        listview.doComplete();
    }


}
