package com.veldanex.captain.module.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.hotel.entity.HotelNew;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

/**
 * 客户列表，每个元素是 HotelNew
 */
public class HotelAdapter extends LBaseAdapter<Object> {

    public HotelAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, Object data, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hotel, null);
        }
        HotelNew item = (HotelNew) data;
        if (item != null) {
            ImageView ivAvatar = getWidgetView(convertView, R.id.iv_avatar);
            Glide.with(App.get()).load(item.logo).centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get())
                            .setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(ivAvatar);
            ((TextView) getWidgetView(convertView, R.id.tv_hotel_name)).setText(item.name);
            ((TextView) getWidgetView(convertView, R.id.tv_hotel_address)).setText(item.address);
        }
        return convertView;
    }
}
