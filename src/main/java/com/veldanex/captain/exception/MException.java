package com.veldanex.captain.exception;

import com.zalsara.lbase.util.L;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class MException {

    /**
     * 完整的异常堆栈文本
     */
    public static String getErrorLog(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void printError(Exception e) {
        L.e("MException", e.getMessage(), e);
    }
}
