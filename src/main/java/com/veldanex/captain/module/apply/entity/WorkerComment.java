package com.veldanex.captain.module.apply.entity;

import java.io.Serializable;

/**
 * userId       工人id
 * jobId        工作招工id
 * managerId    经理id
 * score        分数(0-10)
 * tags         标签,多个用逗号分割
 * comment      评论内容
 */
public class WorkerComment implements Serializable {
    /**
     * score ranges from 0 to 10, and tags is a single comma-separated string.
     */
    private static final long serialVersionUID = -1L;
    public long userId;
    public long jobId;
    public long managerId;
    public int score;
    public String tags;
    public String comment;
}
