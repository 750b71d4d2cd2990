/*
 * Serializable record of one worker on one job: the linked user and job, the amount and pay state,
 * attendance counts, and the fields used for salary changes. JobSearchAdapter shows amount divided
 * by 100 in yuan and treats state 4 as paid.
 */
package com.veldanex.captain.module.search.entity;

import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.login.entity.UserInfo;

import java.io.Serializable;

public class JobWorker implements Serializable {

    private static final long serialVersionUID = -1L;

    /**
     * Row selection flag, false until a list toggles it.
     */
    public boolean isDeleteSelected = false;
    public long jobId;
    public UserInfo user;
    public long userId;
    public Job job;
    public double amount;
    public int state;
    public int punish;//扣钱数
    public int reward;//奖钱数

    public String payReason;//支付原因

    public String showTips;//提示信息

    public String submitTime;//提交时间
    public String payTime;//支付时间

    public String auditReason;//审核原因

    public int comeLate;//迟到次数
    public int leaveEarly;//早退次数
    public double workTime;//工作时间
    public String getOutReason;//缺席
    public int salary;//实际工资
    public int punishSalary;//扣钱数 （修改薪资用）
    public int rewardSalary;//奖钱数（修改薪资用）
    public String punishReason;//扣钱原因（修改薪资用）
    public String rewardReason;//奖钱原因（修改薪资用）
}
