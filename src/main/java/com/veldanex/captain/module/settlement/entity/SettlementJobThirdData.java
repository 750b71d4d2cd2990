/*
 * Empty type with no fields or methods, so an instance carries no data.
 */
package com.veldanex.captain.module.settlement.entity;

public class SettlementJobThirdData { //第三方

}
