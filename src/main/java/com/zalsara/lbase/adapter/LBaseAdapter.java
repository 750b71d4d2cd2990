/*
 * Generic list adapter whose subclasses render rows through the four-argument getView, which
 * receives the item and a lazily created LayoutInflater. It also keeps a keyed ViewCache of up to
 * ten views that both notifyDataSetChanged overloads empty, and it offers getWidgetView, which
 * memoizes findViewById results in the row view's tag.
 */
package com.zalsara.lbase.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsara.lbase.LBase;
import com.zalsara.lbase.cache.ViewCache;

import java.util.ArrayList;
import java.util.List;

public abstract class LBaseAdapter<T> extends BaseAdapter{

    private Context context;

    private LayoutInflater inflater;

    private List<T> datas;

    private ViewCache cache;

    /**
     * Takes its context from LBase, so LBase.init must have run before this constructor is used.
     */
    public LBaseAdapter(){
        this(LBase.getApplication().getContext());
    }

    public LBaseAdapter(Context context){
        this(context,new ArrayList<T>());
    }

    /**
     * Keeps the given list itself rather than a copy, so outside changes to it appear in the
     * adapter after notifyDataSetChanged.
     */
    public LBaseAdapter(Context context, List<T> data){
        this.context = context;
        this.datas = data;
        cache = new ViewCache();
    }

    protected Context getContext(){
        return context;
    }

    public abstract View getView(int position, View convertView, T item, LayoutInflater inflater) ;

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null when the list is null or the position is at or past the end; a negative
        // position goes straight to List.get.
        if (datas != null && datas.size() > position) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        return getView(position, convertView, item, getInflater());
    }

    public void setData(List<T> data) {
        datas = data;
    }

    public List<T> getData() {
        return datas;
    }

    public void addDataForFirst(T data) {
        datas.add(0, data);
    }

    public void addDataForFirst(List<T> data) {
        if (data != null && !data.isEmpty()) {
            // Inserting from the last element backwards keeps the batch in order: adding [a, b] to
            // [x] gives [b, x], then [a, b, x].
            for (int i = data.size() - 1; i >= 0; i--) {
                datas.add(0, data.get(i));
            }
        }
    }

    public void addDataForLast(T data) {
        datas.add(data);
    }

    public void addDataForLast(List<T> data) {
        datas.addAll(data);
    }

    public LayoutInflater getInflater(){
        if(inflater == null){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    protected void addCacheView(String key, View view){
        cache.put(key,view);
    }

    protected void delCacheView(String key){
        cache.remove(key);
    }

    protected View getCacheView(String key){
        return cache.get(key);
    }

    protected void destroyCacheView() {
        cache.removeAll();
    }

    @Override
    public void notifyDataSetChanged() {
        destroyCacheView();
        super.notifyDataSetChanged();
    }

    /**
     * Removes one key, then the overridden notifyDataSetChanged clears the whole view cache as
     * well.
     */
    public void notifyDataSetChanged(String key) {
        delCacheView(key);
        notifyDataSetChanged();
    }

    protected static <T extends View> T getWidgetView(View view, int id) {
        // The row's tag must be unused or already this SparseArray; any other tag object makes
        // this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null lookup result is stored too, so an id that is missing from the row is searched
        // again on each call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
