/*
 * Keyed in-memory holder for up to ten Views, built on LruCache with each non-null view weighing
 * 1, so adding an eleventh entry evicts the least recently used one. get returns the given default
 * when a key is absent.
 */
package com.zalsara.lbase.cache;

import android.support.v4.util.LruCache;
import android.view.View;

/**
 * 描述：仿照RequestCache,主要用于的adapter中
 */
public class ViewCache {

    /**
     * LruCache数据
     */
    private LruCache<String , View> mLruCache;

    public ViewCache() {
        // 最多缓存10个View
        mLruCache = new LruCache<String , View>(10) {
            @Override
            protected int sizeOf(String key, View value) {
                int size = 0;
                if (value != null) {
                    size = 1;
                }
                return size;
            }
        };

    }

    public void put(String key, View value) {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }
        // LruCache rejects a null key or value with NullPointerException, so both must be
        // non-null.
        mLruCache.put(key, value);
    }

    public View get(String key) {
        return get(key, null);
    }

    public View get(String key, View defValue) {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }

        View v = mLruCache.get(key);
        if (v != null) {
            defValue = v;
        }
        return defValue;
    }

    public void remove(String key) {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }

        mLruCache.remove(key);
    }

    public void removeAll() {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }

        // evictAll is skipped when nothing is held; otherwise every entry is dropped.
        if (mLruCache.size() > 0) {
            mLruCache.evictAll();
        }

    }

}
