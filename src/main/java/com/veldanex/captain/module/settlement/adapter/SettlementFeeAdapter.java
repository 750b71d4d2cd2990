/*
 * Shows a job's fee breakdown with one row per entry, as supplied by the fee detail activity. A
 * row with a mobile gets the entry's name, a callable number and the fee_bg background. A row
 * without one is labelled as the platform, gets no number or click action, and uses
 * fee_veldanex_bg. Every row shows worker count, work amount and the fee converted from cents to
 * yuan. Rows are recycled through a ViewHolder.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.settlement.activity.SettlementFeeDetailActivity;
import com.veldanex.captain.module.settlement.entity.SettlementJobData;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class SettlementFeeAdapter extends BaseAdapter {


    public String settlementUnit;
    public long jobId;
    public long userId;
    public int type;
    private SettlementFeeDetailActivity activity;
    private List<SettlementJobData.SalaryManagerBean> data;
    private LayoutInflater inflater;

    public SettlementFeeAdapter(SettlementFeeDetailActivity context, List<SettlementJobData.SalaryManagerBean> data) {
        super();
        this.data = data;
        this.activity = context;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * This replaces only the reference, so notifyDataSetChanged must follow for the list to
     * redraw.
     */
    public void setData(List<SettlementJobData.SalaryManagerBean> data) {
        this.data = data;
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

    /**
     * Each branch below sets the background. tvMobile text and its listener are set only when a
     * mobile exists, and cleared otherwise.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null item leaves the row unbound.
        final SettlementJobData.SalaryManagerBean item = (SettlementJobData.SalaryManagerBean) getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated once per new row. The holder kept in the tag lets recycled rows reuse their
            // looked-up views.
            convertView = inflater.inflate(R.layout.item_settlement_fee, null);
            viewHolder.llFee = (LinearLayout) convertView.findViewById(R.id.ll_fee);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.tvNumWork = (TextView) convertView.findViewById(R.id.tv_num_work);
            viewHolder.tvDegreeWork = (TextView) convertView.findViewById(R.id.tv_degree_work);
            viewHolder.tvFee = (TextView) convertView.findViewById(R.id.tv_fee);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            // An empty or null mobile marks the platform row, which clears tvMobile and its
            // listener so a recycled row neither shows nor calls an earlier worker's number.
            if(!TextUtils.isEmpty(item.mobile)){
                viewHolder.llFee.setBackground(activity.getResources().getDrawable(R.mipmap.fee_bg));
                viewHolder.tvName.setText(item.name);
                viewHolder.tvMobile.setText(item.mobile);
                // The listener is replaced on each bind and captures this item, so the tel: URI
                // always uses the current row's mobile.
                viewHolder.tvMobile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Uri data = Uri.parse("tel:" + item.mobile);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                });
            }else{
                viewHolder.tvName.setText("平台");
                viewHolder.tvMobile.setText("");
                viewHolder.tvMobile.setOnClickListener(null);
                viewHolder.llFee.setBackground(activity.getResources().getDrawable(R.mipmap.fee_veldanex_bg));
            }
            // Counts carry a trailing space. feeAmount is in cents, so 3050 shows as "30.5 ".
            viewHolder.tvNumWork.setText(item.workerNum + " ");
            viewHolder.tvDegreeWork.setText(item.workAmount + " ");
            viewHolder.tvFee.setText(item.feeAmount / 100.0 + " ");



        }

        return convertView;
    }

    /**
     * Holds one row's views so getView can rebind them without lookups.
     */
    static class ViewHolder {
        private LinearLayout llFee;
        private TextView tvName;
        private TextView tvMobile;
        private TextView tvNumWork;
        private TextView tvDegreeWork;
        private TextView tvFee;
    }
}
