/*
 * A share record for one job, carrying two fees, a status, a work time and the nested Worker. It
 * is Serializable with a fixed serialVersionUID, so it can be put into an Intent or a Bundle.
 */
package com.veldanex.captain.module.apply.entity;

import java.io.Serializable;

public class ShareWorker implements Serializable {
    private static final long serialVersionUID = -1L;
    public long jobId;
    public long workUserId;
    public long shareUserId;
    public double managerFee;
    public double platFee;
    public int status;
    public Worker worker;

    public double workTime;
    @Override
    public String toString() {
        return "{" +
                "jobId=" + jobId +
                ", workUserId=" + workUserId +
                ", shareUserId=" + shareUserId +
                ", managerFee=" + managerFee +
                ", platFee=" + platFee +
                ", status=" + status +
                ", worker=" + worker +
                '}';
    }

}
