/*
 * Holds one trade like WalletRecord, but with int amounts and a string tradeType.
 */
package com.veldanex.captain.module.my.entity;

public class WithdrawItem {

    public String bizId;
    public String createTime;
    public int amount;
    public String tradeType;
    public int beforeBalance;
    public int curBalance;
    public long hotelId;
    public String tradeDesc;
}
