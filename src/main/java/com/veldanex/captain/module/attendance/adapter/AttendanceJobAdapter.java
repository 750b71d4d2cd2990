/*
 * Fills the job rows of the attendance list from a list of Job objects shared with the caller.
 * Rows are recycled through a ViewHolder stored as the view's tag; each bind writes title, job
 * number, type badge, customer name, head counts, tips and date. Each row's button opens
 * AttendanceDetailNewActivity with that job's id and type.
 */
package com.veldanex.captain.module.attendance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 点名列表 Adapter
 *
 */
public class AttendanceJobAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's clear and addAll show up after notifyDataSetChanged.
     */
    private List<Object> data;
    private Activity activity;
    private LayoutInflater inflater;

    static class ViewHolder {
        private TextView tv_job_id;
        private TextView tv_type;
        private TextView tvHotelName;
        private TextView tvJobTile;
        private TextView tvJobDate;
        private TextView tvJobGenderNub;
        private TextView jobApplyStatusNumGender;
        private TextView jobApplyCountdownTime;
        private Button btnSeeApply;
    }

    public AttendanceJobAdapter(Activity activity, List<Object> data) {
        this.data = data;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged.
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every element must be a Job or null, otherwise this cast throws ClassCastException.
        final Job item = (Job) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.item_attendance_job, null);

            viewHolder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
            viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);

            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);

            viewHolder.tvJobGenderNub = (TextView) convertView.findViewById(R.id.tv_job_gender_nub);

            viewHolder.jobApplyStatusNumGender = (TextView) convertView.findViewById(R.id.job_apply_status_num_gender);

            viewHolder.jobApplyCountdownTime = (TextView) convertView.findViewById(R.id.job_apply_countdown_time);

            viewHolder.btnSeeApply = (Button) convertView.findViewById(R.id.btn_see_apply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A null item returns the recycled view unchanged, still showing the previous row's
        // values.
        if (item != null) {
            // 设置标题
            viewHolder.tvJobTile.setText(item.title);

            viewHolder.tv_job_id.setText("职位编号:" + item.jobId);

            // 设置显示到类型
            if (item.type == 1) {
                viewHolder.tv_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_type.setVisibility(View.GONE);
            }

            // 设置名字
            if (item.customer != null) {
                viewHolder.tvHotelName.setText(item.customer.name);
            }

            // 男女限制
            if ("14002".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人");
            } else if ("14003".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("女" + item.femaleNum + "人");
            } else if ("14004".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人 女" + item.femaleNum + "人");
            } else if ("14001".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男女不限" + item.workerNum + "人");
            }

            // 设置详细详细
            viewHolder.jobApplyStatusNumGender.setText(item.showTips);

            // Date and times joined as given, e.g. jobDate "D", start "09:00", end "17:00" gives
            // "D   09:00-17:00".
            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime + "-" + item.jobEndTime);


            /* 查看考勤详情 */
            viewHolder.btnSeeApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AttendanceDetailNewActivity.class);
                    intent.putExtra("jobId", item.jobId);
                    intent.putExtra("type", item.type);
                    activity.startActivity(intent);
                }
            });
        }

        return convertView;
    }
}
