/*
 * Binds a list of jobs to RecyclerView cards whose text and up to two buttons depend on the job's
 * state. onCreateViewHolder inflates item_schedule_job and ViewHolder looks up its eight views
 * once; onBindViewHolder casts the element at the position to Job and fills them in. States 1, 3,
 * 4, 5 and 8 each write the date, id, title and salary lines the same way, then differ in the
 * middle text and in which activities the buttons open, always passing the job's jobId. The list
 * is kept by reference, and getItemCount treats a null list as empty.
 */
package com.veldanex.captain.module.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.apply.activity.JobApplyWorkerListActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceDetailNewActivity;
import com.veldanex.captain.module.comment.activity.CommentDetailActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.settlement.activity.SettlementChangeActivity;
import com.veldanex.captain.module.settlement.activity.SettlementDetailActivity;
import com.zalsara.lbase.util.L;

import java.util.List;

public class ScheduleJobAdapter extends RecyclerView.Adapter<ScheduleJobAdapter.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Elements are cast to Job in onBindViewHolder, so any other type throws there; null elements
     * are skipped and leave the row unchanged.
     */
    private List<Object> data;

    public ScheduleJobAdapter(Context context, List<Object> data) {
        this.context = context;
        // Made once from the constructor's context and reused for every row.
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_schedule_job, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Job job = (Job) data.get(position);
        // A null element binds nothing, so the recycled row keeps whatever it showed before.
        if (job != null) {
            // The bottom line is cleared first, as only state 3 writes it. States other than the
            // listed cases leave the rest of the holder as it was, including text and click
            // listeners from a previously bound job.
            holder.tv_desc_bottom.setText("");
            switch (job.state) {
                case 1:
                    L.e("报名管理");
                    // Date, three spaces, then start and end time, as in "jobDate   start-end".
                    holder.tvJobDate.setText(job.jobDate+"   "+job.jobStartTime + "-" + job.jobEndTime);
                    holder.tv_job_id.setText("职位id:" + job.jobId);
                    holder.tvJobTile.setText(job.title);
                    // Amounts are divided by 100.0, so they are held in hundredths; a range shows
                    // only when the high amount is strictly larger. Example: salary 15000 and
                    // highSalary 20000 give "￥150.0-200.0" followed by unit and type names; equal
                    // values give just "￥150.0".
                    if (job.highSalary > job.salary) {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 + "-" + job.highSalary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    } else {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    }
                    // States 1 and 3 show showTips in the middle line, while 4, 5 and 8 show
                    // workerTips.
                    holder.tv_desc_mid.setText(job.showTips);
                    L.e("showTips " + job.showTips);

                    // States 1 and 3 show one button and hide the second.
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setText("查看报名");
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("查看报名");
                            // Started with no new-task flag, so the context passed to the
                            // constructor has to be an Activity for these launches.
                            Intent intent = new Intent(context, JobApplyWorkerListActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    holder.btn2.setVisibility(View.GONE);
                    break;
                case 3:
                    L.e("现场考勤");
                    // The four shared lines are written the same way as in state 1.
                    holder.tvJobDate.setText(job.jobDate+"   "+job.jobStartTime + "-" + job.jobEndTime);
                    holder.tv_job_id.setText("职位id:" + job.jobId);
                    holder.tvJobTile.setText(job.title);
                    if (job.highSalary > job.salary) {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 + "-" + job.highSalary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    } else {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    }
                    holder.tv_desc_mid.setText(job.showTips);
                    L.e("showTips " + job.showTips);
                    // State 3 writes the bottom line, with the meeting time; every other row has
                    // it cleared before the switch.
                    holder.tv_desc_bottom.setText("集合时间:" + job.meetingTime);

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setText("现场点名");
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("现场点名");
                            // This button opens the attendance screen for the job.
                            Intent intent = new Intent(context, AttendanceDetailNewActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    holder.btn2.setVisibility(View.GONE);
                    break;
                case 4:
                    L.e("待提交");
                    holder.tvJobDate.setText(job.jobDate+"   "+job.jobStartTime + "-" + job.jobEndTime);
                    holder.tv_job_id.setText("职位id:" + job.jobId);
                    holder.tvJobTile.setText(job.title);
                    if (job.highSalary > job.salary) {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 + "-" + job.highSalary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    } else {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    }
                    // workerTips replaces showTips from here on, in states 4, 5 and 8.
                    holder.tv_desc_mid.setText(job.workerTips);

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setText("提交工资单");
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("提交工资单");
                            Intent intent = new Intent(context, SettlementChangeActivity.class);
                            // The only launch that passes the job's type as well as its jobId.
                            intent.putExtra("type", job.type);
                           intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    // States 4, 5 and 8 show a second button that opens the comment screen with
                    // the jobId.
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("评价");
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("评价");
                            Intent intent = new Intent(context, CommentDetailActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 5:
                    L.e("已完成");
                    holder.tvJobDate.setText(job.jobDate+"   "+job.jobStartTime + "-" + job.jobEndTime);
                    holder.tv_job_id.setText("职位id:" + job.jobId);
                    holder.tvJobTile.setText(job.title);
                    if (job.highSalary > job.salary) {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 + "-" + job.highSalary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    } else {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    }
                    holder.tv_desc_mid.setText(job.workerTips);

                    holder.btn1.setVisibility(View.VISIBLE);
                    // State 5 opens the settlement detail screen.
                    holder.btn1.setText("查看工资单");
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("查看工资单");
                            Intent intent = new Intent(context, SettlementDetailActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("评价");
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("评价");
                            Intent intent = new Intent(context, CommentDetailActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 8:
                    L.e("审核失败");
                    holder.tvJobDate.setText(job.jobDate+"   "+job.jobStartTime + "-" + job.jobEndTime);
                    holder.tv_job_id.setText("职位id:" + job.jobId);
                    holder.tvJobTile.setText(job.title);
                    if (job.highSalary > job.salary) {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 + "-" + job.highSalary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    } else {
                        holder.tv_job_salary.setText("￥" + job.salary / 100.0 +" "+ job.settlementUnitName +" "+ job.settlementTypeName);
                    }
                    holder.tv_desc_mid.setText(job.workerTips);

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setText("重新提交");
                    // Opens the same settlement detail screen as state 5; only the label differs.
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("重新提交");
                            Intent intent = new Intent(context, SettlementDetailActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("评价");
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("评价");
                            Intent intent = new Intent(context, CommentDetailActivity.class);
                            intent.putExtra("jobId", job.jobId);
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the views found once per inflated row, so binding never has to search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_job_id;
        private TextView tvJobDate;
        private TextView tvJobTile;
        private TextView tv_job_salary;
        private TextView tv_desc_mid;
        private TextView tv_desc_bottom;
        private Button btn2;
        private Button btn1;

        ViewHolder(View view) {
            super(view);


            tv_job_id = (TextView) view.findViewById(R.id.tv_job_id);
            tvJobDate = (TextView) view.findViewById(R.id.tv_job_date);
            tvJobTile = (TextView) view.findViewById(R.id.tv_job_title);
            tv_job_salary = (TextView) view.findViewById(R.id.tv_job_salary);
            tv_desc_mid = (TextView) view.findViewById(R.id.tv_desc_mid);
            tv_desc_bottom = (TextView) view.findViewById(R.id.tv_desc_bottom);
            btn2 = (Button) view.findViewById(R.id.btn2);
            btn1 = (Button) view.findViewById(R.id.btn1);
        }
    }

}
