/*
 * Wraps a nested WeiXinPayData object of string fields. Both classes override toString to print
 * every field value, sign included, in a brace-delimited form.
 */
package com.veldanex.captain.module.my.entity;

import com.google.gson.annotations.SerializedName;

public class ReChargeData {

    public static class WeiXinPayData {

        public String appid;
        public String partnerid;
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public String timestamp;
        public String prepayid;
        public String sign;

        @Override
        public String toString() {
            return "{" +
                    "appid='" + appid + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", packageX='" + packageX + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    public WeiXinPayData weiXinPayData;

    @Override
    public String toString() {
        return "{" +
                "weiXinPayData=" + weiXinPayData +
                '}';
    }
}
