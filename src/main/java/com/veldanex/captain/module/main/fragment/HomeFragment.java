package com.veldanex.captain.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseFragment;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.adapter.ShareJobAdapter;
import com.veldanex.captain.module.job.entity.JobData;
import com.veldanex.captain.module.main.activity.CitySelectActivity;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 领队首页：当前城市可分享的职位
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadListener {

    private TextView tvCity;
    private LinearLayout ll_no_data;
    private SwipeRefreshListView listView;
    private ShareJobAdapter adapter;
    private List<Object> data = new ArrayList<>();
    private String cityCode;
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        listView = (SwipeRefreshListView) view.findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 由宿主Activity以101接收所选城市，再调用refresh
                getActivity().startActivityForResult(new Intent(getActivity(), CitySelectActivity.class), 101);
            }
        });
        cityCode = SP.get().getString("citycode");
        String city = SP.get().getString("city");
        tvCity.setText(TextUtils.isEmpty(city) ? "选择城市" : city);
        listView.doAutoRefresh();
    }

    /**
     * 切换城市后重新加载
     */
    public void refresh(String cityCode, String cityName) {
        this.cityCode = cityCode;
        tvCity.setText(cityName);
        listView.doAutoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onAutoLoad() {
        page++;
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> param = Http.getParams();
        if (!TextUtils.isEmpty(cityCode)) {
            param.put("cityCode", cityCode);
        }
        param.put("offset", page == 0 ? 0 : data.size());
        JobAPI api = Http.getInstance().create(JobAPI.class);
        Call<BaseRes<JobData>> call = api.jobList_share(param);
        request(call, new Callback<BaseRes<JobData>>() {
            @Override
            public void onResponse(Call<BaseRes<JobData>> call, Response<BaseRes<JobData>> response) {
                dismissProgressDialog();
                BaseRes<JobData> body = response.body();
                if (body == null || body.code != 0) {
                    listView.doComplete();
                    if (body != null) t(body.message);
                    return;
                }
                JobData jd = body.data;
                if (jd != null && jd.pageInfo != null && jd.pageInfo.list != null && jd.pageInfo.list.size() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    if (page == 0) data.clear();
                    data.addAll(jd.pageInfo.list);
                    if (adapter == null) {
                        adapter = new ShareJobAdapter(HomeFragment.this, data);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    listView.setOnAutoLoadingListener(jd.pageInfo.hasNextPage ? HomeFragment.this : null);
                } else if (page == 0) {
                    data.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                listView.doComplete();
            }

            @Override
            public void onFailure(Call<BaseRes<JobData>> call, Throwable throwable) {
                listView.doComplete();
            }
        }, "");
    }

    @Override
    public void destroy() {
    }
}
