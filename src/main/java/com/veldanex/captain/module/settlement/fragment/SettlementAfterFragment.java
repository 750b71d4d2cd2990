/*
 * Tab listing settled jobs, loaded page by page from the server, with pull-to-refresh and
 * auto-load at the end of the list. onRefresh and onAutoLoad set the page counter and call
 * loaddate, or loaddate_out when type_user is 3. Both loaders send an offset, merge the response
 * into the shared data list and hand it to refreshAdapter. refreshAdapter keeps auto-load enabled
 * only while the server reports another page. An empty first page shows a placeholder inflated
 * from a ViewStub, and type_user must be set before the first getTabView call because the title
 * view is built once and cached.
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
import com.veldanex.captain.module.settlement.adapter.SettlementJobAfterAdapter;
import com.veldanex.captain.module.settlement.entity.SettlementAfterData;
import com.veldanex.captain.module.settlement.entity.SettlementAfterThirdData;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementAfterFragment extends BaseSettlementManageTabFragment
      implements SwipeRefreshListView.OnPullRefreshListener,
                 AdapterView.OnItemClickListener,
                 SwipeRefreshListView.OnAutoLoadListener {

  /**
   * 要和Adapter保持关联
   */
  public final static int flag_settlement_ed = 1; //   type参数有用
  /**
   * Tab titles indexed by type; TITLE_ARRAY_PAY is used instead when type_user is 3.
   */
  private final static int[] TITLE_ARRAY = {R.string.flag_settlement_ing, R.string.flag_settlement_ed};
  private final static int[] TITLE_ARRAY_PAY = {R.string.flag_pay_ing, R.string.flag_pay_ed};

  /**
   * swipe list View
   */
  private  SwipeRefreshListView listView;

  /***
   *  只能显示一个表标题
   * 获取当前的标题栏
   */
  private int type;


  /**
   * Created on the first non-empty response and reused afterwards; it wraps the same data list
   * this fragment fills.
   */
  private SettlementJobAfterAdapter adapter;

  /**
   * 无数据时占位图
   */
  private View mNoneDataView;

  /***
   * 初始化的显示内容。一个表
   * 新实例,实列化，初始化
   */
  public static SettlementAfterFragment getInstance(int type) {
    SettlementAfterFragment fragment = new SettlementAfterFragment();
    // type must be 0 or 1, because getTabView uses it as an index into two-element arrays.
    fragment.type = type;
    return fragment;
  }

  /**
   * Selects both the request and the title set. The value 3 picks loaddate_out and the pay titles,
   * and any other value picks loaddate and the settlement titles. It is read on every refresh and
   * load, and on the first getTabView call.
   */
  public int type_user;//设置有无薪资(第三方无薪资)

  @Nullable
  @Override
  /** 装载布局
   * Inflate the layout for this fragment
   */
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false, so the fragment framework attaches the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_settlement_status, container, false);
  }

  @Override
  /***
   * 装载布局后调用,
   * 初始化Tab布局
   */
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // listView is first assigned here; onDisplay and the load callbacks rely on it, and display
    // only reaches onDisplay after onResume, which comes after view creation.
    listView = (SwipeRefreshListView) view.findViewById(R.id.settlement_tab_list);
    listView.setOnPullRefreshListener(this);
    listView.getRefreshableView().setOnItemClickListener(this);

  }

  private View titleView;

  @Override
  public View getTabView() {
    // Built only once, so later changes to type or type_user do not change an existing title.
    if (titleView == null) {
      // Inflated with the application context and no parent, so the title view does not depend on
      // this fragment's own view.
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

  @Override
  //刷新
  protected void onDisplay() {
    listView.doAutoRefresh();
  }

  @Override
  //页面类型
  public int getType() {
    return type;
  }

  @Override
  public void destroy(){
    listView.doAutoRefresh();
  }


  /****************************************** 列表相关  ********************************************/


  private List<Object> data = new ArrayList<>();
  /**
   * Last hasNextPage value from the server; refreshAdapter enables auto-load only while it is
   * true.
   */
  private boolean hasMoreData = true;

  /**
   * The value 0 means the first page; onAutoLoad increments it and a failed request rolls it back.
   * Only zero versus non-zero reaches the request, because a later page's offset is the current
   * row count.
   */
  private int page = 0;

  @Override
  public void onRefresh() {
    // 用于判断是否第一次加载
    page = 0;
    if (type_user != 3) {
      loaddate();
    } else {
      loaddate_out();
    }
  }

  @Override
  public void onAutoLoad() {
    // Incremented before the request, so the response handler treats the result as a later page
    // and appends rather than replaces.
    page++;
    // 用于判断已加载数据
    if (type_user != 3) {
      loaddate();
    } else {
      loaddate_out();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  /*****************************************结算后数据获取_stay_last_new**************************************/
  private void loaddate() {
    HashMap<String, Object> param = Http.getParams();
    SettlementApi api = Http.getInstance().create(SettlementApi.class);
    // The settled list is requested with filter set to the string false; loaddate_out sends no
    // filter key.
    param.put("filter", "false");
    // Offset 0 for the first page, otherwise the number of rows already held; for example, after
    // two pages of 20 rows the next request sends offset 40.
    param.put("offset", page == 0 ? page : data.size());

    Call<BaseRes<SettlementAfterData>> call = api.submitList(param);
    request(call, new Callback<BaseRes<SettlementAfterData>>() {
      @Override
      public void onResponse(Call<BaseRes<SettlementAfterData>> call, Response<BaseRes<SettlementAfterData>> response) {
        // dismissProgressDialog runs before the body is checked, so it runs for every response,
        // including error codes and empty bodies.
        dismissProgressDialog();
        if (response.body() != null) {
          BaseRes res = response.body();
          if (res.code == 0) {
            // res is a raw BaseRes, so data is cast back to the expected response type.
            SettlementAfterData jd = (SettlementAfterData) res.data;

            //有list信息和能加载数据
            if (jd == null || jd.pageInfo == null || jd.pageInfo.list == null || jd.pageInfo.list.size() <= 0) {

              listView.doComplete(); //关闭刷新栏
              if (page > 0) {
                // An empty later page keeps the loaded rows and stops asking for more.
                listView.setOnAutoLoadingListener(null);
                return;
              }
              // An empty first page clears the old rows and notifies the adapter before the
              // placeholder appears, so earlier results disappear from the list.
              data.clear();
              if (adapter != null)  //清除adapter，返回Complete
                adapter.notifyDataSetChanged();
              showEmptyView();
            } else {
              if (mNoneDataView != null) {
                mNoneDataView.setVisibility(View.GONE);
              }
              if (page == 0)
                data.clear(); //首页，清理列表信息。

              // Stored before refreshAdapter, which reads it to decide whether the auto-load
              // listener stays attached.
              hasMoreData = jd.pageInfo.hasNextPage;
              data.addAll(jd.pageInfo.list);
              refreshAdapter();
            }

          } else {
            // A non-zero code stops the indicator and passes the server message to t; the list
            // keeps its rows.
            listView.doComplete();
            t(res.message);
          }
        } else {
          // An empty body only stops the indicator and leaves the list as it was.
          listView.doComplete();
        }
      }

      // On failure the refresh indicator stops and a later page is asked for again next time.
      @Override
      public void onFailure(Call<BaseRes<SettlementAfterData>> call, Throwable t) {
        listView.doComplete();
        if (page > 0) page--;
      }
    }, "");

  }

  /**
   * 第三方
   */
  private void loaddate_out() {
    // Same flow as loaddate, but through submitPay_list and its own response type, with no filter
    // key.
    HashMap<String, Object> param = Http.getParams();
    SettlementApi api = Http.getInstance().create(SettlementApi.class);
    // Same offset rule as loaddate: 0 on the first page, otherwise the current row count.
    param.put("offset", page == 0 ? page : data.size());

    Call<BaseRes<SettlementAfterThirdData>> call = api.submitPay_list(param);
    request(call, new Callback<BaseRes<SettlementAfterThirdData>>() {
      @Override
      public void onResponse(Call<BaseRes<SettlementAfterThirdData>> call, Response<BaseRes<SettlementAfterThirdData>> response) {
        dismissProgressDialog();
        if (response.body() != null) {
          BaseRes res = response.body();
          if (res.code == 0) {
            SettlementAfterThirdData jd = (SettlementAfterThirdData) res.data;

            //有list信息和能加载数据
            if (jd == null || jd.pageInfo == null || jd.pageInfo.list == null || jd.pageInfo.list.size() <= 0) {

              listView.doComplete(); //关闭刷新栏
              if (page > 0) {
                // An empty later page keeps the loaded rows and stops asking for more.
                listView.setOnAutoLoadingListener(null);
                return;
              }
              data.clear();
              if (adapter != null)  //清除adapter，返回Complete
                adapter.notifyDataSetChanged();
              showEmptyView();
            } else {
              if (mNoneDataView != null) {
                mNoneDataView.setVisibility(View.GONE);
              }
              if (page == 0)
                data.clear(); //首页，清理列表信息。

              data.addAll(jd.pageInfo.list);
              hasMoreData = jd.pageInfo.hasNextPage;
              refreshAdapter();
            }
          } else {
            listView.doComplete();
            t(res.message);
          }

        } else {
          listView.doComplete();
        }
      }

      @Override
      public void onFailure(Call<BaseRes<SettlementAfterThirdData>> call, Throwable t) {
        listView.doComplete();
        // Rolls back the increment from onAutoLoad, so the next auto-load sends the same offset
        // again.
        if (page > 0) page--;
      }
    }, "");


  }

  /**
   * 把列表数据交给adapter
   */
  private void refreshAdapter() {
    // The adapter is built once around the data list itself; later calls pass that same list to
    // setData and notify the change.
    if (adapter == null) {
      adapter = new SettlementJobAfterAdapter(this, data);
      listView.setAdapter(adapter);
      listView.getRefreshableView().setOnItemClickListener(this);
    } else {
      adapter.setData(data);
      adapter.notifyDataSetChanged();
    }
    // Auto-load stays on only while the server reported another page; passing null removes the
    // listener, so the list stops asking.
    listView.setOnAutoLoadingListener(hasMoreData ? this : null);
    // Stops the refresh indicator after both a pull refresh and an auto-load.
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
      // getView is null once the fragment's view is gone, for example when a response arrives
      // after the view was destroyed; in that case nothing is shown.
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
