/*
 * Lists managed jobs and lets each row open the job detail, share the job or cancel it, with the
 * field type choosing which row actions appear. getView binds a Job to a recycled row through a
 * ViewHolder and attaches click listeners that get their activity from baseFragment. Confirming a
 * cancel calls cancle, which sends a cancel request through baseFragment and, on success,
 * refreshes the hosting tab fragment, whose class is chosen by type. Callers must set type and
 * baseFragment before rows are drawn or clicked.
 */
package com.veldanex.captain.module.job.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.veldanex.captain.base.BaseFragment;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.AlertCommonDialog;
import com.veldanex.captain.common.dialog.ShareDialog;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.JobAPI;
import com.veldanex.captain.module.job.activity.JobDetailActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.job.fragment.JobFinishTabFragment;
import com.veldanex.captain.module.job.fragment.JobOpenTabFragment;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageJobAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds Objects, but getView casts every element to Job, so only jobs may be stored here.
     */
    private List<Object> data;
    /**
     * Row mode: 0 shows the share icon and the cancel button, 1 shows only cancel, and 2 hides the
     * bottom bar; any other value leaves the bar as the layout or a recycled row left it. In
     * cancle it also decides which fragment class baseFragment is cast to.
     */
    public int type;
    /**
     * Supplies the activity for the detail screen and both dialogs, and runs the cancel request.
     * The row listeners call getActivity on it directly, so it must be set before any row is
     * clicked.
     */
    public BaseFragment baseFragment;
    public ManageJobAdapter(Context context, List<Object> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Only replaces the reference; the list redraws after the caller notifies the adapter of the
     * change.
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
        // The position doubles as the id, so ids don't stay with a job when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Job item = (Job) getItem(position);
        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so the views are looked up once
        // here; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_manage_job, null);
            viewHolder.llItems = (LinearLayout) convertView.findViewById(R.id.ll_items);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_channelLeaderFee = (TextView) convertView.findViewById(R.id.tv_channelLeaderFee);
            viewHolder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
            viewHolder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);

            viewHolder.tvJobTile = (TextView) convertView.findViewById(R.id.tv_job_tile);
            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
            viewHolder.tvJobGenderNub = (TextView) convertView.findViewById(R.id.tv_job_gender_nub);
            viewHolder.rlBottomBar = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_bar);
            viewHolder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
            viewHolder.btnCancle = (Button) convertView.findViewById(R.id.btn_cancle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            viewHolder.tv_job_id.setText("职位编号:" + item.jobId);
            viewHolder.tvJobTile.setText(item.title);
            // A new listener is set on every bind and captures this row's item, so a recycled row
            // opens the job it now shows, passed as the "job" extra.
            viewHolder.llItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(baseFragment.getActivity(), JobDetailActivity.class);
                    intent.putExtra("job", item);
                    baseFragment.getActivity().startActivity(intent);
                }
            });

            // This checks the job's own type, not the adapter's. The label is hidden in the else
            // branch so that a recycled row doesn't keep it.
            if (item.type == 1) {
                viewHolder.tv_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_type.setVisibility(View.GONE);
            }

            viewHolder.tvJobDate.setText(item.jobDate + "   " + item.jobStartTime
                    + "-" + item.jobEndTime);


            // A job without a customer gets an empty hotel name, which clears the name left by a
            // recycled row.
            if (item.customer != null)
                viewHolder.tvHotelName.setText(item.customer.name);
            else
                viewHolder.tvHotelName.setText("");

            // Fee is stored in hundredths; 1500 shows as "15.0" followed by the unit. A zero fee
            // clears the text a recycled row may still hold.
            if (item.channelLeaderFee > 0)
                viewHolder.tv_channelLeaderFee.setText("服务费：" + item.channelLeaderFee / 100.0 + item.settlementUnitName);
            else
                viewHolder.tv_channelLeaderFee.setText("");

            // Each of four genderLimit codes picks which counts appear: maleNum, femaleNum, both,
            // or workerNum. Any other code clears the text.
            if ("14002".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人");
            } else if ("14003".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("女" + item.femaleNum + "人");
            } else if ("14004".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男" + item.maleNum + "人" + " 女" + item.femaleNum + "人");
            } else if ("14001".equals(item.genderLimit)) {
                viewHolder.tvJobGenderNub.setText("男女不限" + item.workerNum + "人");
            } else {
                viewHolder.tvJobGenderNub.setText("");
            }

            // Listeners are reattached on every bind, so each button acts on the job this row
            // currently shows.
            switch (type) {
                case 0:
                    viewHolder.rlBottomBar.setVisibility(View.VISIBLE);

                    viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            L.i("share");
                            ShareDialog shareDialog = new ShareDialog();
                            shareDialog.job = item;
                            ShareDialog.ShareTextBean shareTextBean = new ShareDialog.ShareTextBean();
                            // Like the hotel name above, a job without a customer shares no logo
                            // and only its title.
                            shareDialog.setAvatarUrl(item.customer != null ? item.customer.logo : null);
                            // The page URL and the share link are the same string, built from
                            // jobId and the current user's id from UserManager as sId.
                            shareDialog.setWapUrl("http://wap.jobshare.example/job/detail/" + item.jobId + "?sId=" + UserManager.getUID());
                            shareTextBean.title = (item.customer != null ? item.customer.name + "  " : "") + item.title;
                            // Expected income is estimateNum times salary in hundredths:
                            // estimateNum 4 and salary 2500 give 4 * 2500 / 100.0 = 100.0,
                            // followed by 元.
                            shareTextBean.desc = "工作时间 " + item.jobDate + "   "
                                    + item.jobStartTime
                                    + "-" + item.jobEndTime + " 预计收入 " + item.estimateNum * item.salary / 100.0 + "元";

                            shareTextBean.link = "http://wap.jobshare.example/job/detail/" + item.jobId + "?sId=" + UserManager.getUID();
                            shareDialog.setShareTextBean(shareTextBean);
                            shareDialog.showNormalShareDialog(baseFragment.getActivity());
                        }
                    });
                    // Cancelling asks for confirmation first; only confirm calls cancle, and the
                    // dialog's cancel does nothing.
                    viewHolder.btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertCommonDialog dialog = new AlertCommonDialog(baseFragment.getActivity(), new AlertCommonDialog.ICommonDialogListener() {
                                @Override
                                public void confirm() {
                                    cancle(item.jobId);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            dialog.setNo("取消");
                            dialog.setYes("确定");
                            dialog.setTitle("确认取消该职位？");
                            dialog.showTwo();

                        }
                    });

                    break;
                case 1:
                    viewHolder.rlBottomBar.setVisibility(View.VISIBLE);
                    // Type 1 rows hide the share icon but keep the cancel button and its
                    // confirmation dialog.
                    viewHolder.ivShare.setVisibility(View.GONE);
                    viewHolder.btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertCommonDialog dialog = new AlertCommonDialog(baseFragment.getActivity(), new AlertCommonDialog.ICommonDialogListener() {
                                @Override
                                public void confirm() {
                                    cancle(item.jobId);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            dialog.setNo("取消");
                            dialog.setYes("确定");
                            dialog.setTitle("确认取消该职位？");
                            dialog.showTwo();

                        }
                    });

                    break;
                case 2:
                    // Type 2 rows have no actions, so the whole bottom bar is hidden and no
                    // listeners are attached.
                    viewHolder.rlBottomBar.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_job_id;
        private TextView tv_type;
        private TextView tv_channelLeaderFee;
        private LinearLayout llItems;
        private TextView tvHotelName;
        private TextView tvJobTile;
        private TextView tvJobDate;
        private TextView tvJobGenderNub;
        private RelativeLayout rlBottomBar;
        private ImageView ivShare;
        private Button btnCancle;
    }

    /**
     * Builds a job_cancel call from the shared request parameters plus jobId, then hands it to
     * baseFragment.request along with the progress text "正在取消".
     */
    public void cancle(long jobId) {
        HashMap<String, Object> param = Http.getParams();
        JobAPI api = Http.getInstance().create(JobAPI.class);
        param.put("jobId", jobId);
        Call<BaseRes> call = api.job_cancel(param);
        // Without a fragment there is nothing to run the request, so the call is built but never
        // sent.
        if (baseFragment != null) {
            baseFragment.request(call, new Callback<BaseRes>() {
                @Override
                public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                    // Runs before the body check, so the progress dialog is dismissed even when
                    // the response has no body.
                    baseFragment.dismissProgressDialog();
                    if (response.body() != null) {
                        BaseRes body = response.body();
                        if (body.code == 0) {
                            baseFragment.t("取消成功");
                            // Code 0 means success, and the hosting tab is refreshed. The casts
                            // require a type 0 adapter to be hosted by a JobOpenTabFragment and a
                            // type 1 adapter by a JobFinishTabFragment, or a ClassCastException is
                            // thrown; type 2 skips the refresh.
                            if (type == 0) {
                                ((JobOpenTabFragment) baseFragment).doRefresh();
                            } else if (type == 1) {
                                ((JobFinishTabFragment) baseFragment).doRefresh();
                            }
                        } else {
                            // Any nonzero code passes the body's message to t instead, and nothing
                            // is refreshed.
                            baseFragment.t(body.message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseRes> call, Throwable t) {

                }
            }, "正在取消");
        }
    }
}
