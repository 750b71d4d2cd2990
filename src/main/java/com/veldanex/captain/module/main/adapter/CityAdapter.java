package com.veldanex.captain.module.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.hotel.entity.City;
import com.veldanex.captain.module.main.activity.CitySelectActivity;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 开通城市列表，元素为City
 */
public class CityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Object> data;

    public CityAdapter(CitySelectActivity context, List<Object> data) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
        }
        City city = (City) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(city == null ? "" : city.name);
        return convertView;
    }
}
