/*
 * Bundles a Customer and a Job with a title, job date, start and end times, a gender limit, and
 * total, male and female head counts, as a Serializable holder with public fields.
 */
package com.veldanex.captain.module.job.entity;

import java.io.Serializable;

/**
 * job 定义实体
 *
 */

public class JobTemplate implements Serializable{

    private static final long serialVersionUID = -1l;

    public Customer customer;
    public Job job;

    public String title; // 订单标题
    /**
     * 基本信息
     */
    public String jobDate;
    public String jobStartTime;
    public String jobEndTime;
    public String genderLimit;


    /**
     * 招募数量
     */
    public int workerNum; // 总招募数量
    public int maleNum; // 男性
    public int femaleNum; //女性

    /**
     * Prints the local fields first, then job and customer through their own toString, or the text
     * null when either is unset.
     */
    @Override
    public String toString() {
        return "{" +
                ", title='" + title + '\'' +
                ", jobDate='" + jobDate + '\'' +
                ", jobStartTime='" + jobStartTime + '\'' +
                ", jobEndTime='" + jobEndTime + '\'' +
                ", genderLimit='" + genderLimit + '\'' +
                ", workerNum=" + workerNum +
                ", maleNum=" + maleNum +
                ", femaleNum=" + femaleNum +
                ", job=" + job +
                ", customer=" + customer +
                '}';
    }
}
