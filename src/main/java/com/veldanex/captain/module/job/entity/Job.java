package com.veldanex.captain.module.job.entity;

import com.veldanex.captain.module.apply.entity.ShareWorker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * job 记录实体（服务端返回的职位/工单）
 *
 */

public class Job implements Serializable {

    private static final long serialVersionUID = -1l;

    public long jobId;
    public long customerId;
    public Customer customer;

    public String departmentCode;
    public String departmentName;
    public String positionCode;
    public String positionName;

    /** 薪资待遇，单位：分 */
    public int salary;
    public int highSalary;

    public int type = 0; // 1 代招职位（显示"代招"标签）
    public int state;    // 职位状态

    /** 计算方式 */
    public String settlementType;
    public String settlementTypeName;
    public String settlementUnit;
    public String settlementUnitName;

    public String title; // 订单标题
    /** 福利标签 */
    public String welfareTags;
    /** 基本信息 */
    public String jobDate;
    public String jobStartTime;
    public String jobEndTime;
    public String workTimeDesc;
    public String desc;
    public String genderLimit;
    public String genderLimitName;

    /** 会议地址 */
    public String meetingTime;
    public String meetingAddress;
    public String trafficRoute;
    public String attention;

    public double jobTime; // 时长
    public double foodTime; // 午休/晚休时长

    public String jobAddress;

    /** 招募数量*/
    public int workerNum; // 总招募数量
    public int maleNum; // 男性
    public int femaleNum; //女性
    public double estimateNum;

    public String showTips;   // 提示信息
    public String workerTips; // 人员提示信息

    public int channelPlatformFee; // 渠道关联的平台费用，单位：分
    public int channelLeaderFee;  // 渠道关联的团队长费用，单位：分

    public ArrayList<ShareWorker> shareWorkers; // 分包职位的人员

    @Override
    public String toString() {
        return "{" +
                "jobId=" + jobId +
                ", customerId=" + customerId +
                ", title='" + title + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", salary=" + salary +
                ", highSalary=" + highSalary +
                ", positionName='" + positionName + '\'' +
                ", settlementUnit='" + settlementUnit + '\'' +
                ", jobDate='" + jobDate + '\'' +
                ", jobStartTime='" + jobStartTime + '\'' +
                ", jobEndTime='" + jobEndTime + '\'' +
                ", genderLimit='" + genderLimit + '\'' +
                ", workerNum=" + workerNum +
                ", maleNum=" + maleNum +
                ", femaleNum=" + femaleNum +
                ", customer=" + customer +
                '}';
    }
}
