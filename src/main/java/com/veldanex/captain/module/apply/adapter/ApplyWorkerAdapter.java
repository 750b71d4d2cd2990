/*
 * Feeds the applicant list of JobApplyWorkerListActivity with one row per Worker. Each row shows
 * the avatar, name, gender and age, phone and credit figures, plus shareSource and shareMobile
 * when type is non-zero. getView binds each row through a ViewHolder cached in the view's tag, and
 * wires tap-to-call on both phone fields and the reject and cancel buttons. Those buttons open a
 * two-button confirm dialog whose confirm runs applyReject or applyCancle. These post jobId and
 * userId through ApplyAPI via the activity's request helper and, on a code 0 reply, call
 * activity.onRefresh so the list reloads. The activity is kept as its concrete type because these
 * calls need its request, t, dismissProgressDialog and onRefresh methods.
 */
package com.veldanex.captain.module.apply.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.AlertCommonDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.ApplyAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.activity.JobApplyWorkerListActivity;
import com.veldanex.captain.module.apply.entity.Worker;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.LList;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyWorkerAdapter extends BaseAdapter {

    private List<Object> data;
    private JobApplyWorkerListActivity activity;
    private LayoutInflater inflater;
    /**
     * Set by the caller; 0 hides the rl_from row and any other value shows it. It is read on each
     * getView, so a change shows only after the list redraws.
     */
    public int type;

    public ApplyWorkerAdapter(JobApplyWorkerListActivity activity, List<Object> data) {
        this.data = data;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * As with the constructor, the list only redraws with the new data after notifyDataSetChanged
     * is called.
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

    /**
     * 1 maps to the male label and every other value, including 0 or an unset field, gives the
     * female label; gender 2 with age 25 renders as "女 25".
     */
    private String getGender(int gender) {
        return (1 == gender) ? "男" : "女";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every element must be a Worker or this cast throws ClassCastException.
        final Worker item = (Worker) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_apply_job_worker, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
            viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.tvNum1 = (TextView) convertView.findViewById(R.id.tv_num_1);
            viewHolder.tvNum2 = (TextView) convertView.findViewById(R.id.tv_num_2);
            viewHolder.tvNum3 = (TextView) convertView.findViewById(R.id.tv_num_3);
            viewHolder.tvNum4 = (TextView) convertView.findViewById(R.id.tv_num_4);
            viewHolder.btnRefuse = (Button) convertView.findViewById(R.id.btn_refuse);
            viewHolder.btnCancle = (Button) convertView.findViewById(R.id.btn_cancle);
            viewHolder.rl_from = (RelativeLayout) convertView.findViewById(R.id.rl_from);
            viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tv_from_mobile = (TextView) convertView.findViewById(R.id.tv_from_mobile);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the item or its user is null, nothing below runs, so the recycled view keeps
        // whatever it last showed.
        if (item != null && item.user != null) {
            // Using the application context binds the load to the app's lifecycle rather than the
            // activity's; centerCrop plus the circle transform give a round avatar with a 1-wide
            // white border.
            Glide.with(App.get())
                    .load(item.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get())
                            .setBorderColor(Color.WHITE)
                            .setBorderWidth(1)
                    )
                    .into(viewHolder.ivAvatar);
            // Visibility is set in both branches so a reused row never keeps the other row's
            // source section.
            if (type == 0){
                viewHolder.rl_from.setVisibility(View.GONE);
            }else {
                viewHolder.rl_from.setVisibility(View.VISIBLE);
                viewHolder.tv_from.setText("报名来源:"+item.shareSource);
                viewHolder.tv_from_mobile.setText(item.shareMobile);
                // Tapping the source phone calls shareMobile through ACTION_CALL, which dials at
                // once and needs the CALL_PHONE permission at runtime. The listener is reset on
                // every bind so it uses the current item's number.
                viewHolder.tv_from_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //意图：想干什么事
                        Intent intent = new Intent();
                        //动作：打电话
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        //设置电话号码
                        Uri data = Uri.parse("tel:" + item.shareMobile);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                });
            }
            viewHolder.tvName.setText(item.user.name);
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);

            //给手机号设置监听
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //意图：想干什么事
                    Intent intent = new Intent();
                    //动作：打电话
                    intent.setAction(Intent.ACTION_CALL);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    //设置电话号码
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            });

            // Without credit details the four score fields show the layout's zeros.
            if (item.workerCreditDetail != null) {
                viewHolder.tvNum1.setText(item.workerCreditDetail.amount + "分");
                viewHolder.tvNum2.setText(item.workerCreditDetail.commentAvg + "分 共" + item.workerCreditDetail.commentNum + "次");
                viewHolder.tvNum3.setText(item.workerCreditDetail.jobNum + "次");
                viewHolder.tvNum4.setText(item.workerCreditDetail.missNum + "次");
            } else {
                viewHolder.tvNum1.setText("0分");
                viewHolder.tvNum2.setText("0分 共0次");
                viewHolder.tvNum3.setText("0次");
                viewHolder.tvNum4.setText("0次");
            }
            // Confirming passes jobId and userId, turned into strings by concatenating "", to
            // applyReject; cancel does nothing and the dialog simply closes.
            viewHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertCommonDialog dialog = new AlertCommonDialog(activity, new AlertCommonDialog.ICommonDialogListener() {

                        @Override
                        public void confirm() {
                            applyReject(item.jobId + "", item.userId + "");
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.setNo("取消");
                    dialog.setYes("确定");
                    dialog.setTitle("确认 拒绝 操作么？");
                    dialog.showTwo();
                }
            });

            // Same confirm-dialog pattern, but confirming withdraws the user's application through
            // applyCancle.
            viewHolder.btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertCommonDialog dialog = new AlertCommonDialog(activity, new AlertCommonDialog.ICommonDialogListener() {

                        @Override
                        public void confirm() {
                            applyCancle(item.jobId + "", item.userId + "");

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.setNo("取消");
                    dialog.setYes("确定");
                    dialog.setTitle("确认 取消用户报名 操作么？");
                    dialog.showTwo();
                }
            });
        }
        return convertView;
    }


    /**
     * Builds the request from the shared Http.getParams map plus jobId and userId, then hands the
     * Call to activity.request with a progress message. The response path dismisses the progress
     * dialog first, so it closes on both success and server error.
     */
    private void applyCancle(String jobId, String uid) {
        HashMap<String, Object> param = Http.getParams();
        ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
        param.put("jobId", jobId);
        param.put("userId", uid);
        Call<BaseRes> call = api.applyCancle(param);
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                activity.dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes baseres = response.body();
                    // Code 0 shows a success toast and calls onRefresh to reload the applicants;
                    // any other code shows the server's message. A null body only dismisses the
                    // progress dialog.
                    if (baseres.code == 0) {
                        activity.t("操作成功");
                        activity.onRefresh();
                    } else {
                        activity.t(baseres.message);
                    }
                }
            }

            // On a network failure this callback does nothing, so neither the toast nor onRefresh
            // runs.
            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }

        }, "正在取消");
    }


    /**
     * Mirrors applyCancle with the same parameters and response handling, but sends the Call from
     * api.applyReject.
     */
    private void applyReject(String jobId, String uid) {
        HashMap<String, Object> param = Http.getParams();
        ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
        param.put("jobId", jobId);
        param.put("userId", uid);
        Call<BaseRes> call = api.applyReject(param);
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                activity.dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes baseres = response.body();
                    if (baseres.code == 0) {
                        activity.t("操作成功");
                        activity.onRefresh();
                    } else {
                        activity.t(baseres.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }

        }, "正在拒绝");
    }


    /**
     * Holds the row's child views, looked up once at inflation and filled in on every getView.
     */
    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvGenderAge;
        private TextView tvMobile;
        private TextView tvNum1;
        private TextView tvNum2;
        private TextView tvNum3;
        private TextView tvNum4;
        private Button btnRefuse;
        private Button btnCancle;
        private RelativeLayout rl_from;
        private TextView tv_from;
        private TextView tv_from_mobile;
    }

}
