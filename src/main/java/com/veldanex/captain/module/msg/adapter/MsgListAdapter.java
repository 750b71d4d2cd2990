/*
 * List adapter that binds each message's title, content and time into an item_msg row, and shows
 * the unread marker when the read flag is 0.
 */
package com.veldanex.captain.module.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.msg.entity.Msg;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

/**
 * Message rows; every item must be a Msg or null. Unread messages (read == 0) show a dot.
 */
public class MsgListAdapter extends LBaseAdapter<Object> {

    public MsgListAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, Object data, LayoutInflater inflater) {
        // Inflates a row only when there is no recycled view to reuse.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_msg, null);
        }
        Msg item = (Msg) data;
        // A null item binds nothing, so a reused row keeps what it showed before.
        if (null != item) {
            ((TextView) getWidgetView(convertView, R.id.tv_title)).setText(item.title);
            ((TextView) getWidgetView(convertView, R.id.tv_content)).setText(item.content);
            ((TextView) getWidgetView(convertView, R.id.tv_time)).setText(item.createTime);
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line
            // up.
            getWidgetView(convertView, R.id.v_unread).setVisibility(item.read == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
