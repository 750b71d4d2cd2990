/*
 * Fills a list with job-template rows. getView inflates a row once, keeps its views in a
 * ViewHolder stored as the view's tag, and on reuse rebinds those cached views to the template at
 * the position. The list is held by reference and swapped by setData. Each row shows the
 * customer's logo and name, the title, the date and time range, and a head count.
 */
package com.veldanex.captain.module.job.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.job.activity.JobTemplateListActivity;
import com.veldanex.captain.module.job.entity.JobTemplate;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class JobTemplateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds Objects, but getView casts every element to JobTemplate, so only templates may be
     * stored here.
     */
    private List<Object> data;
    private JobTemplateListActivity activity;

    public JobTemplateAdapter(JobTemplateListActivity context,
                              List<Object> data) {
        this.data = data;
        this.activity = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Only replaces the reference; the list redraws after the caller notifies the adapter of the
     * change.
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
        // The position doubles as the id, so ids don't stay with a template when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JobTemplate item = (JobTemplate) getItem(position);
        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so the views are looked up once
        // here; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_job_template, null);
            viewHolder.ivAvatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            viewHolder.tvHotelName = (TextView) convertView
                    .findViewById(R.id.tv_hotel_name);

            viewHolder.tvJobTile = (TextView) convertView
                    .findViewById(R.id.tv_job_tile);
            viewHolder.tvJobDate = (TextView) convertView
                    .findViewById(R.id.tv_job_date);
            viewHolder.tv_job_gender_nub= (TextView) convertView.findViewById(R.id.tv_job_gender_nub);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            // Loads the customer logo center-cropped into a circle with a white border of width 1;
            // customer is dereferenced here, so it must be non-null.
            Glide.with(App.get()).load(item.customer.logo).centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get())
                            .setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(viewHolder.ivAvatar);

            viewHolder.tvHotelName.setText(item.customer.name);

            viewHolder.tvJobTile.setText(item.title);
            // Date, then start and end time: jobDate D, start 09:00 and end 17:00 show as "D
            // 09:00-17:00".
            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime
                    + "-" + item.jobEndTime);

            // Each of four genderLimit codes picks which counts appear: maleNum, femaleNum, both,
            // or workerNum. For example, maleNum 3 and femaleNum 2 under the combined code show
            // "男3人 女2人".
            if ("14002".equals(item.genderLimit)) {
                viewHolder.tv_job_gender_nub.setText("男" + item.maleNum +"人");
            }else if ("14003".equals(item.genderLimit)){
                viewHolder.tv_job_gender_nub.setText("女"+item.femaleNum+"人");
            }else if ("14004".equals(item.genderLimit)){
                viewHolder.tv_job_gender_nub.setText("男"+item.maleNum+"人"+" 女"+item.femaleNum+"人");
            }else if ("14001".equals(item.genderLimit)){
                viewHolder.tv_job_gender_nub.setText("男女不限"+item.workerNum+"人");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvHotelName;
        private TextView tvJobTile;
        private TextView tvJobDate;
        private TextView tv_job_gender_nub;
    }
}
