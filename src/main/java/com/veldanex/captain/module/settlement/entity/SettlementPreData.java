/*
 * Response for the pending-settlement list: a flat list of jobs with no paging fields.
 */
package com.veldanex.captain.module.settlement.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.util.ArrayList;

/**
 * 待结算列表响应信息
 */
public class SettlementPreData {
  public ArrayList<Job> jobList;

  @Override
  public String toString() {
    return "{list=" + jobList + "}";
  }
}
