/*
 * Wraps a ListView in a SwipeRefreshLayout and reports two events: a pull-down refresh and
 * reaching the end of the list. A single loading flag covers both, so no auto-load fires until
 * doComplete clears the flag and hides the spinner. doAutoRefresh shows the spinner and runs the
 * same refresh path as a pull.
 */
package com.veldanex.captain.views.swipe.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部自动加载的列表
 */
public class SwipeRefreshListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public interface OnAutoLoadListener {
        void onAutoLoad();
    }

    /**
     * Created in code and added as the layout's child; callers reach it through
     * getRefreshableView.
     */
    private final ListView listView;
    private OnPullRefreshListener onPullRefreshListener;
    private OnAutoLoadListener onAutoLoadListener;
    /**
     * True from the start of a refresh or auto-load until doComplete; while it is set, onScroll
     * starts no auto-load.
     */
    private boolean loading;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        onPullRefreshListener = listener;
    }

    /**
     * null 时不再自动加载
     */
    public void setOnAutoLoadingListener(OnAutoLoadListener listener) {
        onAutoLoadListener = listener;
    }

    /**
     * 显示刷新状态并刷新
     */
    public void doAutoRefresh() {
        // setRefreshing(true) only shows the spinner and does not notify the refresh listener, so
        // refresh is called directly.
        setRefreshing(true);
        refresh();
    }

    /**
     * 刷新或加载结束
     */
    public void doComplete() {
        // Must follow every refresh and every auto-load; otherwise loading stays true and the list
        // never auto-loads again.
        setRefreshing(false);
        loading = false;
    }

    /**
     * Sets loading even when no pull listener is set, so the flag then stays on until doComplete.
     */
    private void refresh() {
        loading = true;
        if (onPullRefreshListener != null) {
            onPullRefreshListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * firstVisibleItem > 0 means the list must have scrolled past its first row, so a list that
     * fits on one screen never auto-loads. Example: 20 items with rows 12 to 19 visible gives 12 +
     * 8 >= 20 and loads; rows 0 to 7 of an 8-item list do not.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 列表滑动过且最后一项可见时加载下一页
        if (onAutoLoadListener != null && !loading && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so a scroll event raised during it can't start a second
            // load.
            loading = true;
            onAutoLoadListener.onAutoLoad();
        }
    }
}
