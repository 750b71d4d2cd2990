/*
 * Null-tolerant list helpers: a null list counts as having no elements for both size and lookup,
 * so callers need no null check first.
 */
package com.zalsara.lbase.util;

import java.util.List;

/**
 * 列表工具
 */
public class LList {

    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 越界或列表为空时返回null
     */
    public static <T> T getElement(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
