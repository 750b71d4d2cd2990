/*
 * Response holding the workers of a pending-settlement list as a list of Worker entries.
 */
package com.veldanex.captain.module.settlement.entity;

import com.veldanex.captain.module.apply.entity.Worker;

import java.util.ArrayList;

/**
 * 待结算列表人员信息
 */
public class SettlementPreWorkerData {

  public ArrayList<Worker> jobUsers;

  @Override
  public String toString() {
    return "{jobUsers=" + jobUsers + "}";
  }
}
