/*
 * Serializable profile fields of a user, nested inside Manager and printed field by field by
 * toString.
 */
package com.veldanex.captain.module.login.entity;

import java.io.Serializable;

/**
 * describe:用户信息
 */
public class UserInfo implements Serializable {
    /**
     * Same fixed value as the other entity classes in this package.
     */
    private static final long serialVersionUID = -1l;

    public String mobile;
    public String name;
    public int gender;
    public String avatar; // 头像
    public String birthday;
    public String idCard;
    public int age;

    @Override
    public String toString() {
        return "{" +
                "mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", idCard='" + idCard + '\'' +
                ", age=" + age +
                '}';
    }
}
