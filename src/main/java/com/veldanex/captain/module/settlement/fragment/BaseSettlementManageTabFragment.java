/*
 * Base class for settlement-management tabs that funnels three visibility signals into one refresh
 * hook. onResume, onHiddenChanged with false, and setUserVisibleHint all call display. display
 * runs the subclass's onDisplay only when the fragment is resumed, not hidden and marked visible
 * to the user. A tab therefore refreshes whenever it becomes the shown one, however that happened.
 * Subclasses also supply a type number and a tab title view.
 */
package com.veldanex.captain.module.settlement.fragment;

import android.view.View;

import com.veldanex.captain.base.BaseFragment;

/**
 * 结算管理中的标签页的基类，用于减少重复代码
 */
public abstract class BaseSettlementManageTabFragment extends BaseFragment {

  /***
   * 用于ViewPager初始化
   * 给TAB赋予一个类型
   */
  public abstract int getType();

  /***
   * 用于ViewPager的onDisplay
   * 定义一些数据刷新规则，这个Fragment展示时的刷新机制
   * /影响这切换加载时，刷新的情况。
   */
  protected abstract void onDisplay();

  /**
   * 初始化Tab标题
   * 用于初始化Tab的标题栏
   */
  public abstract View getTabView();

  /***
   * 窗口隐藏状态
   * */
  protected boolean mHidden = false;

  @Override
  public void onResume() {

    super.onResume();
    display();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {  //页面隐藏状态变化
    super.onHiddenChanged(hidden);
    mHidden = hidden;

    if (!hidden) { //页面没有隐藏
      display();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    display();
  }

  protected void display() { //切换页面，判断加载情况。
    if (!isResumed()) {  //没有resume时不加载
      return;
    }
    if (isHidden() || !getUserVisibleHint()) {
      //有没有隐藏判断          或有没有这个可见的hint
      return;
    }
    onDisplay();
  }


}
