/*
 * String helpers that accept null: null counts as empty and equals only null, and null text is a
 * parse failure like any other.
 */
package com.zalsara.lbase.util;

/**
 * 字符串工具
 */
public class LText {

    public static boolean empty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 解析失败返回0
     */
    public static double getDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isMobile(String text) {
        // Whole-string match of 1 followed by exactly ten digits, so eleven digits in all.
        return text != null && text.matches("^1\\d{10}$");
    }
}
