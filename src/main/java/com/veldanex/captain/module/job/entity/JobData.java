package com.veldanex.captain.module.job.entity;

/**
 * Response of the job lists: one page of Job records under pageInfo.
 */
public class JobData {

    public JobRecordData pageInfo;
}
