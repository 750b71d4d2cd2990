/*
 * Lists workers whose settlement review failed. Each row shows the worker's avatar, contact
 * details, pay figures in yuan and audit reason, and lets the user call the worker or referrer or
 * adjust the pay. The activity owns the list, and getView binds rows from it through a recycled
 * ViewHolder. A row's change button writes that worker's jobId and userId into the adapter's
 * fields and opens a ChangeDialog with this adapter as its listener. The dialog then calls change,
 * which reads those fields and settlementUnit to build and send the salary request, and on success
 * has the activity reload.
 */
package com.veldanex.captain.module.settlement.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.veldanex.captain.common.dialog.ChangeDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.SettlementApi;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.settlement.activity.SettlementRejectActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewFailAdapter extends BaseAdapter implements  ChangeDialog.iChangeSalary {
    public  int type;//0 工人，1代招工人
    private List<Worker> data;
    private SettlementRejectActivity activity;
    private LayoutInflater inflater;
    /**
     * Set by the owner. It is copied into every ChangeDialog, and in change it selects which
     * dialog quantity is sent as workTime.
     */
    public String settlementUnit ;
    /**
     * Written by a row's change button just before its dialog opens, then read by change. It holds
     * the last clicked row's job, not one job fixed for the adapter.
     */
    public long  jobId ;
    public ReviewFailAdapter(SettlementRejectActivity context, List<Worker> data) {
        this.data = data;
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * This only swaps the list reference, so the caller must call notifyDataSetChanged for the
     * ListView to redraw.
     */
    public void setData(List<Worker> data) {
        this.data = data;
    }

    /**
     * The held list is cast to ArrayList, so whatever list was given to the constructor or setData
     * must be an ArrayList or null.
     */
    public ArrayList<Worker> getData() {
        return (ArrayList<Worker>) this.data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding below runs only when getItem yields a non-null Worker.
        final Worker item = (Worker) getItem(position);
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views looked up once. The holder is stored as the
        // view's tag, so a recycled row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_review_fail, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.ll_flag = (LinearLayout) convertView.findViewById(R.id.ll_flag);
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
            viewHolder.tv_showtips = (TextView) convertView.findViewById(R.id.tv_showtips);
            viewHolder.btnChange = (Button) convertView.findViewById(R.id.btn_change);
            viewHolder.rl_from=(RelativeLayout) convertView.findViewById(R.id.rl_from);
            viewHolder.tv_from=(TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tv_from_mobile = (TextView)convertView.findViewById(R.id.tv_from_mobile);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            // Glide loads through the application context. The avatar is center-cropped, then
            // drawn as a circle with a white border of width 1.
            Glide.with(App.get()).load(item.user.avatar).centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get()).setBorderColor(Color.WHITE).setBorderWidth(1)).into(viewHolder.ivAvatar);
            viewHolder.tvName.setText(item.user.name);
            // Gender is mapped to text by getGender and joined to the age with one space. For
            // example, gender 1 and age 30 show "男 30".
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);
            // A new listener is set on each bind, so a recycled row dials the current worker. The
            // tap starts ACTION_CALL with a tel: URI built from the mobile.
            viewHolder.tvMobile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            });
            // Money fields are held in cents and shown as yuan by dividing by 100.0. For example,
            // salary 1250 shows 12.5元 and 1200 shows 12.0元.
            viewHolder.tvUnit.setText("单价:            " + item.salary / 100.0 + "元");
            viewHolder.tvTotleHour.setText("总工时:      " + item.workTime + "小时");
            viewHolder.tv_showtips.setText (item.showTips);


            viewHolder.tvMoney.setText(item.amount / 100.0 + "元");
            viewHolder.tvCharge.setText("扣款:            " + item.punishSalary / 100.0 + "元");
            viewHolder.tvChargeReason.setText("扣款理由:    " + item.punishReason);
            viewHolder.tvReward.setText("奖励:            " + item.rewardSalary / 100.0 + "元");
            viewHolder.tvRewardReason.setText("奖励理由:    " + item.rewardReason);

            // This is set after showTips on the same view, so the row ends up showing auditReason.
            viewHolder.tv_showtips.setText(item.auditReason);

            // type 0 hides the referral block. Any other value shows the sign-up source and a
            // callable referrer mobile.
            if(type==0){
                viewHolder.rl_from.setVisibility(View.GONE);
            } else {
                viewHolder.rl_from.setVisibility(View.VISIBLE);
                viewHolder.tv_from.setText("报名来源:"+item.shareSource);
                viewHolder.tv_from_mobile.setText(item.shareMobile);
                viewHolder.tv_from_mobile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Uri data = Uri.parse("tel:" + item.shareMobile);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                });
            }

            // Storing this item's ids before the dialog shows is what lets change, called back
            // later by the dialog, send the request for this row's worker.
            viewHolder.btnChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobId=item.jobId;
                    userId=item.userId;
                    ChangeDialog  dialog =new ChangeDialog(activity);
                    dialog.settlementUnit = settlementUnit;
                    dialog.listener=ReviewFailAdapter.this;
                    dialog.show ();
                }
            });


        }
        return convertView;
    }
    /**
     * 1 maps to 男, and every other value, including 0, maps to 女.
     */
    private String getGender(int gender) {
        return 1 == gender ? "男" : "女";
    }

    /**
     * Caches the child views of one inflated row, so rebinding a recycled row needs no lookups.
     */
    static class ViewHolder {
        private ImageView ivAvatar;
        private LinearLayout ll_flag;
        private TextView tvName;
        private TextView tvGenderAge;
        private TextView tvMobile;
        private TextView tvMoney;
        private TextView tvUnit;
        private TextView tvTotleHour;
        private TextView tvCharge;
        private TextView tvChargeReason;
        private TextView tvReward;
        private TextView tvRewardReason;
        private TextView tv_showtips;
        private Button btnChange;
        private RelativeLayout rl_from;
        private TextView tv_from;
        private TextView tv_from_mobile;

    }

    /**
     * Like jobId, this is set by the last clicked change button and read by change as the only id
     * in userIds.
     */
    public long userId;
    @Override
    public void change(double salary, double work_hour, double rooms, double days, double punish, String punish_reason, double reward, String reward_reason) {
        HashMap<String, Object> param = Http.getParams();
        SettlementApi api = Http.getInstance().create(SettlementApi.class);
        // The single user id is sent as a JSON array string, so userId 42 is sent as [42].
        ArrayList<Long> users=new ArrayList<>();
        users.add(userId);

        param.put("jobId", jobId);
        param.put("userIds",new Gson().toJson(users));
        // Yuan are converted to cents and rounded, so binary error in salary*100 loses no cent.
        // For example, 0.29*100 is 28.999… and is sent as 29.
        param.put("salary", (int) Math.round( salary*100));
        // settlementUnit picks the quantity sent as workTime: 10003 sends rooms, 10001 sends
        // work_hour and 10004 sends days. Any other value, null included, sends no workTime,
        // because equals is called on the literal.
        if("10003".equals(settlementUnit)){
            param.put("workTime", rooms);
        }else if("10001".equals(settlementUnit)){
            param.put("workTime", work_hour);
        }else if("10004".equals(settlementUnit)){
            param.put("workTime", days);
        }

        // Punish and reward use the same cents rounding as salary. For example, 5.5 yuan is sent
        // as 550.
        param.put("punishSalary", (int) Math.round( punish*100));
        param.put("rewardSalary", (int) Math.round(reward*100));
        param.put("punishReason", punish_reason);
        param.put("rewardReason", reward_reason);

        Call<BaseRes> call = api.job_userModify_salary(param);
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // The progress dialog is closed first, so it closes whether or not the body is
                // usable.
                activity.dismissProgressDialog ();
                // A null body, such as on an HTTP error, is told by the activity's request.
                if(response.body() != null) {
                    BaseRes data = response.body();
                    // code 0 counts as success and makes the activity reload the list. Any other
                    // code passes the server's message to the activity.
                    if(data.code == 0) {
                        activity.t ("操作成功");
                        activity.reload ();
                    }else{
                        activity.t(data.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }
        },"正在调薪" );
    }
}
