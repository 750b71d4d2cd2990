/*
 * One message row from the list response; the list screen reads type, typeId and messageId to
 * choose and open a target screen.
 */
package com.veldanex.captain.module.msg.entity;

import java.io.Serializable;

public class Msg implements Serializable {
    private static final long serialVersionUID = -1L;

    public long messageId;
    public long userId;
    public int type;
    public long typeId;
    public String title;
    public String content;
    public String createTime;
    public String updateTime;
    public int read;
    public int identity;
}
