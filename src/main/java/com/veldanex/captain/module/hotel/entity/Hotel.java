/*
 * Hotel record mapped to the "hotel" table through the Table annotation and made serializable.
 * toString prints the id, logo, industry code, name and address but leaves out payType.
 */
package com.veldanex.captain.module.hotel.entity;

import com.veldanex.captain.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("hotel")
public class Hotel extends BaseEntityAuto implements Serializable
{
    public long hotelId;
    public String logo;
    public int industryCode;
    public String name;
    public String address;
    public int payType; //付款方式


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
