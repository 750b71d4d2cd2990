/*
 * Holds one page of Job entries and whether another page follows.
 */
package com.veldanex.captain.module.job.entity;

import java.util.List;

public class JobRecordData {

    public boolean hasNextPage;
    public List<Job> list;
}
