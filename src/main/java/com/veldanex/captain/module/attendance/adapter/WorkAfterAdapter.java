/*
 * Binds each Worker row of the after-work attendance list: avatar, name, gender and age, phone
 * number, up to four card-swipe log rows, an optional sign-up source and four action buttons. The
 * late and not-on-duty buttons ask for confirmation in an AlertCommonDialog, then post a request
 * through activity.request. The remove button opens a ReasonSelectDialog, and the chosen reason
 * comes back to pickReason. Remove and not-on-duty first copy the row's ids into the shared jobId
 * and userId fields, which pickReason and the not-on-duty confirm read later, so those fields hold
 * the last row clicked. Successful requests call refreshListener.onRefresh to reload the list,
 * while the exception mark is stored only through SP.
 */
package com.veldanex.captain.module.attendance.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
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
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.AlertCommonDialog;
import com.veldanex.captain.common.dialog.ReasonSelectDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.module.api.AttendanceAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements iReasonPickListener so the remove dialog can hand the chosen reason straight back to
 * this adapter.
 */
public class WorkAfterAdapter extends BaseAdapter implements ReasonSelectDialog.iReasonPickListener {

    /**
     * Used as the Context for the inflater and dialogs, to start the call intents, and to run
     * every request.
     */
    private BaseActivity activity;
    /** Reloads the list after an action: the detail screen, or the after-work tab of AttendanceDetailActivity. */
    private SwipeRefreshListView.OnPullRefreshListener refreshListener;
    /**
     * Created once from the activity in the constructor.
     */
    private LayoutInflater inflater;
    /**
     * Typed as Object, but getView casts each element to Worker, so the list must hold only Worker
     * items.
     */
    private List<Object> data;

    /**
     * The detail screen serves both as the host activity and as the refresh listener.
     */
    public WorkAfterAdapter(AttendanceDetailNewActivity activity, List<Object> data) {
        this(activity, activity, data);
    }

    public WorkAfterAdapter(BaseActivity activity, SwipeRefreshListView.OnPullRefreshListener refreshListener, List<Object> data) {
        this.data = data;
        this.activity = activity;
        this.refreshListener = refreshListener;
        this.inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Swaps only the list reference; the caller must still call notifyDataSetChanged for the rows
     * to redraw.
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
        // The position doubles as the id, so ids do not stay with a worker when the list changes.
        return position;
    }

    // 0 时隐藏报名来源
    public int type;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any element that is not a Worker makes this cast throw ClassCastException.
        final Worker item = (Worker) getItem(position);
        WorkAfterAdapter.ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // the tag is reused, so every view state set below must be reset on each bind.
        if (convertView == null) {
            viewHolder = new WorkAfterAdapter.ViewHolder();
            if (inflater != null) {
                // Inflated with a null parent, so the layout params of the XML root are not
                // applied.
                convertView = inflater.inflate(R.layout.item_attendance_work_after, null);
                viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvGenderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
                viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                viewHolder.btn_later = (Button) convertView.findViewById(R.id.btn_later);
                viewHolder.btn_lost = (Button) convertView.findViewById(R.id.btn_lost);
                viewHolder.btn_getout = (Button) convertView.findViewById(R.id.btn_getout);
                viewHolder.btn_exception = (Button) convertView.findViewById(R.id.btn_exception);
                viewHolder.tvShowTips = (TextView) convertView.findViewById(R.id.tv_showtips);

                viewHolder.llLog = (LinearLayout) convertView.findViewById(R.id.ll_log);
                viewHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
                viewHolder.rlLog1 = (RelativeLayout) convertView.findViewById(R.id.rl_log1);
                viewHolder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
                viewHolder.tvDis1 = (TextView) convertView.findViewById(R.id.tv_dis1);
                viewHolder.rlLog2 = (RelativeLayout) convertView.findViewById(R.id.rl_log2);
                viewHolder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
                viewHolder.tvDis2 = (TextView) convertView.findViewById(R.id.tv_dis2);

                viewHolder.rlLog3 = (RelativeLayout) convertView.findViewById(R.id.rl_log3);
                viewHolder.tvTime3 = (TextView) convertView.findViewById(R.id.tv_time3);
                viewHolder.tvDis3 = (TextView) convertView.findViewById(R.id.tv_dis3);

                viewHolder.rlLog4 = (RelativeLayout) convertView.findViewById(R.id.rl_log4);
                viewHolder.tvTime4 = (TextView) convertView.findViewById(R.id.tv_time4);
                viewHolder.tvDis4 = (TextView) convertView.findViewById(R.id.tv_dis4);

                viewHolder.rl_from = (RelativeLayout) convertView.findViewById(R.id.rl_from);
                viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                viewHolder.tv_from_mobile = (TextView) convertView.findViewById(R.id.tv_from_mobile);


            }

            // Stores the holder on the view so later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkAfterAdapter.ViewHolder) convertView.getTag();
        }
        // With a null item the view is returned unchanged, still showing whatever it was last
        // bound to.
        if (item != null) {
            // Glide loads through the application context, so the request is not tied to this
            // activity's lifecycle; the transformation crops the avatar to a circle with a white
            // border of width 1.
            Glide.with(App.get()).load(item.user.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(App.get())
                            .setBorderColor(Color.WHITE).setBorderWidth(1))// make circle
                    .into(viewHolder.ivAvatar);

            // type is read on every bind, so it must be set before the list draws; any non-zero
            // value shows the source row and rebinds its text and dial listener.
            if (type == 0) {
                viewHolder.rl_from.setVisibility(View.GONE);
            } else {
                viewHolder.rl_from.setVisibility(View.VISIBLE);
                viewHolder.tv_from.setText("报名来源:" + item.shareSource);
                viewHolder.tv_from_mobile.setText(item.shareMobile);

                // ACTION_CALL places the call directly without opening the dialer, and Android
                // requires the CALL_PHONE permission for it.
                viewHolder.tv_from_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent phoneIntent = new Intent();
                        phoneIntent.setAction(Intent.ACTION_CALL);
                        phoneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        Uri data = Uri.parse("tel:" + item.shareMobile);
                        phoneIntent.setData(data);
                        activity.startActivity(phoneIntent);
                    }
                });
            }


            viewHolder.tvName.setText(item.user.name);
            // Gender comes from getGender, followed by a space and the age; gender 1 with age 30
            // gives "男 30".
            viewHolder.tvGenderAge.setText(getGender(item.user.gender) + " " + item.user.age);
            viewHolder.tvMobile.setText(item.user.mobile);


            //刷卡记录
            if (item.jobCodeLogList != null && item.jobCodeLogList.size() > 0) {
                viewHolder.llLog.setVisibility(View.VISIBLE);

                //初始隐藏
                viewHolder.rlLog1.setVisibility(View.GONE);
                // All four rows are hidden first because a recycled view may still show rows from
                // a worker with more entries; with two entries, rows 3 and 4 stay hidden.
                viewHolder.rlLog2.setVisibility(View.GONE);
                viewHolder.rlLog3.setVisibility(View.GONE);
                viewHolder.rlLog4.setVisibility(View.GONE);

                //逐个显示
                for (int i = 0; i < item.jobCodeLogList.size(); i ++) {

                    switch (i) {
                        case 0:
                            viewHolder.rlLog1.setVisibility(View.VISIBLE);
                            viewHolder.tvTime1.setText(item.jobCodeLogList.get(i).createTime);
                            viewHolder.tvDis1.setText(item.jobCodeLogList.get(i).distance);
                            break;

                        case 1:
                            viewHolder.rlLog2.setVisibility(View.VISIBLE);
                            viewHolder.tvTime2.setText(item.jobCodeLogList.get(i).createTime);
                            viewHolder.tvDis2.setText(item.jobCodeLogList.get(i).distance);
                            break;

                        case 2:
                            viewHolder.rlLog3.setVisibility(View.VISIBLE);
                            viewHolder.tvTime3.setText(item.jobCodeLogList.get(i).createTime);
                            viewHolder.tvDis3.setText(item.jobCodeLogList.get(i).distance);
                            break;

                        case 3:
                            viewHolder.rlLog4.setVisibility(View.VISIBLE);
                            viewHolder.tvTime4.setText(item.jobCodeLogList.get(i).createTime);
                            viewHolder.tvDis4.setText(item.jobCodeLogList.get(i).distance);
                            break;

                    }

                }



            } else {
                viewHolder.llLog.setVisibility(View.GONE);
            }

            // The listener is set again on each bind so a recycled row dials this worker's number,
            // not the one bound before.
            viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent phoneIntent = new Intent();
                    phoneIntent.setAction(Intent.ACTION_CALL);
                    phoneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri data = Uri.parse("tel:" + item.user.mobile);
                    phoneIntent.setData(data);
                    activity.startActivity(phoneIntent);
                }
            });


            //迟到 已迟到则隐藏按钮
            if (1 == item.comeLate) {
                viewHolder.btn_later.setVisibility(View.GONE);
                viewHolder.tvShowTips.setText("迟到");
            } else {
                viewHolder.tvShowTips.setText("");
                viewHolder.btn_later.setVisibility(View.VISIBLE);
                viewHolder.btn_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        L.i("迟到");

                        // This path builds the ids from item itself, not from the shared fields,
                        // so it does not depend on which row was clicked last.
                        AlertCommonDialog dialog = new AlertCommonDialog(
                                activity,
                                new AlertCommonDialog.ICommonDialogListener() {
                                    @Override
                                    public void confirm() {
                                        //直接标记 迟到 请求失败则忽略
                                        btn_later(item.jobId + "", item.userId + "");
                                    }

                                    @Override
                                    public void cancel() {
                                        // do nothing
                                    }
                                });
                        dialog.setNo("取消");
                        dialog.setYes("确定");

                        dialog.setTitle("确认 此人 迟到 ？");

                        dialog.showTwo();
                    }
                });
            }


            // The ids are copied into the shared fields first because the reason arrives later in
            // pickReason with no row attached.
            viewHolder.btn_getout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobId = item.jobId;
                    userId = item.userId;
                    L.i("踢出名单");
                    //弹窗选择原因
                    btn_getout();
                }
            });


            // The exception flag lives only in shared preferences, keyed by "flag" + jobId +
            // userId, with 1 meaning flagged. jobId is the row's own job (item.jobId), not the
            // adapter field, which only changes when remove or not-on-duty is clicked.
            int flag = SP.get().getInt("flag" + item.jobId + item.userId, 0);
            if (flag == 1) {
                viewHolder.btn_exception.setText("取消异常");
                viewHolder.ll_all.setBackgroundColor(activity.getResources().getColor(R.color.app_red_light));
            } else {
                viewHolder.btn_exception.setText("标记异常");
                viewHolder.ll_all.setBackgroundColor(activity.getResources().getColor(R.color.app_white));
            }

            // Each click reads the stored flag again instead of using the value from bind time, so
            // repeated taps keep toggling; text and background change at once, without
            // notifyDataSetChanged.
            viewHolder.btn_exception.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int flag = SP.get().getInt("flag" + item.jobId + item.userId, 0);
                    if (flag == 1) {
                        //改为标记异常
                        viewHolder.btn_exception.setText("标记异常");
                        viewHolder.ll_all.setBackgroundColor(activity.getResources().getColor(R.color.app_white));
                        //清除标记
                        SP.get().remove("flag" + item.jobId + item.userId);
                    } else {

                        //改为取消异常
                        viewHolder.btn_exception.setText("取消异常");
                        viewHolder.ll_all.setBackgroundColor(activity.getResources().getColor(R.color.app_red_light));

                        //标记已异常
                        SP.get().putInt("flag" + item.jobId + item.userId, 1);
                    }
                }
            });

            // The confirm callback below reads the shared fields, not item, so it sends whichever
            // ids were stored last.
            viewHolder.btn_lost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobId = item.jobId;
                    userId = item.userId;
                    L.i("未到岗");
                    //弹窗
                    AlertCommonDialog dialog = new AlertCommonDialog(
                            activity,
                            new AlertCommonDialog.ICommonDialogListener() {
                                @Override
                                public void confirm() {
                                    // 未到岗
                                    btn_work_confirm(jobId, userId, "NOT_SIGN_IN");
                                }

                                @Override
                                public void cancel() {
                                    // do nothing
                                }
                            });
                    dialog.setNo("取消");
                    dialog.setYes("确定");

                    dialog.setTitle("确认 此人 未到岗 ？");

                    dialog.showTwo();
                }
            });
        }

        return convertView;
    }


    /**
     * 1 maps to "男" and every other value, 0 or any other code, to "女".
     */
    private String getGender(int gender) {
        return 1 == gender ? "男" : "女";
    }


    /**
     * Caches one row's views so a recycled row can be rebound without lookups; the four
     * rlLog/tvTime/tvDis groups are the fixed log slots.
     */
    static class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvGenderAge;
        private TextView tvMobile;

        private Button btn_later;
        private Button btn_lost;
        private Button btn_exception;
        private Button btn_getout;
        private TextView tvShowTips;

        private LinearLayout llLog;
        private LinearLayout ll_all;
        private RelativeLayout rlLog1;
        private TextView tvTime1;
        private TextView tvDis1;

        private RelativeLayout rlLog2;
        private TextView tvTime2;
        private TextView tvDis2;

        private RelativeLayout rlLog3;
        private TextView tvTime3;
        private TextView tvDis3;

        private RelativeLayout rlLog4;
        private TextView tvTime4;
        private TextView tvDis4;

        private RelativeLayout rl_from;
        private TextView tv_from;
        private TextView tv_from_mobile;
    }


    /**
     * 踢除名单
     */
    private void btn_getout() {
        // The dialog reports the chosen reason to pickReason on this adapter, which then reads the
        // jobId and userId fields set by the remove click.
        ReasonSelectDialog gd = new ReasonSelectDialog(activity);
        gd.setReasonPickListener(this);
        gd.show();
    }

    /**
     * On success it shows a toast and reloads the screen. On a non-zero code it shows the server
     * message. A null body or a network failure is told by the activity's request.
     */
    private void btn_later(String jobId, String uid) {
        // Starts from the common parameters from Http.getParams, then adds both ids as strings.
        HashMap<String, Object> param = Http.getParams();

        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);

        param.put("jobId", jobId);
        param.put("userId", uid);
        Call<BaseRes> call = api.job_userBe_late(param);
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // The progress dialog is dismissed here too; the activity's request closes it on
                // every answer and failure.
                activity.dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes res = response.body();
                    // Code 0 is the only success value; only then is the list reloaded.
                    if (res.code == 0) {
                        activity.t("操作成功");
                        refreshListener.onRefresh();
                    } else {
                        activity.t(res.message);

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "正在操作");
    }


    /**
     * Shared by all rows: written by the remove and not-on-duty clicks, read by pickReason and by
     * the not-on-duty confirm.
     */
    private long jobId;
    private long userId;

    /**
     * Sends one state change for one user through job_userList_todo; on code 0 it reloads the list
     * without a message, and on any other code it passes the server message to activity.t.
     */
    private void btn_work_confirm(long jobId, long userId, String state) {
        HashMap<String, Object> param = Http.getParams();

        AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);

        param.put("jobId", jobId);

        // The request takes a list of user ids, so even a single user goes through getUserIds.
        String ids = getUserIds(userId);
        L.e("ids:" + ids);
        param.put("userIds", ids);
        param.put("state", state);

        Call<BaseRes> call = api.job_userList_todo(param);
        activity.request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                if (response.body() != null) {
                    BaseRes res = response.body();

                    if (res.code == 0) {
                        refreshListener.onRefresh();
                    } else {
                        activity.t(res.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {

            }
        }, "正在操作");
    }


    //========= 拼 userids  但是我只有一个
    public String getUserIds(long mUserId) {
        //ids
        ArrayList<Long> list = new ArrayList<>();
        // The single id is wrapped in a list so Gson writes a JSON array; id 42 becomes "[42]".
        list.add(mUserId);

        Gson gson = new Gson();

        return gson.toJson(list);
    }

    @Override
    public void pickReason(String reason) {
        // An empty or null reason sends no request.
        if (!TextUtils.isEmpty(reason)) {
            HashMap<String, Object> param = Http.getParams();

            AttendanceAPI api = Http.getInstance().create(AttendanceAPI.class);


            // Both ids come from the adapter fields set by the last remove click, since the dialog
            // callback carries only the reason.
            param.put("jobId", jobId);
            param.put("userId", userId);
            param.put("getOutReason", reason);
            Call<BaseRes> call = api.job_userGet_out(param);
            activity.request(call, new Callback<BaseRes>() {
                @Override
                public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                    activity.dismissProgressDialog();
                    if (response.body() != null) {
                        BaseRes res = response.body();
                        // Both branches reload the list; a non-zero code also passes the server
                        // message to activity.t.
                        if (res.code == 0) {
                            activity.t("操作成功");
                            refreshListener.onRefresh();
                        } else {

                            refreshListener.onRefresh();
                            activity.t(res.message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseRes> call, Throwable t) {

                }
            }, "正在操作");
        }

    }
}
