/*
 * Holds a paid total amount, a paid worker count and a user id.
 */
package com.veldanex.captain.module.my.entity;

public class SumaryData {

    public double payedTotalAmount;
    public int payedWorker;
    public long userId;
}
