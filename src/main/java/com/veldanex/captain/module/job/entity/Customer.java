package com.veldanex.captain.module.job.entity;

import java.io.Serializable;

/**
 * 职位所属客户（随 Job / JobTemplate 一起返回）
 */
public class Customer implements Serializable {

    private static final long serialVersionUID = -1L;

    public long id;
    public String name;      //客户名称
    public String logo;
    public long industryCode; // 1 酒店行业
    public long providerId;   // 供应商 ID
    public ManagerCustomer managerCustomer;

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", industryCode=" + industryCode +
                ", providerId=" + providerId +
                '}';
    }
}
