/*
 * Credit counters for a worker, held in Worker.workerCreditDetail; toString prints every field
 * except amount.
 */
package com.veldanex.captain.module.apply.entity;

import java.io.Serializable;

public class WorkerCredit implements Serializable {
    private static final long serialVersionUID = -1L;
    public int jobNum;
    public int missNum;
    public int commentNum;
    public double commentAvg;
    public int amount;

    @Override
    public String toString() {
        return "{" +
                "jobNum=" + jobNum +
                ", missNum=" + missNum +
                ", commentNum=" + commentNum +
                ", commentAvg=" + commentAvg +
                '}';
    }
}
