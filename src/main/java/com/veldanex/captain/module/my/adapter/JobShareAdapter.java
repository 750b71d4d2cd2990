/*
 * A ListView adapter that shows Job entries as rows with a title and a date and time line. Tapping
 * a row opens JobShareDetailActivity with the job's jobId, launched through the public
 * baseFragment. The caller must set baseFragment before any row is tapped. The row list is held by
 * reference, and setData swaps it without notifying.
 */
package com.veldanex.captain.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseFragment;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.my.activity.JobShareDetailActivity;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class JobShareAdapter extends BaseAdapter {

    private List<Object> data;
    private LayoutInflater inflater;

    /**
     * The click handler calls getActivity() on this fragment, so it must be set before rows are
     * tapped.
     */
    public BaseFragment baseFragment;
    public int type;


    public JobShareAdapter(Context context, List<Object> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference changes; the caller has to call notifyDataSetChanged for the list to
     * redraw.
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
        // Each element must be a Job, or this cast throws.
        final Job item = (Job) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_job_share, null);
            viewHolder.llItems = (LinearLayout) convertView.findViewById(R.id.ll_items);
            viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the recycled view showing whatever it was last bound to.
        if (item != null) {
            viewHolder.tvJobTile.setText(item.title);
            // A new listener is set on each bind, replacing the one from the row's earlier
            // position, so a recycled row opens the job it now shows.
            viewHolder.llItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到详情
                    Intent intent = new Intent(baseFragment.getActivity(), JobShareDetailActivity.class);
                    intent.putExtra("jobid", item.jobId);
                    baseFragment.getActivity().startActivity(intent);

                }
            });
            // The text is built as the date, three spaces, then the start time, a dash and the end
            // time.
            viewHolder.tvJobDate.setText(item.jobDate+"   "+item.jobStartTime+"-"+item.jobEndTime);
        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout llItems;
        private TextView tvJobTile;
        private TextView tvJobDate;
    }
}
