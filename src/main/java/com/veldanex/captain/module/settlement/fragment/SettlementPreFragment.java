/*
 * Tab listing jobs awaiting settlement, fetched from waitingList in one request with no offset or
 * paging. onDisplay starts the list view's auto refresh whenever the base class reports the tab
 * visible. onRefresh resets page and calls loaddate, whose handler replaces the shared data list
 * with the returned jobs. When no jobs arrive, it clears the list and shows a placeholder from a
 * ViewStub. type_user must be set before the first getTabView call and the first non-empty
 * response, because both read it only once.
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
import com.veldanex.captain.module.settlement.adapter.SettlementJobPreAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementPreData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementPreFragment extends BaseSettlementManageTabFragment
      implements SwipeRefreshListView.OnPullRefreshListener,
                 AdapterView.OnItemClickListener {

  /**
   * The value 0 picks the first entry of TITLE_ARRAY and TITLE_ARRAY_PAY, so a fragment created
   * with this type shows the flag_settlement_ing or flag_pay_ing string.
   */
  public final static int flag_settlement_ing = 0;
  /**
   * Titles indexed by type; TITLE_ARRAY_PAY replaces TITLE_ARRAY when type_user is 3.
   */
  private final static int[] TITLE_ARRAY = {R.string.flag_settlement_ing, R.string.flag_settlement_ed};
  private final static int[] TITLE_ARRAY_PAY = {R.string.flag_pay_ing, R.string.flag_pay_ed};

  private SettlementJobPreAdapter adapter;

  private int type;

  private SwipeRefreshListView listView;

  /**
   * 无数据时占位图
   */
  private View mNoneDataView;

  /***
   * 初始化的显示内容。一个表
   * 新实例,实列化，初始化
   */
  public static SettlementPreFragment getInstance(int type) {
    SettlementPreFragment fragment = new SettlementPreFragment();
    // type must be 0 or 1, since getTabView indexes two-element arrays with it.
    fragment.type = type;
    return fragment;
  }

  /**
   * The value 3 selects the pay titles; the value is also copied into the adapter when the adapter
   * is created.
   */
  public int type_user;
  @Nullable
  @Override
  /** 装载布局
   * Inflate the layout for this fragment
   */
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settlement_status, container, false);
  }

  @Override
  /***
   * 装载布局后调用,
   * 初始化Tab布局
   */
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // listView is first assigned here; onDisplay and the load callback rely on it, and display
    // reaches onDisplay only after onResume.
    listView = (SwipeRefreshListView) view.findViewById(R.id.settlement_tab_list);
    listView.setOnPullRefreshListener(this);
    listView.getRefreshableView().setOnItemClickListener(this);
  }

  private View titleView;

  @Override
  public View getTabView() {
    // Built only once, so later changes to type or type_user leave the existing title as it is.
    if (titleView == null) {
      titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_tab_title_base, null);
      TextView tvText = (TextView) titleView.findViewById(R.id.tv_name);

      if (type_user != 3) {
        tvText.setText(TITLE_ARRAY[type]);
      } else {
        tvText.setText(TITLE_ARRAY_PAY[type]);
      }
    }
    return titleView;
  }

  /***
   * 数据刷新规则
   */
  @Override
  protected void onDisplay() {
    //切换刷新
    listView.doAutoRefresh();
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public void destroy(){
  }

  /****************************************** 列表相关  ********************************************/

  private List<Object> data = new ArrayList<>();

  /**
   * Only onRefresh writes page, and always sets it to 0, so every non-empty response clears the
   * list and replaces it.
   */
  private int page = 0;

  @Override
  public void onRefresh() {
    // 用于判断是否第一次加载
    page = 0;
    loaddate();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }
  /*****************************************待结算数据获取**************************************/
  private void loaddate() {

    // No offset is sent; the whole pending list comes back in one response.
    HashMap<String, Object> param = Http.getParams();
    SettlementApi api = Http.getInstance().create(SettlementApi.class);

    Call<BaseRes<SettlementPreData>> call = api.waitingList(param);
    request(call, new Callback<BaseRes<SettlementPreData>>() {
      @Override
      public void onResponse(Call<BaseRes<SettlementPreData>> call, Response<BaseRes<SettlementPreData>> response) {
        // Runs before the body is checked, so it happens for every response, including error codes
        // and empty bodies.
        dismissProgressDialog();
        if (response.body() != null) {
          BaseRes res = response.body();
          if (res.code == 0) {
            SettlementPreData jd = (SettlementPreData) res.data;
            //没有list信息
            if (jd == null || jd.jobList == null || jd.jobList.size() <= 0) {
              listView.doComplete(); //关闭刷新栏
              // An empty result clears the old rows and notifies the adapter before the
              // placeholder is shown.
              data.clear();
              if (adapter != null)  //清除adapter，返回Complete
                adapter.notifyDataSetChanged();
              showEmptyView();
            } else {

              // Hides a placeholder left over from an earlier empty response.
              if (mNoneDataView != null) {
                mNoneDataView.setVisibility(View.GONE);
              }
              if (page == 0)
                data.clear(); //首页，清理列表信息。

              data.addAll(jd.jobList);
              refreshAdapter();

            }
          } else {
            // A non-zero code stops the indicator and passes the server message to t; the list
            // keeps its rows.
            listView.doComplete();
            t(res.message);
          }
        } else {
          // An empty body stops the indicator and leaves the list unchanged.
          listView.doComplete();
        }
      }

      // On failure the refresh indicator stops.
      @Override
      public void onFailure(Call<BaseRes<SettlementPreData>> call, Throwable t) {
        listView.doComplete();
      }
    }, "");

  }

  private void refreshAdapter() {
    // Created on the first non-empty response; type_user is copied only at this point, so later
    // changes do not reach the adapter.
    if (adapter == null) {
      adapter = new SettlementJobPreAdapter(this, data);
      adapter.type_user=type_user;
      listView.setAdapter(adapter);
      listView.getRefreshableView().setOnItemClickListener(this);
    } else {
      adapter.setData(data);
      adapter.notifyDataSetChanged();
    }
    // No auto-load listener is attached here, because this list is fetched whole and has no
    // further pages.
    listView.doComplete();
  }

  /**
   * 显示占位图
   */
  private void showEmptyView() {
    // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
    // empty responses.
    if (mNoneDataView == null) {
      View parentView = getView();
      // getView is null once the fragment's view is gone; the placeholder is then skipped.
      if (parentView == null) {
        return;
      }
      try {
        // If the id is absent, findViewById returns null and inflate throws; the catch leaves
        // mNoneDataView null, so no placeholder appears.
        ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.vs_none_data); //空列表有占位图
        mNoneDataView = viewStub.inflate();
      } catch (Exception e) {
        // 有些父页面整体都设置了view stub导致此id不存在
      }
    }
    if (mNoneDataView != null) {
      mNoneDataView.setVisibility(View.VISIBLE);
    }
  }


}
