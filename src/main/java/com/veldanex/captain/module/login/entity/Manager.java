/*
 * Plain serializable record of a manager account with the linked profile nested as a UserInfo;
 * toString prints every field in braces, including password and ID card values.
 */
package com.veldanex.captain.module.login.entity;

import java.io.Serializable;

public class Manager implements Serializable {

    /**
     * Fixed value, so serialization compatibility rests on the field layout rather than a computed
     * hash.
     */
    private static final long serialVersionUID = -1L;

    public long userId;

    public int type;
    public int nature;
    public String idCard;
    public String idCardImgFront;
    public String idCardImgBack;
    public int degree;
    public String password;
    public int state;
    public String levelTime;
    public String createTime;
    public String updateTime;

    /**
     * Serialized along with the manager, which works because UserInfo is itself Serializable.
     */
    public UserInfo user;


    @Override
    public String toString() {
        return "{"
                + "userId=" + userId
                + ", type=" + type
                + ", nature=" + nature
                + ", idCard='" + idCard + '\''
                + ", idCardImgFront='" + idCardImgFront + '\''
                + ", idCardImgBack='" + idCardImgBack + '\''
                + ", degree=" + degree
                + ", password='" + password + '\''
                + ", state=" + state
                + ", levelTime='" + levelTime + '\''
                + ", createTime='" + createTime + '\''
                + ", updateTime='" + updateTime + '\''
                + ", user=" + user
                + '}';
    }
}
