/*
 * Binds JobWorker records to rows showing avatar, name, phone, amount, pay state, work time and
 * job title, and dials the worker's number when the phone text is tapped. It holds the list
 * reference that SearchActivity passes in and reads items by position. setData replaces that
 * reference before the activity calls notifyDataSetChanged. Rows reuse inflated views through a
 * ViewHolder stored in the view's tag.
 */
package com.veldanex.captain.module.search.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.search.activity.SearchActivity;
import com.veldanex.captain.module.search.entity.JobWorker;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class JobSearchAdapter extends BaseAdapter {
    private List<Object> data;
    private LayoutInflater inflater;
    /**
     * Used to start the call intent from a row click.
     */
    private SearchActivity activity;

    public JobSearchAdapter(SearchActivity context, List<Object> data) {
        this.data = data;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<Object> dates) {
        this.data = dates;
    }

    @Override
    public int getCount() {
        return LList.getCount(data);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(data, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every element is cast to JobWorker, so the list must hold only JobWorker instances or
        // nulls.
        final JobWorker item = (JobWorker) getItem(position);
        ViewHolder holder;
        // A fresh row is inflated and its child views are cached in a holder; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_job_search, null);

            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_job_title = (TextView) convertView.findViewById(R.id.tv_job_title);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no item or no user, the row is returned without rebinding, so it keeps whatever the
        // inflated or recycled view already shows.
        if (item == null || item.user == null) return convertView;

        Glide.with(App.get()).load(item.user.avatar)
                .centerCrop().bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE)
                .setBorderWidth(1))
                .into(holder.iv_avatar);
        holder.tv_name.setText(item.user.name);
        // amount is a double, so 1999 shows as 19.99元 and 2000 shows as 20.0元.
        holder.tv_money.setText(item.amount / 100 + "元");
        // Only state 4 counts as paid; every other state shows as unpaid.
        if (4 == item.state)
            holder.tv_pay_state.setText("支付成功");
        else
            holder.tv_pay_state.setText("未支付");
        holder.tv_date.setText(item.job.workTimeDesc);
        holder.tv_job_title.setText(item.job.title);
        holder.tv_mobile.setText(item.user.mobile);
        // The listener is set again on each bind, so a recycled row dials the number of the item
        // now shown in it.
        holder.tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //设置action
                intent.setAction("android.intent.action.CALL");
                //设置category
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("tel:" + item.user.mobile));
                //调用startActivity方法
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_avatar;//用户头像
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_money;
        private TextView tv_pay_state;
        private TextView tv_date;
        private TextView tv_job_title;
    }
}
