/*
 * Serializable page of Job entries; hasNextPage says whether another page follows.
 */
package com.veldanex.captain.module.job.entity;

import java.io.Serializable;
import java.util.List;

public class JobScheduleData implements Serializable {

    private static final long serialVersionUID = -1L;

    public boolean hasNextPage;
    public List<Job> list;

}
