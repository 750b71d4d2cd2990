/*
 * Passes database error messages to L.e, which logs them under L's fixed tag.
 */
package com.zalsara.lbase.orm;

import com.zalsara.lbase.util.L;

/**
 * 数据库日志
 */
public class Log {

    public static void e(String msg) {
        L.e(msg);
    }
}
