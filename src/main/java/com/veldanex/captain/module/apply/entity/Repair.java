/*
 * Carries a phone number, a UserInfo and a message, all printed by toString; the fixed
 * serialVersionUID keeps the serialized form stable.
 */
package com.veldanex.captain.module.apply.entity;

import com.veldanex.captain.module.login.entity.UserInfo;

import java.io.Serializable;

/**
 * 补录查询结果，code 决定列表中的展示样式
 */
public class Repair implements Serializable {
    private static final long serialVersionUID = -1L;
    public String msg;
    /**
     * RepairAdapter gives codes 0, 1 and 2 their own row layouts, and sends any other value, such
     * as 5 or -1, to the layout that shows msg.
     */
    public int code;
    public String mobile;
    /**
     * Only the code 0 and code 1 rows read the name and avatar from here.
     */
    public UserInfo user;

    @Override
    public String toString() {
        return "{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", mobile='" + mobile + '\'' +
                ", user=" + user +
                '}';
    }
}
