/*
 * One worker's record on a job, including pay, lateness, reward and punishment figures. It also
 * carries a nested comment, user, check-in code logs and credit summary. The class is
 * Serializable, and the nested WorkerComment, WorkerLog and WorkerCredit types in this package are
 * Serializable too. Java serialization requires this of every non-null nested object it writes.
 */
package com.veldanex.captain.module.apply.entity;

import com.veldanex.captain.module.login.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * reward       是否提交奖励申请
 * rewardReason 奖励原因
 * rewardSalary 奖励金额
 * punish       是否提交惩罚申请
 * punishSalary 惩罚金额
 * punishReason 惩罚原因
 * state        工人确认状态 -1未申请(活动时间过了工人就没有打卡) 0未确认 1部分确认 2已确认
 * user         工人信息
 */
public class Worker implements Serializable {
    private static final long serialVersionUID = -1L;
    public long userId;
    public long jobId;
    public String showTips;
    public double workTime;
    public double amount;
    public String shareMobile;
    public String shareSource;
    public String submitTime;
    public String payTime;
    public int salary;
    public int comeLate;
    public int leaveEarly;
    public int reward;
    public int rewardSalary;
    public String rewardReason;
    public int punish;
    public int punishSalary;
    public String punishReason;
    public int state;
    public String payReason;
    public WorkerComment workerComment;
    public String getOutReason;
    public String auditReason;
    public UserInfo user;

    /**
     * Holds WorkerLog entries; both ArrayList and WorkerLog are Serializable, so the list is
     * written along with the worker.
     */
    public ArrayList<WorkerLog> jobCodeLogList;

    /**
     * toString prints this through WorkerCredit.toString, which itself leaves out amount.
     */
    public WorkerCredit workerCreditDetail;
    // 以下为本地用
    public boolean isDeleteSelected = false;

    /**
     * Leaves out showTips, shareMobile, shareSource, submitTime, payTime, workerComment,
     * auditReason, jobCodeLogList and isDeleteSelected.
     */
    @Override
    public String toString() {
        return "{" +
                "userId=" + userId +
                ", jobId=" + jobId +
                ", workTime=" + workTime +
                ", amount=" + amount +
                ", salary=" + salary +
                ", comeLate=" + comeLate +
                ", leaveEarly=" + leaveEarly +
                ", reward=" + reward +
                ", rewardSalary=" + rewardSalary +
                ", rewardReason='" + rewardReason + '\'' +
                ", punish=" + punish +
                ", punishSalary=" + punishSalary +
                ", punishReason='" + punishReason + '\'' +
                ", state=" + state +
                ", payReason='" + payReason + '\'' +
                ", getOutReason='" + getOutReason + '\'' +
                ", workerCreditDetail=" + workerCreditDetail +
                ", user=" + user +
                '}';
    }
}
