package com.veldanex.captain.module.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.hotel.entity.City;
import com.veldanex.captain.module.main.activity.CitySelectActivity;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

/**
 * 开通城市列表，元素为City
 */
public class CityAdapter extends LBaseAdapter<Object> {

    public CityAdapter(CitySelectActivity context, List<Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, null);
        }
        TextView tvName = getWidgetView(convertView, R.id.tv_name);
        tvName.setText(item == null ? "" : ((City) item).name);
        return convertView;
    }
}
