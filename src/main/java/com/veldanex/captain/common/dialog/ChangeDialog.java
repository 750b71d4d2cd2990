/*
 * Shows a bottom sheet for editing a unit price, one quantity row chosen by settlementUnit, and
 * optional penalty and reward amounts with reasons. The public settlementUnit and listener fields
 * must be set before show(), because getChangeSheet reads settlementUnit once to pick the visible
 * quantity row and wire its stepper buttons. Each stepper parses the current text as a double,
 * adds or subtracts a fixed step and writes the result back. Confirm requires a reason for any
 * positive penalty or reward, then dismisses the sheet and passes every value to
 * iChangeSalary.change.
 */
package com.veldanex.captain.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.tandong.bottomview.view.BottomView;

public class ChangeDialog {

    private BaseActivity activity;
    /**
     * Compared against literal codes in getChangeSheet. Any other value, including null, runs none
     * of the visibility calls and gives no quantity stepper a click handler.
     */
    public String settlementUnit;
    /**
     * Receives the confirmed values. It may stay null, and then confirm only closes the sheet.
     */
    public iChangeSalary listener;
    public int gender = 0;

    public ChangeDialog(BaseActivity activity){
        this.activity = activity;
    }

    public void show(){
        getChangeSheet();
    }

    /**
     * Returns the inflated view, but show() ignores it; the sheet is displayed as a side effect
     * through BottomView.
     */
    private View getChangeSheet() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.view_dialog_change, null);
        final TextView tvUnitPriceLess;
        final TextView tvUnitPrice;
        TextView tvUnitPriceAdd;
        RelativeLayout rlWorkHour;
        final TextView tvWorkHourLess;
        final TextView tvWorkHour;
        TextView tvWorkHourAdd;
        RelativeLayout rlRoomNum;
        final TextView tvRoomNumLess;
        final TextView tvRoomNum;
        TextView tvRoomNumAdd;
        RelativeLayout rlDayNum;
        final TextView tvDayNumLess;
        final TextView tvDayNum;
        TextView tvDayNumAdd;

        final EditText tvPunishSalary;
        final EditText tvPunishReason;
        final  EditText tvRewardSalary;
        final  EditText tvRewardReason;

        tvUnitPriceLess = (TextView) view.findViewById(R.id.tv_unit_price_less);
        tvUnitPrice = (TextView) view.findViewById(R.id.tv_unit_price);
        tvUnitPriceAdd = (TextView) view.findViewById(R.id.tv_unit_price_add);

        rlWorkHour = (RelativeLayout) view.findViewById(R.id.rl_work_hour);
        tvWorkHourLess = (TextView) view.findViewById(R.id.tv_work_hour_less);
        tvWorkHour = (TextView) view.findViewById(R.id.tv_work_hour);
        tvWorkHourAdd = (TextView) view.findViewById(R.id.tv_work_hour_add);

        rlRoomNum = (RelativeLayout) view.findViewById(R.id.rl_room_num);
        tvRoomNumLess = (TextView) view.findViewById(R.id.tv_room_num_less);
        tvRoomNum = (TextView) view.findViewById(R.id.tv_room_num);
        tvRoomNumAdd = (TextView) view.findViewById(R.id.tv_room_num_add);

        rlDayNum = (RelativeLayout) view.findViewById(R.id.rl_day_num);
        tvDayNumLess = (TextView) view.findViewById(R.id.tv_day_num_less);
        tvDayNum = (TextView) view.findViewById(R.id.tv_day_num);
        tvDayNumAdd = (TextView) view.findViewById(R.id.tv_day_num_add);

        tvPunishSalary = (EditText) view.findViewById(R.id.tv_punish_salary);
        tvPunishReason = (EditText) view.findViewById(R.id.tv_punish_reason);
        tvRewardSalary = (EditText) view.findViewById(R.id.tv_reward_salary);
        tvRewardReason = (EditText) view.findViewById(R.id.tv_reward_reason);

        // bv is final so every click handler below can close this same sheet.
        final BottomView bv = new BottomView(activity, R.style.BottomViewTheme_Defalut_Gender, view);
        bv.setAnimation(R.style.BottomToTopAnim);//设置动画
        bv.showBottomView(true);


        tvUnitPriceLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_unit_price = tvUnitPrice.getText().toString();

                // Steps down by 0.5, so "12.0" becomes 11.5 and is written back as "11.5". The
                // text must parse with Double.valueOf, and a Double's toString keeps a trailing
                // ".0" on whole values.
                double unit_price = Double.valueOf(str_unit_price) - 0.5f;

                str_unit_price = unit_price + "";
                tvUnitPrice.setText(str_unit_price);

            }
        });

        tvUnitPriceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_unit_price = tvUnitPrice.getText().toString();

                // Mirror of the minus button: "11.5" plus 0.5 gives "12.0".
                double unit_price = Double.valueOf(str_unit_price) + 0.5f;

                str_unit_price = unit_price + "";
                tvUnitPrice.setText(str_unit_price);
            }
        });


        // Only one quantity row is visible at a time. The literal code decides which row, and only
        // that row's plus and minus buttons get handlers.
        if("10003".equals(settlementUnit)){
            //房
            rlWorkHour.setVisibility(View.GONE);
            rlDayNum.setVisibility(View.GONE);
            rlRoomNum.setVisibility(View.VISIBLE);
            tvRoomNumLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_room_num = tvRoomNum.getText().toString();

                    // Whole-unit steps: "3" parses to 3.0 and becomes "2.0", so after the first
                    // press the text carries a decimal point.
                    double room_num = Double.valueOf(str_room_num) - 1.0f;

                    str_room_num = room_num + "";
                    tvRoomNum.setText(str_room_num);
                }
            });

            tvRoomNumAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_room_num = tvRoomNum.getText().toString();

                    double room_num = Double.valueOf(str_room_num) + 1.0f;

                    str_room_num = room_num + "";
                    tvRoomNum.setText(str_room_num);
                }
            });
        }else if("10001".equals(settlementUnit)){
            //小时
            rlWorkHour.setVisibility(View.VISIBLE);
            rlRoomNum.setVisibility(View.GONE);
            rlDayNum.setVisibility(View.GONE);

            tvWorkHourLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_work_hour = tvWorkHour.getText().toString();

                    // Same half-unit stepping as the price, so "8.0" goes to "7.5".
                    double work_hour = Double.valueOf(str_work_hour) - 0.5f;

                    str_work_hour = work_hour + "";
                    tvWorkHour.setText(str_work_hour);

                }
            });

            tvWorkHourAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_work_hour = tvWorkHour.getText().toString();

                    double work_hour = Double.valueOf(str_work_hour) + 0.5f;

                    str_work_hour = work_hour + "";
                    tvWorkHour.setText(str_work_hour);
                }
            });
        }else if("10004".equals(settlementUnit)){
            //天
            rlDayNum.setVisibility(View.VISIBLE);
            rlWorkHour.setVisibility(View.GONE);
            rlRoomNum.setVisibility(View.GONE);

            tvDayNumLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_day_num = tvDayNum.getText().toString();

                    double day_num = Double.valueOf(str_day_num) - 1.0f;

                    str_day_num = day_num + "";
                    tvDayNum.setText(str_day_num);
                }
            });

            tvDayNumAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_day_num = tvDayNum.getText().toString();

                    // Whole-day steps like the room count, so "2.0" becomes "3.0".
                    double day_num = Double.valueOf(str_day_num) + 1.0f;

                    str_day_num = day_num + "";
                    tvDayNum.setText(str_day_num);
                }
            });
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bv is assigned before this handler is created, so the check only guards the
                // call.
                if (bv != null) bv.dismissBottomView();
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four quantity texts are parsed whichever row is visible, so confirm relies
                // on the hidden rows also holding numeric text from the layout.
                double tmp_UnitPrice = Double.valueOf(tvUnitPrice.getText().toString());
                double tmp_WorkHour = Double.valueOf(tvWorkHour.getText().toString());
                double tmp_RoomNum = Double.valueOf(tvRoomNum.getText().toString());
                double tmp_DayNum = Double.valueOf(tvDayNum.getText().toString());
                double tmp_PunishSalary = 0;
                // An empty penalty field counts as 0 and needs no reason; otherwise the trimmed
                // text is parsed.
                if(!TextUtils.isEmpty(tvPunishSalary.getText().toString())) {
                    tmp_PunishSalary = Double.valueOf(tvPunishSalary.getText().toString().trim());
                }

                // A positive penalty with an empty reason is rejected. The prompt goes to
                // activity.t and the sheet stays open. For example, 50 with a blank reason is
                // blocked, while 0 or less passes without a reason.
                if(tmp_PunishSalary>0&&TextUtils.isEmpty(tvPunishReason.getText().toString())){
                    activity.t("请填写罚款理由");
                }else{
                    // The reward is checked only after the penalty passes, so at most one prompt
                    // appears per press, penalty first.
                    double tmp_RewardSalary = 0;
                    if(!TextUtils.isEmpty(tvRewardSalary.getText().toString())){
                        tmp_RewardSalary = Double.valueOf(tvRewardSalary.getText().toString().trim());
                    }
                    if(tmp_RewardSalary>0&&TextUtils.isEmpty(tvRewardReason.getText().toString())){
                        activity.t("请填写奖励理由");
                    }else{
                        // The sheet closes before the listener runs, and both reasons are passed
                        // as raw, untrimmed text.
                        if (bv != null) bv.dismissBottomView();
                        if (listener != null)
                            listener.change(tmp_UnitPrice,tmp_WorkHour,tmp_RoomNum,tmp_DayNum,tmp_PunishSalary,
                                    tvPunishReason.getText().toString(),tmp_RewardSalary,tvRewardReason.getText().toString());

                    }
                }
            }
        });
        return view;
    }

    /**
     * Implementers must follow the argument order: price, hours, rooms, days, then the penalty
     * amount and reason, then the reward amount and reason.
     */
    public interface iChangeSalary {
        void change(double tmp_UnitPrice,
                    double tmp_WorkHour,
                    double tmp_RoomNum,
                    double tmp_DayNum,
                    double tmp_PunishSalary,
                    String tmp_PunishReason,
                    double tmp_RewardSalary,
                    String tmp_RewardReason);
    }
}
