package com.veldanex.captain.module.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.hotel.entity.HotelNew;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 客户列表，每个元素是 HotelNew
 */
public class HotelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Object> data;

    public HotelAdapter(Context context, List<Object> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HotelNew item = (HotelNew) getItem(position);
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hotel, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
            viewHolder.tvHotelAddress = (TextView) convertView.findViewById(R.id.tv_hotel_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            Glide.with(App.get()).load(item.logo).centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get())
                            .setBorderColor(0xffffffff).setBorderWidth(1))
                    .into(viewHolder.ivAvatar);
            viewHolder.tvHotelName.setText(item.name);
            viewHolder.tvHotelAddress.setText(item.address);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvHotelName;
        private TextView tvHotelAddress;
    }
}
