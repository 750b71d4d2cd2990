/*
 * Lists shareable jobs, one row per Job, with the logo, customer name, title, time, head count and
 * fee split, plus a button that opens the job detail. The constructor takes a HomeFragment and
 * uses its activity for inflating and its context for the image transform. Binding uses a
 * ViewHolder, and each text view is either set or cleared, so recycled rows don't keep stale
 * values.
 */
package com.veldanex.captain.module.job.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseFragment;
import com.veldanex.captain.module.job.activity.JobDetailActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.main.fragment.HomeFragment;
import com.veldanex.captain.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

import java.text.DecimalFormat;
import java.util.List;

public class ShareJobAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds Objects, but getView casts every element to Job, so only jobs may be stored here.
     */
    private List<Object> data;
    /**
     * Kept as a BaseFragment; it supplies the context for the logo transform and the activity that
     * launches the detail screen.
     */
    private BaseFragment context;

    public ShareJobAdapter(HomeFragment context,
                           List<Object> data) {
        this.data = data;
        // Inflating from the fragment's activity means the fragment must be attached when the
        // adapter is built.
        inflater = LayoutInflater.from(context.getActivity());
        this.context = context;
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
        // The position doubles as the id, so ids don't stay with a job when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Job item = (Job) getItem(position);
        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so the views are looked up once
        // here; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share_job, null);
            viewHolder.iv_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            viewHolder.tvHotelName = (TextView) convertView
                    .findViewById(R.id.tv_hotel_name);

            viewHolder.tvJobTile = (TextView) convertView
                    .findViewById(R.id.tv_job_tile);
            viewHolder.tvJobDate = (TextView) convertView
                    .findViewById(R.id.tv_job_date);
            viewHolder.tvJobGenderNub = (TextView) convertView.findViewById(R.id.tv_job_gender_nub);
            viewHolder.tv_channelLeaderFee = (TextView) convertView.findViewById(R.id.tv_channelLeaderFee);
            viewHolder.tv_channelPlatformFee = (TextView) convertView.findViewById(R.id.tv_channelPlatformFee);
            viewHolder.btnShare = (Button) convertView.findViewById(R.id.btn_share);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {

            viewHolder.tvJobTile.setText(item.title);
            viewHolder.tvJobDate.setText(item.jobDate + "   "
                    + item.jobStartTime
                    + "-" + item.jobEndTime);


            if (item.customer != null)
                viewHolder.tvHotelName.setText(item.customer.name);
            else
                viewHolder.tvHotelName.setText("");

            // The logo is center-cropped and then rounded by GlideRoundTransform with 8; a job
            // without a customer passes null as the image to load.
            Glide.with(App.get()).load(item.customer != null ? item.customer.logo : null).centerCrop()
                    .transform(new GlideRoundTransform(context.getContext(), 8))
                    .into(viewHolder.iv_avatar);


            // Each of four genderLimit codes picks which counts appear: maleNum, femaleNum, both,
            // or workerNum. Any other code clears the text.
            if ("14002".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人");
            } else if ("14003".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("女" + item.femaleNum + "人");
            } else if ("14004".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人" + " 女" + item.femaleNum + "人");
            } else if ("14001".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男女不限"+item.workerNum+"人");
            } else {
                viewHolder.tvJobGenderNub.setText("");
            }

            // Shows 90% of the fee in hundredths, trimmed to at most two decimals: 1000 gives
            // "服务费9". A zero fee clears the text a recycled row may still hold.
            if (item.channelLeaderFee >0){
                viewHolder.tv_channelLeaderFee.setText("服务费" + new DecimalFormat("0.##").format(item.channelLeaderFee / 100.0*0.9) + item.settlementUnitName);

            } else {
                viewHolder.tv_channelLeaderFee.setText("");
            }
            if (item.channelPlatformFee >0){
                viewHolder.tv_channelPlatformFee.setText(new DecimalFormat("0.##").format(item.channelLeaderFee / 100.0*0.1) + item.settlementUnitName);

            } else {
                viewHolder.tv_channelPlatformFee.setText("");
            }

            // A new listener is set on every bind and captures this row's item, so the button
            // always opens the job the row currently shows, passed as the "job" extra.
            viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the job's string form before opening its detail.
                    L.i(item.toString());
                    Intent intent = new Intent(context.getActivity(), JobDetailActivity.class);
                    intent.putExtra("job", item);
                    context.getActivity().startActivity(intent);

                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_avatar;
        private TextView tvHotelName;
        private TextView tvJobTile;
        private TextView tvJobDate;
        private TextView tvJobGenderNub;
        private TextView tv_channelLeaderFee;
        private TextView tv_channelPlatformFee;
        private Button btnShare;
    }
}
