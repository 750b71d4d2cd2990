/*
 * Fills one row per worker on the settlement detail screen with avatar, contact, pay figures and
 * late or early flags. The owning SettlementDetailActivity creates it with a worker list and sets
 * the public type and settlementUnit fields, which change how each row is drawn. type decides
 * whether the signup source line shows, and settlementUnit picks the label for the work quantity.
 * Phone numbers in a row start a call through the activity. setData only swaps the list, so the
 * caller must still refresh the list view for the rows to change.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 结算详情适配器
 */
public class ReviewAdapter extends BaseAdapter {
    private List<Worker> data;
    private SettlementDetailActivity activity;
    private LayoutInflater inflater;

    /**
     * Compared against three codes in getView; any other value leaves the total-quantity text
     * unset for that bind.
     */
    public String settlementUnit;
    /**
     * 0 hides the signup source row; any other value shows it.
     */
    public int type;
    public long jobId;
    public long userId;

    /**
     * Stores the list as given; the activity is kept so rows can start call intents from it.
     */
    public ReviewAdapter(SettlementDetailActivity context, List<Worker> data) {
        this.data = data;
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
    }
    public void setData(List<Worker> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Count and item lookup go through LList rather than the list directly; getView still
        // guards against a null item.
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the item layout's own width and height attributes are
            // not applied as layout params.
            convertView = inflater.inflate(R.layout.item_review, null);

            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.ll_flag = (LinearLayout)convertView.findViewById(R.id.ll_flag);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);

            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
            viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.tvTotleHour = (TextView) convertView.findViewById(R.id.tv_totle_hour);
            viewHolder.tvCharge = (TextView) convertView.findViewById(R.id.tv_charge);
            viewHolder.tvChargeReason = (TextView) convertView.findViewById(R.id.tv_charge_reason);
            viewHolder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
            viewHolder.tvRewardReason = (TextView) convertView.findViewById(R.id.tv_reward_reason);
            viewHolder.ivItemSelect = (ImageView)convertView.findViewById(R.id.iv_item_select);
            viewHolder.tv_later_state = (TextView)convertView.findViewById(R.id.tv_later_state);
            viewHolder.tv_early_state = (TextView)convertView.findViewById(R.id.tv_early_state);

            viewHolder.rl_from = (RelativeLayout)convertView.findViewById(R.id.rl_from);
            viewHolder.tv_from = (TextView)convertView.findViewById(R.id.tv_from);
            viewHolder.tv_from_mobile = (TextView)convertView.findViewById(R.id.tv_from_mobile);


            // The holder rides on the view tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            //加载头像
            Glide.with(App.get()).load(item.user.avatar).centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .into(viewHolder.ivAvatar);

            // Visibility is set in both branches so a recycled row never keeps the previous row's
            // state.
            if(type == 0){
                viewHolder.rl_from.setVisibility(View.GONE);
            }else {
                viewHolder.rl_from.setVisibility(View.VISIBLE);

                //报名来源
                viewHolder.tv_from.setText("报名来源:" + item.shareSource);
                viewHolder.tv_from_mobile.setText(item.shareMobile);
                // Listeners are rebuilt on each bind because they capture this row's final item; a
                // reused view would otherwise call the number of the row it was first bound to.
                viewHolder.tv_from_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which needs the CALL_PHONE permission.
                        intent.setAction("android.intent.action.CALL");
                        intent.addCategory("android.intent.category.DEFAULT");
                        Uri data = Uri.parse("tel:" + item.shareMobile);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                });
            }


            viewHolder.tvName.setText(item.user.name);
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CALL");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri data = Uri.parse("tel:"+item.user.mobile);
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            });
            // Money fields are divided by 100 as doubles before printing; e.g. salary 2550 shows
            // 25.5 and 2500 shows 25.0.
            viewHolder.tvUnit.setText("单价:            " + item.salary / 100D + "元");

            // Only these three unit codes set the quantity line, each with its own label and
            // suffix; workTime is printed as stored.
            if("10003".equals(settlementUnit)){
                viewHolder.tvTotleHour.setText("总房间:      " + item.workTime +  "间");
            }else if("10001".equals(settlementUnit)){
                viewHolder.tvTotleHour.setText("总工时:      " + item.workTime +  "小时");
            }else if("10004".equals(settlementUnit)){
                viewHolder.tvTotleHour.setText("总工时:      " + item.workTime +  "天");
            }

            viewHolder.tvMoney.setText(item.amount / 100D + "元");
            viewHolder.tvCharge.setText("扣款:            " + item.punishSalary / 100D + "元");
            viewHolder.tvChargeReason.setText("扣款理由:    " + item.punishReason);
            viewHolder.tvReward.setText("奖励:            " + item.rewardSalary/100D + "元");
            viewHolder.tvRewardReason.setText("奖励理由:    " + item.rewardReason);

            // Only the value 1 shows the late label; 0 or any other value hides it.
            if(item.comeLate==1){
                viewHolder.tv_later_state.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_later_state.setVisibility(View.GONE);
            }

            if(item.leaveEarly==1){
                viewHolder.tv_early_state.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_early_state.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * 1 maps to the male label; every other value, including unknown ones, maps to female.
     */
    private String getGender(int gender) {
        return 1 == gender ? "男" : "女";
    }


    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    static class ViewHolder {
        private ImageView ivAvatar;
        private LinearLayout ll_flag;
        private TextView tvName;

        private TextView tvGenderAge;
        private TextView tvMoney;
        private TextView tvMobile;
        private TextView tvUnit;
        private TextView tvTotleHour;
        private TextView tvCharge;//扣除金额
        private TextView tvChargeReason;//扣款理由
        private TextView tvReward;//奖励金额
        private TextView tvRewardReason;//奖励理由
        private ImageView ivItemSelect;
        private TextView tv_later_state;
        private TextView tv_early_state;

        private RelativeLayout rl_from;
        private TextView tv_from;
        private TextView tv_from_mobile;

    }
}
