/*
 * Feeds a ListView with one row per job from a list of Objects, each expected to be a Job.
 * getCount and getItem delegate to LList over the shared data list. getView inflates
 * item_apply_job only when there is no recycled view, and caches the row's children in a
 * ViewHolder stored as the view's tag. Each bound row's button opens JobApplyWorkerListActivity
 * for that job, passing its jobId and type as extras.
 */
package com.veldanex.captain.module.apply.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.apply.activity.JobApplyWorkerListActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class ApplyJobAdapter extends BaseAdapter {

    /**
     * Held by reference; setData swaps it, and the ListView only redraws after
     * notifyDataSetChanged is called.
     */
    private List<Object> data;
    private Activity activity;
    private LayoutInflater inflater;

    public ApplyJobAdapter(Activity activity, List<Object> data) {
        this.data = data;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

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
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every element must be a Job or this cast throws ClassCastException; a null element skips
        // binding and returns the row as inflated or recycled.
        final Job item = (Job) getItem(position);
        ViewHolder viewHolder;
        // Inflating and running findViewById only when no recycled view exists keeps scrolling
        // cheap; reused rows get their holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_apply_job, null);
            viewHolder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
            viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
            viewHolder.tvJobGenderNub = (TextView) convertView.findViewById(R.id.tv_job_gender_nub);
            viewHolder.jobApplyStatusNumGender = (TextView) convertView.findViewById(R.id.job_apply_status_num_gender);
            viewHolder.btnSeeApply = (Button) convertView.findViewById(R.id.btn_see_apply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            viewHolder.tvJobTile.setText(item.title);
            viewHolder.tv_job_id.setText("职位编号:"+item.jobId);
            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime + "-" + item.jobEndTime);
            // With no customer the hotel name text is left as it was, which on a recycled view is
            // the previous job's name.
            if (item.customer != null) {
                viewHolder.tvHotelName.setText(item.customer.name);
            }
            if (item.type == 1) {
                viewHolder.tv_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_type.setVisibility(View.GONE);
            }

            // genderLimit picks the head-count text: 14002 shows maleNum, 14003 femaleNum, 14004
            // both, and 14001 workerNum; any other value leaves the field unchanged.
            if ("14002".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人");
            } else if ("14003".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("女" + item.femaleNum + "人");
            } else if ("14004".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人 女" + item.femaleNum + "人");
            } else if ("14001".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男女不限" + item.workerNum + "人");
            }
            viewHolder.jobApplyStatusNumGender.setText(item.showTips);

            //查看职位报名人员
            viewHolder.btnSeeApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, JobApplyWorkerListActivity.class);
                    intent.putExtra("jobId", item.jobId);
                    intent.putExtra("type",item.type);
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView jobApplyStatusNumGender;
        private TextView tvJobGenderNub;
        private Button btnSeeApply;
        private TextView tvHotelName;
        private TextView tvJobTile;
        private TextView tvJobDate;
        private TextView tv_type;
        private TextView tv_job_id;
    }

}
