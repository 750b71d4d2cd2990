/*
 * Renders each job in the comment list as a row with the customer logo, customer name, job title,
 * time span, head-count text and status tips. Tapping a row's comment button opens
 * CommentDetailActivity for that job. getView inflates a row once and keeps its child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups. Items are cast to Job,
 * so every element of the caller's list must be a Job.
 */
package com.veldanex.captain.module.comment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.comment.activity.CommentDetailActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<Object> data;


    public CommentAdapter(Activity context, List<Object> data) {
        this.data = data;
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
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
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Job item = (Job) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the layout_ attributes on the row's root element are
            // not applied.
            convertView = inflater.inflate(R.layout.item_comment_job, null);

            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
            viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
            viewHolder.tvJobGenderNub = (TextView) convertView.findViewById(R.id.tv_job_gender_nub);

            viewHolder.job_comment_status_num = (TextView) convertView.findViewById(R.id.job_comment_status_num);
            viewHolder.btn_comment = (Button) convertView.findViewById(R.id.btn_comment);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            viewHolder.tvJobTile.setText(item.title);
            if (item.customer!=null) {
                viewHolder.tvHotelName.setText(item.customer.name);
            }
            //性别
            if ("14002".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人");
            } else if ("14003".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("女" + item.femaleNum + "人");
            } else if ("14004".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人 女" + item.femaleNum + "人");
            } else if ("14001".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男女不限" + item.workerNum + "人");
            }

            if (item.customer!=null) {
                // Glide.with(activity) ties the load to the activity's lifecycle, and the logo is
                // center-cropped, then clipped to a circle with a white border of width 1.
                Glide.with(activity)
                        .load(item.customer.logo)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                        .into(viewHolder.ivAvatar);
            }

            viewHolder.job_comment_status_num.setText(item.showTips);
            // For example, start "09:00" and end "18:00" give the job date, three spaces, then
            // "09:00-18:00".
            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime + "-" + item.jobEndTime);

            // Set on every bind, not only on inflation, so a recycled row opens the job it now
            // shows; item is final so the listener can capture it.
            viewHolder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, CommentDetailActivity.class);
                    // CommentDetailActivity reads this extra under the same key, with a default of
                    // 0.
                    intent.putExtra("jobId", item.jobId);
                    activity.startActivity(intent);

                }
            });
        }

        return convertView;


    }

    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvHotelName, tvJobTile, tvJobDate, tvJobGenderNub, job_comment_status_num;
        private Button btn_comment;
    }
}
