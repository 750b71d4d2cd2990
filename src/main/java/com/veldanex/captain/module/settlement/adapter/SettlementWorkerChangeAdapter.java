/*
 * Binds Worker rows for a SettlementChangeActivity, each showing avatar, contact details, unit
 * price, work quantity, total, deductions, rewards and late or early flags, and wires row actions
 * that call the server. Marking early leave and removing a worker each wait for an
 * AlertCommonDialog confirmation and then post the row's jobId and userId. Changing pay opens a
 * ChangeDialog whose callback is this adapter's change method, with the jobId and userId fields
 * carrying the chosen row from the button click to that call. Each request goes through
 * activity.request; code 0 shows a success toast and calls activity.onRefresh, and any other code
 * shows the server's message.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.AlertCommonDialog;
import com.veldanex.captain.common.dialog.ChangeDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.AttendanceAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.settlement.activity.SettlementChangeActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the iChangeSalary listener of every ChangeDialog it opens, so a submitted dialog lands
 * in change() here.
 */
public class SettlementWorkerChangeAdapter extends BaseAdapter implements ChangeDialog.iChangeSalary {
    /**
     * Set from the tapped row when its change button is clicked, and read by change(); clicking
     * another row's button before submitting replaces them, so change() targets the last row whose
     * button was pressed.
     */
    public long jobId;
    public long userId;
    /**
     * Chooses both the quantity label in getView and which of rooms, work_hour or days change()
     * sends as workTime; any other value sets no label and sends no workTime.
     */
    public String settlementUnit;//结算类型,10001:小时，10003:房间，10004:天

    /**
     * 0 hides the registration source block; any other value shows shareSource and shareMobile.
     */
    public int type;

    private List<Worker> data;
    private LayoutInflater inflater;
    private SettlementChangeActivity activity;
    /**
     * Optional; when null, taps on a row's flag area do nothing.
     */
    public iSelectWork listener;

    public SettlementWorkerChangeAdapter(SettlementChangeActivity context, List<Worker> data) {
        super();
        this.data = data;
        activity = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference only; callers must call notifyDataSetChanged for the rows to
     * redraw.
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHloder;
        // The position and item are final so the click handlers below can capture them.
        final Worker item = (Worker) getItem(position);
        if (convertView == null) {
            viewHloder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_settlement_worker_change, null);
            viewHloder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHloder.ll_flag = (LinearLayout) convertView.findViewById(R.id.ll_flag);
            viewHloder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHloder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHloder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
            viewHloder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHloder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHloder.tvTotleHour = (TextView) convertView.findViewById(R.id.tv_totle_hour);
            viewHloder.tvCharge = (TextView) convertView.findViewById(R.id.tv_charge);
            viewHloder.tvChargeReason = (TextView) convertView.findViewById(R.id.tv_charge_reason);
            viewHloder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
            viewHloder.tvRewardReason = (TextView) convertView.findViewById(R.id.tv_reward_reason);

            viewHloder.ivItemSelect = (ImageView) convertView.findViewById(R.id.iv_item_select);

            viewHloder.tv_later_state = (TextView) convertView.findViewById(R.id.tv_later_state);
            viewHloder.tv_early_state = (TextView) convertView.findViewById(R.id.tv_early_state);

            viewHloder.btnLeaveEarly = (Button) convertView.findViewById(R.id.btn_leave_early);
            viewHloder.btnChange = (Button) convertView.findViewById(R.id.btn_change);
            viewHloder.btn_remove = (Button) convertView.findViewById(R.id.btn_remove);
            viewHloder.rl_from= (RelativeLayout) convertView.findViewById(R.id.rl_from);
            viewHloder.tv_from= (TextView) convertView.findViewById(R.id.tv_from);
            viewHloder.tv_from_mobile= (TextView) convertView.findViewById(R.id.tv_from_mobile);
            // Storing the holder lets recycled rows skip all the findViewById lookups.
            convertView.setTag(viewHloder);
        } else {
            viewHloder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            // Glide loads the avatar with the application context and crops it to a circle with a
            // white border of width 1; the load is issued on every bind, so a recycled row
            // replaces the previous image.
            Glide.with(App.get()).load(item.user.avatar).centerCrop().bitmapTransform(new CropCircleTransformation(App
                    .get()).setBorderColor(Color.WHITE).setBorderWidth(1)).into(viewHloder.ivAvatar);
            //工人和联系人信息设置
            viewHloder.tvName.setText(item.user.name);
            // For gender 1 and age 25 this reads "男 25".
            viewHloder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHloder.tvMobile.setText(item.user.mobile);
            // Listeners are set on every bind so a recycled row calls the current item's number.
            viewHloder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android permits only with the CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            });
            // Both branches set visibility, so a recycled row never keeps the other mode's state.
            if(type==0){
                viewHloder.rl_from.setVisibility(View.GONE);
            }else{
                viewHloder.rl_from.setVisibility(View.VISIBLE);
                viewHloder.tv_from.setText("报名来源:"+item.shareSource);
                viewHloder.tv_from_mobile.setText(item.shareMobile);
                viewHloder.tv_from_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Uri data = Uri.parse("tel:" + item.shareMobile);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                });
            }



            //单价
            viewHloder.tvUnit.setText("单价:            " + (double) item.salary / 100 + "元");
            //房间数、总工时或总天数
            if ("10003".equals(settlementUnit)) {
                // With unit 10003 and workTime 8 this reads 房间数 followed by 8间; 10001 and 10004
                // label hours and days, and an unmatched unit sets no text.
                viewHloder.tvTotleHour.setText("房间数:      " + item.workTime + "间");
            } else if ("10001".equals(settlementUnit)) {
                viewHloder.tvTotleHour.setText("总工时:      " + item.workTime + "小时");
            } else if ("10004".equals(settlementUnit)) {
                viewHloder.tvTotleHour.setText("总天数:      " + item.workTime + "天");

            }
            //总费用
            viewHloder.tvMoney.setText(item.amount / 100 + "元");

            //迟到早退
            if (item.comeLate == 1) {
                viewHloder.tv_later_state.setVisibility(View.VISIBLE);
            } else {
                viewHloder.tv_later_state.setVisibility(View.GONE);
            }
            // When early leave is already marked (1), the marker shows and the button hides;
            // otherwise the button shows and gets a fresh listener, so a hidden button needs none.
            if (item.leaveEarly == 1) {
                viewHloder.tv_early_state.setVisibility(View.VISIBLE);
                viewHloder.btnLeaveEarly.setVisibility(View.GONE);
            } else {
                viewHloder.tv_early_state.setVisibility(View.GONE);
                viewHloder.btnLeaveEarly.setVisibility(View.VISIBLE);
                viewHloder.btnLeaveEarly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去设置早退
                        L.i("早退");
                        // Nothing is sent until the dialog confirms; cancel does nothing.
                        AlertCommonDialog dialog = new AlertCommonDialog(activity, new AlertCommonDialog.ICommonDialogListener() {
                            @Override
                            public void confirm() {
                                // The ids are turned into strings by concatenation before they are
                                // posted.
                                leaveEarly(item.jobId + "", item.userId + "");
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialog.setNo("取消");
                        dialog.setYes("确定");
                        dialog.setTitle("确认是否标记 早退？");
                        dialog.showTwo();
                    }
                });
            }
            //扣款
            viewHloder.tvCharge.setText("扣款:            " + (double) item.punishSalary / 100 + "元");
            // Like the unit price, punishSalary and rewardSalary are cents shown as yuan, so 250
            // reads 2.5元.
            viewHloder.tvChargeReason.setText("扣款理由:    " + item.punishReason);
            //奖励
            viewHloder.tvReward.setText("奖励:            " + (double) item.rewardSalary / 100 + "元");
            viewHloder.tvRewardReason.setText("奖励理由:    " + item.rewardReason);
            //按钮设置
            viewHloder.btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //调薪
                    jobId = item.jobId;
                    userId = item.userId;
                    ChangeDialog changeDialog=new ChangeDialog(activity);
                    // The dialog gets the same settlementUnit that change() uses to choose which
                    // quantity to send.
                    changeDialog.settlementUnit=settlementUnit;
                    changeDialog.listener=SettlementWorkerChangeAdapter.this;
                    changeDialog.show();


                }
            });

            viewHloder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.i("踢出");
                    AlertCommonDialog dialog = new AlertCommonDialog(activity, new AlertCommonDialog.ICommonDialogListener() {
                        @Override
                        public void confirm() {
                            remove(item.jobId + "", item.userId + "");
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.setNo("取消");
                    dialog.setYes("确定");
                    dialog.setTitle("确认是否踢出？");
                    dialog.showTwo();
                }
            });


            //状态设置
            viewHloder.ll_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter only reads isDeleteSelected and never writes it, so the icon
                    // below changes only when that flag is changed elsewhere and the row is bound
                    // again.
                    if (listener != null) {
                        listener.selectItem(position);
                    }

                }
            });
            if (item.isDeleteSelected) {
                viewHloder.ivItemSelect.setImageResource(R.mipmap.icon_item_selected);
            } else {
                viewHloder.ivItemSelect.setImageResource(R.mipmap.icon_item_not_select);
            }
        }

        return convertView;
    }

    /**
     * 获取用户性别
     */
    private String getGender(int gender) {
        // 1 maps to 男 and every other value, 0 included, maps to 女.
        return 1 == gender ? "男" : "女";
    }

    //设置早退
    private void leaveEarly(String jobId, String uid) {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);


        param.put("jobId", jobId);
        param.put("userId", uid);


        Call<BaseRes> call = api.job_userLeave_early(param);
        // onFailure is empty: the activity's request tells of a network failure and of a null
        // body.
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // The progress dialog is dismissed before the body is checked, so it closes on
                // every response, successful or not.
                activity.dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    // Code 0 counts as success: a 操作成功 toast and activity.onRefresh(); any other
                    // code shows the server's message.
                    if (body.code == 0) {
                        activity.t("操作成功");
                        activity.onRefresh();
                    } else {
                        activity.t(body.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }
        }, "正在拒绝");
    }


    //踢出
    private void remove(String jobId, String uid) {
        HashMap<String, Object> param = Http.getParams();
        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);


        param.put("jobId", jobId);
        param.put("userId", uid);
        // Removal always sends the fixed reason 其他 with the row's ids.
        param.put("getOutReason", "其他");


        // This endpoint comes from AttendanceAPI, while the early-leave and pay-change calls use
        // SettlementApi.
        Call<BaseRes> call = api.job_userGet_out(param);
        // Response handling is the same as in leaveEarly.
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                activity.dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        activity.t("操作成功");
                        activity.onRefresh();
                    } else {
                        activity.t(body.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }
        }, "正在操作");
    }

    //调薪
    @Override
    public void change(double salary, double work_hour, double rooms, double days, double punish, String punish_reason, double reward, String reward_reason) {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);


        // The API takes a JSON list of ids; with userId 42, Gson writes [42].
        ArrayList<Long> arrayList = new ArrayList<>();
        arrayList.add(userId);

        // jobId is put in as a long here, while leaveEarly and remove send their ids as strings.
        param.put("jobId", jobId);
        param.put("userIds", new Gson().toJson(arrayList));
        // The yuan are multiplied by 100 and rounded, so 19.99 becomes 1999 even though the
        // product is 1998.999….
        param.put("salary", (int) Math.round(100 * salary));

        // Only the quantity matching settlementUnit is sent as workTime; for example, 10001 sends
        // work_hour and ignores rooms and days, and an unmatched unit sends no workTime.
        if ("10003".equals(settlementUnit)) {
            param.put("workTime", rooms);
        } else if ("10001".equals(settlementUnit)) {
            param.put("workTime", work_hour);
        } else if ("10004".equals(settlementUnit)) {
            param.put("workTime", days);

        }
        // Punishment and reward use the same yuan-to-cents rounding as salary.
        param.put("punishSalary", (int) Math.round(100 * punish));

        param.put("rewardSalary", (int) Math.round(100 * reward));
        param.put("punishReason", punish_reason);
        param.put("rewardReason", reward_reason);


        Call<BaseRes> call = api.job_userModify_salary(param);
        // Outcome handling matches leaveEarly: success shows a toast and refreshes, and other
        // codes show the server message.
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                activity.dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        activity.t("操作成功");
                        activity.onRefresh();
                    } else {
                        activity.t(body.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }
        }, "正在调薪");

    }



    /**
     * One holder per inflated row, filled once when the row is created.
     */
    static class ViewHolder {
        private RelativeLayout rl_from;
        private TextView tv_from_mobile;
        private TextView tv_from;

        private ImageView ivAvatar;
        //姓名
        private TextView tvName;
        private TextView tvGenderAge;
        private TextView tvMobile;
        //总工时
        private TextView tvTotleHour;
        private TextView tvUnit;
        //费用
        private TextView tvMoney;
        //扣款与理由
        private TextView tvCharge;
        private TextView tvChargeReason;
        //奖励与理由
        private TextView tvReward;
        private TextView tvRewardReason;
        //操作所需的按钮
        private Button btnChange;
        private Button btnLeaveEarly;
        private Button btn_remove;
        //图片选择
        private ImageView ivItemSelect;
        private LinearLayout ll_flag;
        //迟到早退
        private TextView tv_later_state;
        private TextView tv_early_state;
    }

    //工人，联系人条目选择接口
    public interface iSelectWork {
        /**
         * Receives the adapter position of the row whose flag area was tapped.
         */
        void selectItem(int position);
    }
}
