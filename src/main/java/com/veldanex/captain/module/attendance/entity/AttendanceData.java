/*
 * Holds a list of Job objects in a public field; toString prints it as {list=...}.
 */
package com.veldanex.captain.module.attendance.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.util.ArrayList;

public class AttendanceData {
    public ArrayList<Job> jobList;


    @Override
    public String toString() {
        return "{" +
                "list=" + jobList +
                '}';
    }
}
