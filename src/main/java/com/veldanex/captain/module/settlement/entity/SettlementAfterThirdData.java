/*
 * Page of jobs for the third-party list: the job list plus a next-page flag.
 */
package com.veldanex.captain.module.settlement.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.util.ArrayList;

public class SettlementAfterThirdData {
  public Data pageInfo;
  public static class Data {
    public boolean hasNextPage;
    public ArrayList<Job> list;
  }
}
