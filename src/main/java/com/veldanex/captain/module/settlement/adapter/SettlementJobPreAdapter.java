/*
 * Lists jobs, one row per Job, with the job id, customer name, title, date and time range and
 * worker tips, plus a marker shown only for type 1 jobs. The fragment supplies a List<Object>
 * whose entries getView casts to Job and binds through a recycled ViewHolder. A row's button
 * starts SettlementChangeActivity from the fragment with the job's type, settlementUnit and jobId,
 * together with the adapter-wide type_user passed as usertype.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.settlement.activity.SettlementChangeActivity;
import com.veldanex.captain.module.settlement.fragment.SettlementPreFragment;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class SettlementJobPreAdapter extends BaseAdapter {

    private SettlementPreFragment fragment;
    /**
     * Entries are cast to Job when bound, so each non-null element must be a Job.
     */
    private List<Object> data;
    private LayoutInflater inflater;

    public SettlementJobPreAdapter(SettlementPreFragment context, List<Object> data) {
        this.data = data;
        this.fragment = context;
        // The inflater exists only if the fragment had an activity when the adapter was built, and
        // new rows are inflated only when it does.
        if (fragment.getActivity() != null) {
            this.inflater = LayoutInflater.from(fragment.getActivity());
        }
    }

    /**
     * This only replaces the reference, and notifyDataSetChanged is needed afterwards.
     */
    public void setData(List<Object> data) {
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
     * Set by the owner and read at click time, not at bind time, so a later change also applies to
     * rows already shown.
     */
    public int type_user;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null result skips all binding for this row.
        final Job item = (Job) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_settlement_job_pre, null);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
                viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
                viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
                viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
                viewHolder.tv_job_settle_des = (TextView) convertView.findViewById(R.id.tv_job_settle_des);
                viewHolder.btn_settlement_change = (Button) convertView.findViewById(R.id.btn_settlement_change);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            viewHolder.tv_job_id.setText("职位编号:"+item.jobId);

            // Both branches set visibility, so recycled rows never carry over another job's
            // marker.
            if(item.type==1){
                viewHolder.tv_type.setVisibility (View.VISIBLE);
            }else {
                viewHolder.tv_type.setVisibility (View.GONE);
            }
            viewHolder.tvJobTile.setText(item.title);
            // The date is shown, then three spaces, then start and end times joined by a dash. For
            // example, 08:00 and 17:30 give "…   08:00-17:30".
            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime + "-" + item.jobEndTime);
            viewHolder.tv_job_settle_des.setText(item.workerTips);
            // With no customer the name is cleared, so a recycled row keeps no old text.
            if (item.customer != null)
                viewHolder.tvHotelName.setText(item.customer.name);
            else
                viewHolder.tvHotelName.setText("");
            // The listener is rebuilt on each bind, so its captured item always matches the row on
            // screen.
            viewHolder.btn_settlement_change.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fragment.getActivity(), SettlementChangeActivity.class);
                    // usertype comes from the adapter and is the same for every row, while type,
                    // settlementUnit and jobId come from the clicked Job.
                    intent.putExtra("usertype", type_user);
                    intent.putExtra("type", item.type);
                    intent.putExtra("settlementUnit",item.settlementUnit);
                    intent.putExtra("jobId",item.jobId);
                    fragment.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a row's views so a recycled row skips the lookups.
     */
    static class ViewHolder {
        private TextView tvJobTile;
        private TextView tv_type;
        private TextView tvHotelName;
        private TextView tv_job_id;
        private TextView tvJobDate;
        private TextView tv_job_settle_des;
        private Button btn_settlement_change;
    }
}
