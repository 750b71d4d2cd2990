/*
 * Holds, under the key result, the Repair list that RepairAdapter displays.
 */
package com.veldanex.captain.module.apply.entity;

import java.util.ArrayList;

public class RepairData {
    public ArrayList<Repair> result;
}
