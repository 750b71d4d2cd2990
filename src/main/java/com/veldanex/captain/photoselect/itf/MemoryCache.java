/*
 * Defines an in-memory bitmap cache keyed by file path, with lookup, insert and clear.
 */
package com.veldanex.captain.photoselect.itf;

import android.graphics.Bitmap;

public interface MemoryCache {
    Bitmap get(String key);// 通过filePath获取图片

    void add(String key, Bitmap bitmap);// 新增图片

    void clear();// 清空图片缓存
}
