/*
 * Binds a list of jobs to rows of item_settlement_job_after for a SettlementRejectFragment,
 * showing each job's id, title, time span, customer name, worker tips and status text. getView
 * reuses inflated rows through a ViewHolder kept in the view's tag and refills every field from
 * the Job at that position. It also rebinds the row's button so that it opens
 * SettlementDetailActivity for that job's id through the fragment.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.veldanex.captain.module.settlement.fragment.SettlementRejectFragment;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class SettlementJobRejectAdapter extends BaseAdapter {

    /**
     * The elements are typed as Object, but getView casts each one to Job, so every element must
     * be a Job; setData replaces the whole list.
     */
    private List<Object> data;
    /**
     * Set only when the fragment already has an activity at construction time; otherwise it stays
     * null.
     */
    private LayoutInflater inflater;
    private SettlementRejectFragment fragment;

    public SettlementJobRejectAdapter(SettlementRejectFragment context, List<Object> data) {
        super();
        this.data = data;
        fragment = context;
        if (fragment.getActivity() != null) {
            inflater = LayoutInflater.from(fragment.getActivity());
        }
    }

    /**
     * Only swaps the list reference; the list redraws only after the caller invokes
     * notifyDataSetChanged.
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
        // The position doubles as the id, so an id belongs to a slot, not to a particular job.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHloder;
        // Fetched before the recycle check; a null item skips all binding, so a recycled row keeps
        // what it last showed.
        final Job item = (Job) getItem(position);
        if (convertView == null) {
            viewHloder = new ViewHolder();
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_settlement_job_after, null);

                viewHloder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
                viewHloder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHloder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
                viewHloder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
                viewHloder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
                viewHloder.tv_job_settle_des = (TextView) convertView.findViewById(R.id.tv_job_settle_des);
                viewHloder.tv_settlement_state = (TextView) convertView.findViewById(R.id.tv_settlement_state);
                viewHloder.btn_settlement_change = (Button) convertView.findViewById(R.id.btn_settlement_change);
            }
            // The holder is stored in the tag so that recycled rows in the else branch skip every
            // findViewById lookup.
            convertView.setTag(viewHloder);
        } else {
            viewHloder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            viewHloder.tv_job_id.setText("职位编号:" + item.jobId);
            // Only type 1 shows the tv_type label; the explicit GONE clears it on recycled rows.
            if (item.type == 1) {
                viewHloder.tv_type.setVisibility(View.VISIBLE);
            } else {
                viewHloder.tv_type.setVisibility(View.GONE);
            }
            viewHloder.tvJobTile.setText(item.title);
            // For example, jobDate D with start 09:00 and end 17:00 reads "D   09:00-17:00".
            viewHloder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime + "-" + item.jobEndTime);
            viewHloder.tv_job_settle_des.setText(item.workerTips);
            // With a null customer the hotel name is cleared, so a recycled row can't still show
            // the previous job's customer.
            if (item.customer != null) {
                viewHloder.tvHotelName.setText(item.customer.name);
            } else {
                viewHloder.tvHotelName.setText("");
            }
            viewHloder.tv_settlement_state.setText(item.showTips);
            // A new listener is set on every bind, so a recycled row's button opens the job now at
            // this position, captured through the final item.
            viewHloder.btn_settlement_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), SettlementDetailActivity.
                            class);
                    intent.putExtra("jobId", item.jobId);
                        // Launched through the fragment's startActivity rather than the
                        // activity's.
                        fragment.startActivity(intent);

                }
            });
        }

        return convertView;
    }


    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class ViewHolder {
        private TextView tv_job_id;//职位编号
        private TextView tv_type;
        private TextView tvJobTile;
        private TextView tvHotelName;
        private TextView tvJobDate;
        private TextView tv_job_settle_des;//文字描述
        private TextView tv_settlement_state;//状态
        private Button btn_settlement_change;
    }

}
