/*
 * Backs a photo grid in which an "add" cell and image cells share one list. Each entry's class
 * picks its cell: a PhotoAddBean gives the add button, and anything else gives a photo cell. Only
 * String entries are loaded into a photo cell as image sources. Tapping the add button fires
 * whichever of the two optional listeners were passed to the constructor, so the owner decides
 * what adding does.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.module.settlement.entity.PhotoAddBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class Photo4AdapterFeed extends BaseAdapter {
    /**
     * Held as given, so the owner edits this list and then refreshes the adapter; it may mix
     * PhotoAddBean and String entries.
     */
    private List<? extends Object> list;

    private LayoutInflater inflater;

    private Context context;

    private ViewGroup.LayoutParams params;

    private OnAddSignClickListener listenerSign;
    private OnAddApplyClickListener listenerApply;

    public Photo4AdapterFeed(Context context, List<? extends Object> list,
                         OnAddSignClickListener listenerSign,
                         OnAddApplyClickListener listenerApply
                       ) {

        this.listenerSign = listenerSign;
        this.listenerApply = listenerApply;

        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    protected int getItemType(int position) {

        // Type 0 is the add cell and 1 is a photo cell; e.g. a list [url, url, PhotoAddBean]
        // yields 1, 1, 0.
        return list.get(position) instanceof PhotoAddBean ? 0 : 1;
    }

    @Override
    public int getCount() {
        return  list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (getItemViewType(position) == 0) {
            ViewHolder holder = null;
            // A recycled view may carry the other cell's holder, so the tag's class is checked and
            // a fresh view is inflated when it does not match.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            }
            if (null == holder) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_photo_add, parent, false);
                holder.addIV = (ImageView) convertView.findViewById(R.id.iv_add);

                holder.addIV.setImageResource(R.mipmap.icon_addphoto_btn);
                convertView.setTag(holder);
            }
            // The listener is set on every bind, not only at inflation, so a reused add cell still
            // calls this adapter's listeners.
            holder.addIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Either listener may be null; when both are present both run, sign first.
                    if(listenerSign!=null){
                        listenerSign.onAddSignClickListener();
                    }

                    if(listenerApply!=null){
                        listenerApply.onAddApplyClickListener();
                    }
                }
            });
            view = convertView;
        } else if (getItemViewType(position) == 1) {
            ViewHolder2 holder2 = null;
            if (convertView != null && convertView.getTag() instanceof ViewHolder2) {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            if (null == holder2) {

                holder2 = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
                holder2.avaterSDV = (ImageView) convertView
                        .findViewById(R.id.iv_photo);

                convertView.setTag(holder2);
            }
            // Entries that are neither PhotoAddBean nor String get a photo cell but no load call.
            if (list.get(position) instanceof String) {
                // Loading through the application context ties the request to the app rather than
                // to the hosting screen's lifecycle.
                Glide.with(App.get()).load(list.get(position)).into(holder2.avaterSDV);
            }
            view = convertView;
        }
        return view;
    }

    class ViewHolder {

        ImageView addIV;
    }

    class ViewHolder2 {

        ImageView avaterSDV;
    }

    /**
     * Callbacks for a tap on the add cell; they carry no position or data.
     */
    public interface OnAddSignClickListener {
        void onAddSignClickListener();
    }

    public interface OnAddApplyClickListener {
        void onAddApplyClickListener();
    }

}
