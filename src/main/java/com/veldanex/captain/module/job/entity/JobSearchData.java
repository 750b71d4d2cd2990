/*
 * Serializable page of JobWorker entries from the search module, with hasNextPage marking further
 * pages.
 */
package com.veldanex.captain.module.job.entity;

import com.veldanex.captain.module.search.entity.JobWorker;

import java.io.Serializable;
import java.util.List;

public class JobSearchData implements Serializable {

    private static final long serialVersionUID = -1L;

    public boolean hasNextPage;
    public List<JobWorker> list;

}
