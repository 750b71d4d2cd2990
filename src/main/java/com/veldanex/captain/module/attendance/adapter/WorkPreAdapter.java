/*
 * Binds Worker rows for the pre-work tab of a WorkPreTabFragment: round avatar, name, gender and
 * age, a phone number that places a call when tapped, and a select mark drawn from each worker's
 * isDeleteSelected flag. The adapter reads that flag but never changes it.
 */
package com.veldanex.captain.module.attendance.adapter;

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
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.attendance.fragment.WorkPreTabFragment;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class WorkPreAdapter extends BaseAdapter {

    private WorkPreTabFragment fragment;
    private LayoutInflater inflater;
    private List<Worker> data;

    public WorkPreAdapter(WorkPreTabFragment fragment, List<Worker> data) {
        this.data = data;
        this.fragment = fragment;
        // The inflater is created only if the fragment is attached to an activity at construction;
        // otherwise it stays null.
        if (this.fragment.getActivity() != null) {
            this.inflater = LayoutInflater.from(this.fragment.getActivity());
        }
    }

    /**
     * Swaps only the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(List<Worker> data) {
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
        final Worker item = (Worker) getItem(position);
        ViewHolder viewHolder;
        // A recycled view brings its holder in the tag, so every bind below must reset all view
        // state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_attendance_work_pre, null);

                viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
                viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                viewHolder.ivItemSelect = (ImageView) convertView.findViewById(R.id.iv_item_select);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            // Glide uses the application context, and the transformation crops the avatar to a
            // circle with a white border of width 1.
            Glide.with(App.get()).load(item.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get())
                            .setBorderColor(Color.WHITE).setBorderWidth(1))// make circle
                    .into(viewHolder.ivAvatar);
            viewHolder.tvName.setText(item.user.name);
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent phoneIntent = new Intent();
                    phoneIntent.setAction(Intent.ACTION_CALL);
                    phoneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    phoneIntent.setData(data);
                    // getActivity is read when the tap happens, not when the row is bound.
                    fragment.getActivity().startActivity(phoneIntent);
                }
            });

            // 是否被选中
            if (item.isDeleteSelected) {
                viewHolder.ivItemSelect.setImageResource(R.mipmap.icon_item_selected);
            } else {
                viewHolder.ivItemSelect.setImageResource(R.mipmap.icon_item_not_select);
            }
        }

        return convertView;
    }

    private String getGender(int gender) {
        // 1 maps to "男" and every other value to "女".
        return 1 == gender ? "男" : "女";
    }

    /**
     * Caches the row's views so a recycled row rebinds without lookups.
     */
    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvGenderAge;
        private TextView tvMobile;
        private ImageView ivItemSelect;
    }
}
