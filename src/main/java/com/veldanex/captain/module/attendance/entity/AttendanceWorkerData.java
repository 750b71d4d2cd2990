/*
 * Carries two Worker lists: WorkPreTabFragment shows waitList and WorkAfterTabFragment shows
 * alreadyList, and each treats null or empty as no data.
 */
package com.veldanex.captain.module.attendance.entity;

import com.veldanex.captain.module.apply.entity.Worker;

import java.util.ArrayList;

public class AttendanceWorkerData {
    public ArrayList<Worker> waitList;//待确认的用户
    public ArrayList<Worker> alreadyList;//已确认的用户

    @Override
    public String toString() {
        return "{" +
                "waitList=" + waitList +
                ", alreadyList=" + alreadyList +
                '}';
    }
}
