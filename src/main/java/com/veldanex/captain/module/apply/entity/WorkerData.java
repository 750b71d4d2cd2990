/*
 * Wraps a list of Worker entries under the key jobUsers, which toString prints with the same name.
 */
package com.veldanex.captain.module.apply.entity;

import java.util.ArrayList;

public class WorkerData {
    public ArrayList<Worker> jobUsers;

    @Override
    public String toString() {
        return "{" +
                "jobUsers=" + jobUsers +
                '}';
    }
}
