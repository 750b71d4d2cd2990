package com.veldanex.captain.module.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.msg.entity.Msg;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * Message rows; every item must be a Msg or null. Unread messages (read == 0) show a dot.
 */
public class MsgListAdapter extends BaseAdapter {

    private List<Object> data;
    private LayoutInflater inflater;

    public MsgListAdapter(Context context, List<Object> data) {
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
        Msg item = (Msg) getItem(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.vUnread = convertView.findViewById(R.id.v_unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (null != item) {
            viewHolder.tvTitle.setText(item.title);
            viewHolder.tvContent.setText(item.content);
            viewHolder.tvTime.setText(item.createTime);
            viewHolder.vUnread.setVisibility(item.read == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private View vUnread;
    }
}
