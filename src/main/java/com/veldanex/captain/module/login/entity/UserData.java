/*
 * Login result holding the uid, a secret key, the manager record and a string t, all printed by
 * toString.
 */
package com.veldanex.captain.module.login.entity;

public class UserData {

    public long uid;
    public String secretKey;
    public Manager manager; // 管理者信息
    public String t;

    @Override
    public String toString() {
        return "{" +
                "uid=" + uid +
                ", secretKey='" + secretKey + '\'' +
                ", manager=" + manager +
                ", t='" + t + '\'' +
                '}';
    }
}
