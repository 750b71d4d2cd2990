/*
 * Renders WalletRecord rows for the wallet list, showing the time, an optional description, and a
 * type label with a signed amount chosen by tradeType. The row list is shared with the caller, and
 * setData only swaps the reference. Callers therefore follow setData with notifyDataSetChanged, as
 * WalletDetailActivity.refreshAdapter does.
 */
package com.veldanex.captain.module.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.my.entity.WalletRecord;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class WithdrawAdapter extends BaseAdapter {

    private List<Object> data;
    private LayoutInflater inflater;

    public WithdrawAdapter(Context context, List<Object> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the reference without notifying; the caller must call notifyDataSetChanged afterwards.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each element must be a WalletRecord, or this cast throws.
        WalletRecord item = (WalletRecord) getItem(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_withdraw, null);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Fields are set on every bind because views are recycled.
        if (null != item) {
            viewHolder.tvTime.setText(item.createTime);

            // Both branches set the visibility, so a recycled row never keeps a description hidden
            // or shown from its earlier record.
            if (TextUtils.isEmpty(item.tradeDesc)) {
                viewHolder.tvTips.setVisibility(View.GONE);
            } else {
                viewHolder.tvTips.setVisibility(View.VISIBLE);
                viewHolder.tvTips.setText(item.tradeDesc);
            }

            // Types 1, 2, 4, 6, 7 and 8 set both label and amount. Other types change neither.
            switch (item.tradeType){
                // Types 1 and 8 get a plus sign and the rest get a minus, followed by two spaces.
                // For example, type 2 with amountStr 50.00 shows "-  50.00".
                case 1:
                    viewHolder.tvType.setText("充值");
                    viewHolder.tvAmount.setText("+  " + item.amountStr);
                    break;
                case 2:
                    viewHolder.tvType.setText("提现");
                    viewHolder.tvAmount.setText("-  " + item.amountStr);
                    break;
                case 4:
                    viewHolder.tvType.setText("发工资");
                    viewHolder.tvAmount.setText("-  " + item.amountStr);
                    break;
                case 6:
                    viewHolder.tvType.setText("发工资-(余额)");
                    viewHolder.tvAmount.setText("-  " + item.amountStr);
                    break;
                case 7:
                    viewHolder.tvType.setText("发工资-(银行卡)");
                    viewHolder.tvAmount.setText("-  " + item.amountStr);

                    break;
                case 8:
                    viewHolder.tvType.setText("招聘服务费");
                    viewHolder.tvAmount.setText("+  " + item.amountStr);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Kept in the row's tag so that findViewById runs only once for each inflated row.
     */
    static class ViewHolder {
        private TextView tvType;
        private TextView tvTips;
        private TextView tvTime;
        private TextView tvAmount;
    }
}
