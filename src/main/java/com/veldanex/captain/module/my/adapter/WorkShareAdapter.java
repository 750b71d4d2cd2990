/*
 * Lists the ShareWorker entries under a job. Each row shows a round avatar loaded with Glide, the
 * name, gender and age, and a mobile number that starts a phone call when tapped. It also shows a
 * status label and a fee line. The label comes from the adapter-wide type field and the fee text
 * from settlementUnit. The caller sets both for the whole list, not per row.
 */
package com.veldanex.captain.module.my.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.apply.entity.ShareWorker;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

/**
 * 职位详情下分享人adapter
 */
public class WorkShareAdapter extends BaseAdapter {


    /**
     * Replaced by setData without a redraw; the caller triggers notifyDataSetChanged.
     */
    private ArrayList<ShareWorker> data;

    private LayoutInflater inflater;

    public int type;
    public String settlementUnit;

    /**
     * Used both to build the inflater and to launch the call intent from a row.
     */
    private BaseActivity activity;

    public WorkShareAdapter(BaseActivity context, ArrayList<ShareWorker> data) {
        this.data = data;
        activity = context;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<ShareWorker> data) {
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
        final ShareWorker item = (ShareWorker) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_worker_share, null);

                viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_fee_amount = (TextView) convertView.findViewById(R.id.tv_fee_amount);
                viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
                viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                viewHolder.tvShowTips = (TextView) convertView.findViewById(R.id.tv_showtips);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field read below goes through item.worker.user, so both worker and user must be
        // non-null for a non-null item.
        if (null != item) {

            // Glide loads with the application context. into() on a recycled ImageView replaces
            // the load started for its earlier row, and the image is cropped to a circle with a
            // 1-pixel white border.
            Glide.with(App.get()).load(item.worker.user.avatar).centerCrop().bitmapTransform(new CropCircleTransformation(App.get())
                    .setBorderColor(Color.WHITE).setBorderWidth(1)).into(viewHolder.ivAvatar);

            viewHolder.tvName.setText(item.worker.user.name);
            // getGender maps 1 to 男 and any other value to 女, so gender 1 with age 30 shows "男
            // 30".
            viewHolder.tvGenderAge.setText(getGender(item.worker.user.gender) + " " + item.worker.user.age);
            viewHolder.tvMobile.setText(item.worker.user.mobile);
            // The listener captures the final item and is reset on each bind, so a recycled row
            // dials the worker it now shows.
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // This is Android's ACTION_CALL with a tel: URI, which places the call
                    // directly and requires the CALL_PHONE permission.
                    intent.setAction("android.intent.action.CALL");
                    //设置指定的类别
                    intent.addCategory("android.intent.category.DEFAULT");
                    //设置数据
                    Uri data = Uri.parse("tel:" + item.worker.user.mobile);
                    //设置数据并提交
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            });

            // Only types 1, 2, 4 and 5 set a label; any other value, such as 3, leaves the text
            // from the row's previous binding.
            if (type == 1) {
                viewHolder.tv_state.setText("报名中");
            } else if (type == 2) {
                viewHolder.tv_state.setText("职位已取消");
            } else if (type == 4) {
                viewHolder.tv_state.setText("待支付");
            } else if (type == 5) {
                viewHolder.tv_state.setText("已支付");
            }

            // A fee of zero or less, or an unknown settlement unit, shows no fee text.
            viewHolder.tv_fee_amount.setText("");
            if (item.managerFee > 0) {
                if ("10001".equals(settlementUnit)) {
                    // managerFee is divided by 100.0, so a fee of 1500 shows as workTime followed
                    // by "小时 15.0元"; the other two units differ only in the word after workTime.
                    viewHolder.tv_fee_amount.setText(item.workTime + "小时 " + (item.managerFee / 100.0) + "元");
                } else if ("10003".equals(settlementUnit)) {
                    viewHolder.tv_fee_amount.setText(item.workTime + "间 " + (item.managerFee / 100.0) + "元");
                } else if ("10004".equals(settlementUnit)) {
                    viewHolder.tv_fee_amount.setText(item.workTime + "天 " + (item.managerFee / 100.0) + "元");
                }
            }
        }
        return convertView;
    }

    private String getGender(int gender) {
        return 1 == gender ? "男" : "女";
    }

    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvGenderAge;
        private TextView tvMobile;
        private TextView tvShowTips;
        private TextView tv_state;
        private TextView tv_fee_amount;
    }
}
