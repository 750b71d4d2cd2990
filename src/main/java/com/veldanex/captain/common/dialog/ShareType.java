/*
 * Share destinations, each with a fixed integer code, distinct from its ordinal, returned by
 * get().
 */
package com.veldanex.captain.common.dialog;

public enum ShareType {
    QR(6),
    WECHAT(2),
    WEMOMENT(3),
    WEIBO(1),
    LINK(4),
    QQ(5),;

    private int type;

    ShareType(int type) {
        this.type = type;
    }

    public int get() {
        return type;
    }
}
