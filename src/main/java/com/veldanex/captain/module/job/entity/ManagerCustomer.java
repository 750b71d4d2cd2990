/*
 * Serializable holder for a single integer payType value.
 */
package com.veldanex.captain.module.job.entity;

import java.io.Serializable;

public class ManagerCustomer implements Serializable {

    private static final long serialVersionUID = -1L;

    public int payType;
}
