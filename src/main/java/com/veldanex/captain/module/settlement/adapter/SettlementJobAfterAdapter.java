/*
 * Lists jobs, one row per Job. Each row shows the job id, customer name, title, date with start
 * and end times, worker tips and state text, plus a marker shown only for type 1 jobs. The
 * fragment supplies a List<Object> whose entries getView casts to Job and binds through a recycled
 * ViewHolder. Each row's button starts SettlementDetailActivity from the fragment, with the job's
 * id as the jobId extra.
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
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.veldanex.captain.module.settlement.fragment.SettlementAfterFragment;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class SettlementJobAfterAdapter extends BaseAdapter {


    private SettlementAfterFragment fragment;
    /**
     * getView casts entries to Job, so every non-null element must be a Job.
     */
    private List<Object> data;
    private LayoutInflater inflater;

    public SettlementJobAfterAdapter(SettlementAfterFragment context, List<Object> data) {
        super();
        this.data = data;
        this.fragment = context;
        // The inflater is created only if the fragment is attached to an activity when the adapter
        // is built. New rows are inflated only while it exists.
        if (fragment.getActivity() != null) {
            this.inflater = LayoutInflater.from(fragment.getActivity());
        }
    }

    /**
     * This swaps the reference only, and notifyDataSetChanged must follow for rows to refresh.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The cast assumes a Job. A null entry skips binding below.
        final Job item = (Job) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_settlement_job_after, null);
                viewHolder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
                viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
                viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
                viewHolder.tv_job_settle_des = (TextView) convertView.findViewById(R.id.tv_job_settle_des);
                viewHolder.tv_settlement_state = (TextView) convertView.findViewById(R.id.tv_settlement_state);
                viewHolder.btn_settlement_change = (Button) convertView.findViewById(R.id.btn_settlement_change);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            // Visibility is set on every bind in both branches, so a recycled row never keeps
            // another job's marker.
            if(item.type==1){
                viewHolder.tv_type.setVisibility (View.VISIBLE);
            }else {
                viewHolder.tv_type.setVisibility (View.GONE);
            }
            viewHolder.tv_job_id .setText ("职位编号:"+item.jobId);
            viewHolder.tvJobTile.setText(item.title);
            // jobDate is followed by three spaces and then the start and end times joined by a
            // dash. For example, 09:00 and 18:00 give "…   09:00-18:00".
            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime + "-" + item.jobEndTime);
            viewHolder.tv_job_settle_des.setText(item.workerTips);
            // With no customer the hotel name is cleared, so a recycled row can't keep the
            // previous job's name.
            if (item.customer != null)
                viewHolder.tvHotelName.setText(item.customer.name);
            else
                viewHolder.tvHotelName.setText("");
            viewHolder.tv_settlement_state.setText(item.showTips);
            // A new listener per bind captures this row's item, so the jobId extra always belongs
            // to the displayed job.
            viewHolder.btn_settlement_change.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fragment.getActivity(), SettlementDetailActivity.class);
                    intent.putExtra ("jobId", item.jobId );
                    fragment.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    /**
     * Caches one row's views, so a recycled row is rebound without findViewById.
     */
    static class ViewHolder {
        private TextView tv_job_id;
        private TextView tv_type;
        private TextView tvJobTile;
        private TextView tvHotelName;
        private TextView tvJobDate;
        private TextView tv_job_settle_des;
        private TextView tv_settlement_state;
        private Button btn_settlement_change;
    }
}
