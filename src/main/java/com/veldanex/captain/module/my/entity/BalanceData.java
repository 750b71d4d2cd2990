/*
 * Holds a single balance value as the double field amount.
 */
package com.veldanex.captain.module.my.entity;

public class BalanceData {

    public double amount;
}
