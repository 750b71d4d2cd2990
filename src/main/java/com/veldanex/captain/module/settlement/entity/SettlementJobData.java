/*
 * Settlement page payload for one job: the job itself, a salary summary and two image lists. The
 * summary bean keeps its totals as doubles and adds per-package rows of SalaryManagerBean. Each of
 * those rows gives a worker count, a name and mobile, and work and fee amounts. Both nested
 * classes implement Serializable, which Java serialization of the whole object requires for the
 * beans it reaches.
 */
package com.veldanex.captain.module.settlement.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算页信息
 */
public class SettlementJobData implements Serializable {

  private final static long serialVersionUID = -1L;

  public Job job;
  public SalaryStatBean salaryStat;
  public List<ImageItem> singInOutImages;
  public List<ImageItem> applyFormImages;

  @Override
  public String toString() {
    return "{job=" + job + ", salaryStat=" + salaryStat + ", singInOutImages=" + singInOutImages + ", applyFormImages=" + applyFormImages + "}";
  }

  public static class SalaryStatBean implements Serializable {
    private final static long serialVersionUID = -1L;
    /**
     * The head count is kept as a double, like the other totals.
     */
    public double personCount;
    public double totalWork;
    public double feeAmount;
    public double totalPunish;
    public double totalReward;
    public double avgSalary;
    public double totalAmount;
    /**
     * Per-package breakdown rows; toString leaves them out.
     */
    public ArrayList<SalaryManagerBean> packageStats;

    @Override
    public String toString() {
      return "{personCount=" + personCount + ", totalWork=" + totalWork + ", totalPunish=" + totalPunish
            + ", totalReward=" + totalReward + ", avgSalary=" + avgSalary + ", totalAmount=" + totalAmount + "}";
    }
  }

  public static class SalaryManagerBean implements Serializable {
    private final static long serialVersionUID = -1L;
    public int workerNum;
    public String name;
    public String mobile;
    public double workAmount;
    public double feeAmount;

  }
}
