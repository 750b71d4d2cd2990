/*
 * Serializable record linking a user, a provider and that provider's id for the customer, with a
 * payment type.
 */
package com.veldanex.captain.module.hotel.entity;

import com.veldanex.captain.base.BaseEntityAuto;

import java.io.Serializable;

public class ManagerCustomer extends BaseEntityAuto implements Serializable {
    public long userId;
    public long providerId;   // 供应商 ID
    public long customerId;// 供应商对于这个客户的ID
    public int payType; //付款方式
}
