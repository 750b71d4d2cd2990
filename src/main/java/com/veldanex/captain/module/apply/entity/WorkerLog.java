/*
 * One entry of Worker.jobCodeLogList; distance and createTime are kept as strings, not as parsed
 * numbers or dates.
 */
package com.veldanex.captain.module.apply.entity;

import java.io.Serializable;

public class WorkerLog implements Serializable {
    private static final long serialVersionUID = -1L;
    public long userId;
    public long jobId;
    public String code;
    public int num;
    public String distance;
    public String createTime;
}
