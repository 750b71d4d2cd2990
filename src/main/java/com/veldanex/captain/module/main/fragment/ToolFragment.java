/*
 * Tool tab of the main screen: a grid of entries that each open a management activity, plus a
 * message icon whose badge shows the server's unread count. onViewCreated wires every entry to the
 * single onClick switch, which maps the tapped view id to its activity. The job-publish entry
 * first asks, through a two-item dialog, which kind of job to create. The unread count is fetched
 * again whenever the fragment resumes or is shown after being hidden, and the badge is the only
 * state the fragment keeps.
 */
package com.veldanex.captain.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseFragment;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.dialog.MultiItemDialog;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.apply.activity.JobApplyManageActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceManagerActivity;
import com.veldanex.captain.module.comment.activity.CommentManageActivity;
import com.veldanex.captain.module.job.activity.JobCreateActivity;
import com.veldanex.captain.module.job.activity.JobManageActivity;
import com.veldanex.captain.module.msg.activity.MsgListActivity;
import com.veldanex.captain.module.schedule.activity.JobScheduleActivity;
import com.veldanex.captain.module.search.activity.SearchActivity;
import com.veldanex.captain.module.settlement.activity.SettlementManageActivity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 工具页：发布职位、职位管理、工作日程、报名、考勤、结算、评价、搜索和消息
 */
public class ToolFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Unread badge; assigned in onViewCreated and written only by the unread-count callback.
     */
    private TextView tv_msg;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tool, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.fl_msg).setOnClickListener(this);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        view.findViewById(R.id.rl_job_manage).setOnClickListener(this);
        view.findViewById(R.id.rl_job_schedule).setOnClickListener(this);
        view.findViewById(R.id.rl_job_pub).setOnClickListener(this);
        view.findViewById(R.id.rl_job_apply).setOnClickListener(this);
        view.findViewById(R.id.rl_job_attendance).setOnClickListener(this);
        view.findViewById(R.id.rl_job_settlement).setOnClickListener(this);
        view.findViewById(R.id.rl_job_comment).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment comes back to the foreground, so it shows the
        // count at the moment the tab is seen again.
        loadUnreadMsg();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with hide/show does not pass through onResume, so becoming visible
        // again triggers the same reload here.
        if (!hidden) {
            loadUnreadMsg();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_job_pub:
                // Item order matters: the tapped row's tag feeds flag_type below.
                final String[] items = {"发布新职位", "发布补录职位"};
                new MultiItemDialog(getActivity())
                        .setMainTitle("职位")
                        .show(items, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), JobCreateActivity.class);
                                // The tag is cast and unboxed, so it must be a non-null Integer; a
                                // tag of 0 gives flag_type 1 and a tag of 1 gives 2.
                                intent.putExtra("flag_type", (int) v.getTag() + 1);
                                startActivity(intent);
                            }
                        });
                break;
            case R.id.rl_job_manage:
                startActivity(new Intent(getActivity(), JobManageActivity.class));
                break;
            case R.id.iv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.fl_msg:
                startActivity(new Intent(getActivity(), MsgListActivity.class));
                break;
            case R.id.rl_job_schedule:
                startActivity(new Intent(getActivity(), JobScheduleActivity.class));
                break;
            case R.id.rl_job_apply:
                startActivity(new Intent(getActivity(), JobApplyManageActivity.class));
                break;
            case R.id.rl_job_attendance:
                startActivity(new Intent(getActivity(), AttendanceManagerActivity.class));
                break;
            case R.id.rl_job_settlement:
                startActivity(new Intent(getActivity(), SettlementManageActivity.class));
                break;
            case R.id.rl_job_comment:
                startActivity(new Intent(getActivity(), CommentManageActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 加载未读消息数
     */
    private void loadUnreadMsg() {
        // Sends only the common parameters from Http.getParams; the reply's data is the unread
        // count.
        HashMap<String, Object> param = Http.getParams();
        MsgAPI api = Http.getInstance().create(MsgAPI.class);
        Call<BaseRes<Integer>> call = api.message_count(param);
        request(call, new retrofit2.Callback<BaseRes<Integer>>() {
            @Override
            public void onResponse(Call<BaseRes<Integer>> call, Response<BaseRes<Integer>> response) {
                dismissProgressDialog();
                // The badge changes only on a body with code 0; an error code, an empty body or a
                // failed call leaves the previous badge as it was. The null check skips the update
                // if the view was never created.
                if (null != response.body() && response.body().code == 0 && tv_msg != null) {
                    // data is unboxed into an int, so a code-0 reply must carry a count.
                    int num = response.body().data;
                    // Example: 3 shows the badge with the text "3"; 0 or a negative count hides it
                    // with GONE, which also frees its space.
                    if (num > 0) {
                        tv_msg.setVisibility(View.VISIBLE);
                        tv_msg.setText("" + num);
                    } else {
                        tv_msg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes<Integer>> call, Throwable t) {
            }
        }, "");
    }

    @Override
    public void destroy() {
    }
}
