/*
 * Holds a single flag telling whether a password has been set.
 */
package com.veldanex.captain.module.login.entity;

/**
 * describe:是否有了密码状态
 */
public class HasPasswordData {

    public boolean hasPassword;
}
