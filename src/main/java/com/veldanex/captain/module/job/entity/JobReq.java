/*
 * Carries the fields of one job order as public, mutable fields that default to zero or null:
 * customer, department and position codes with their names, a salary range, settlement type and
 * unit, welfare tags, date and shift times, meeting details, meal settings, head counts, a publish
 * flag and two channel fees. It is Serializable and has no logic beyond toString, so any check
 * that a code matches its paired name, or that the head counts agree, must happen wherever it is
 * filled.
 */
package com.veldanex.captain.module.job.entity;

import java.io.Serializable;

/**
 * job 定义实体
 *
 */

public class JobReq implements Serializable{

    /**
     * A fixed UID lets Java serialization read objects written before fields were added or
     * removed; fields missing from the stream read back as zero or null.
     */
    private static final long serialVersionUID = -1l;

    public long customerId ;
    public String customerName;

    public String departmentCode;
    public String departmentName;
    public String positionCode;
    public String positionName;

    /** 薪资待遇 */
    public double  salary = 0d;
    /**
     * Both salary bounds default to 0.0, so an unset upper bound looks the same as an explicit
     * zero.
     */
    public double  highSalary = 0d;

    public int type = 0; // 0 正常，1 推荐， 2 紧急
    /** 计算方式 */
    public String settlementType;
    public String settlementTypeName;
    public String settlementUnit;
    public String settlementUnitName;

    public String title; // 订单标题
    /** 福利标签 */
    public String welfareTags;
    public String welfareCodes;
    /** 基本信息 */
    public String jobDate;
    public String jobStartTime;
    public String jobEndTime ;
    public String desc;
    public String genderLimit;
    public String genderLimitDesc;

    /** 会议地址 */
    public String meetingTime;
    public String meetingAddress;
    public String trafficRoute;
    public String attention;
    public String recruitEndTime; // 完成招募时间，如果为报名

    public  double jobTime; // 时长
    public  double foodTime ; // 午休/晚休时长
    public int offerFood; // 供餐方式：0.不提供,1.自理,2.客户提供
    public String foodTimeTag; // 午宴 ： 0.不提供,1.午餐：30分钟,2.晚餐：30分钟
    public String foodTimeDesc;

    public String jobAddress;

    /** 招募数量*/
    public int workerNum; // 总招募数量
    public int maleNum; // 男性
    public int femaleNum; //女性
    /**
     * Held as a double, unlike the integer head counts above.
     */
    public double estimateNum;


    public int flag_type; //是否立即发布, 1 立即发布，0 暂存





    /**
     * Both channel fees are plain ints with no unit recorded here, and neither appears in
     * toString.
     */
    public int channelPlatformFee; // 渠道关联的平台费用

    public int channelLeaderFee;  // 渠道关联的团队长费用



    /**
     * Builds a brace-wrapped key=value list that leaves out type, flag_type, workerNum,
     * foodTimeTag, foodTimeDesc and both channel fees, so a new field shows up here only if it is
     * added by hand.
     */
    @Override
    public String toString() {
        return "{" +
                "customerId=" + customerId +
                ", customerName='" + customerName + '\'' +
                ", departmentCode='" + departmentCode + '\'' +
                ", positionCode='" + positionCode + '\'' +
                ", salary=" + salary +
                ", title='" + title + '\'' +
                ", highSalary=" + highSalary +
                ", departmentName='" + departmentName + '\'' +
                ", positionName='" + positionName + '\'' +
                ", jobAddress='" + jobAddress + '\'' +
                ", settlementType='" + settlementType + '\'' +
                ", settlementTypeName='" + settlementTypeName + '\'' +
                ", settlementUnit='" + settlementUnit + '\'' +
                ", settlementUnitName='" + settlementUnitName + '\'' +
                ", welfareTags='" + welfareTags + '\'' +
                ", welfareCodes='" + welfareCodes + '\'' +
                ", jobDate='" + jobDate + '\'' +
                ", jobStartTime='" + jobStartTime + '\'' +
                ", jobEndTime='" + jobEndTime + '\'' +
                ", desc='" + desc + '\'' +
                ", genderLimit='" + genderLimit + '\'' +
                ", genderLimitDesc='" + genderLimitDesc + '\'' +
                ", meetingTime='" + meetingTime + '\'' +
                ", meetingAddress='" + meetingAddress + '\'' +
                ", trafficRoute='" + trafficRoute + '\'' +
                ", attention='" + attention + '\'' +
                ", recruitEndTime='" + recruitEndTime + '\'' +
                ", offerFood=" + offerFood +
                ", foodTime=" + foodTime +
                ", maleNum=" + maleNum +
                ", femaleNum=" + femaleNum +
                ", estimateNum=" + estimateNum +
                ", jobTime=" + jobTime +
                '}';
    }
}
