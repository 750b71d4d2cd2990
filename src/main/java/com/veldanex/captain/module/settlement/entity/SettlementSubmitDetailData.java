/*
 * Under-review settlement details for one job. It holds the job and a salary summary that reuses
 * SettlementJobData's SalaryStatBean. It also splits workers into four Worker lists: prepaid,
 * waitingPay, waitingAudit and auditFail. It is Serializable, with the same fixed serialVersionUID
 * as the other beans.
 */
package com.veldanex.captain.module.settlement.entity;

import com.veldanex.captain.module.apply.entity.Worker;
import com.veldanex.captain.module.job.entity.Job;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审核中资料
 */
public class SettlementSubmitDetailData implements Serializable {

  private final static long serialVersionUID = -1L;
  public Job job;
  public SettlementJobData.SalaryStatBean salaryStat;
  public ArrayList<Worker> prepaid;
  public ArrayList<Worker> waitingPay;
  public ArrayList<Worker> waitingAudit;
  public ArrayList<Worker> auditFail;

  @Override
  public String toString() {
    return "{job=" + job + ", salaryStat=" + salaryStat + ", waitingPay=" + waitingPay + ", prepaid=" + prepaid + ", waitingAudit=" + waitingAudit + ", auditFail=" + auditFail + "}";
  }


}
