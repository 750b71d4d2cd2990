/*
 * Holds one page of jobs: pageInfo carries the job list and a flag saying whether another page
 * follows.
 */
package com.veldanex.captain.module.settlement.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.util.ArrayList;

public class SettlementAfterData {
  public Data pageInfo;
  public static class Data {
    public boolean hasNextPage;
    public ArrayList<Job> list;
  }

  @Override
  public String toString() {
    return "{pageInfo=" + pageInfo + "}";
  }
}
