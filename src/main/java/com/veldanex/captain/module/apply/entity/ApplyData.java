/*
 * Wraps a list of Job objects; toString prints it under the key list rather than jobList.
 */
package com.veldanex.captain.module.apply.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.util.ArrayList;

public class ApplyData {
    public ArrayList<Job> jobList;

    @Override
    public String toString() {
        return "{" +
                "list=" + jobList +
                '}';
    }
}
