/*
 * Customer row shown in the hotel list. It has Hotel's fields except payType, carries no table
 * annotation, and adds a nested ManagerCustomer. toString omits that nested object.
 */
package com.veldanex.captain.module.hotel.entity;

import com.veldanex.captain.base.BaseEntityAuto;

import java.io.Serializable;

public class HotelNew extends BaseEntityAuto implements Serializable
{
    public long hotelId;
    public String logo;
    public int industryCode;
    public String name;      //客户名称
    public String address;
    /**
     * Per-provider details for this customer, including the payment type.
     */
    public ManagerCustomer managerCustomer;
    private static final long serialVersionUID = -1L;

    @Override
    public String toString() {
        return "{" +
                "hotelId=" + hotelId +
                ", logo='" + logo + '\'' +
                ", industryCode='" + industryCode + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
