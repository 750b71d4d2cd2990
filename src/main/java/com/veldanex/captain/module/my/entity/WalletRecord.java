/*
 * Holds one wallet trade, with amount as a long and as the string amountStr, plus balances before
 * and after.
 */
package com.veldanex.captain.module.my.entity;

public class WalletRecord {

    public String bizId;
    public String createTime;
    public long amount;
    public String amountStr;
    public int tradeType;
    public long beforeBalance;
    public long curBalance;
    public long hotelId;
    public String tradeDesc;
    public long accountId;
}
