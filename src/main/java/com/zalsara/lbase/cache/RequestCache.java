/*
 * Two-level cache: every value goes into an in-memory LruCache and, when init was given a
 * directory path, also into a RequestDiskCache. Reads try memory first and fall back to disk. init
 * must be called before put, get, remove or removeAll, which otherwise throw NullPointerException.
 */
package com.zalsara.lbase.cache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * 描述：内存LruCache加磁盘RequestDiskCache的缓存
 */
public class RequestCache<K, V> {

    /**
     * 最大内存大小
     */
    private int maxMemorySize;
    /**
     * LruCache数据
     */
    private LruCache<K, V> mLruCache;
    private RequestDiskCache<K, V> mRequestDiskCache;

    public void init(int maxMemorySize, String cacheFileUrl) {
        if (maxMemorySize <= 0) {
            throw new IllegalArgumentException("maxMemorySize <= 0");
        }

        this.maxMemorySize = maxMemorySize;
        // Size is counted in bytes of String values, so "abc" weighs 3 against maxMemorySize;
        // non-String or null values weigh 0 and add nothing toward the limit.
        mLruCache = new LruCache<K, V>(maxMemorySize) {
            @Override
            protected int sizeOf(K key, V value) {
                int size = 0;
                if (value != null) {
                    if (value instanceof String) {
                        String s = (String) value;
                        if (!TextUtils.isEmpty(s)) {
                            size = s.getBytes().length;
                        }
                    }
                }
                return size;
            }
        };

        // A null or empty path leaves the disk layer off, so the cache is memory-only.
        if (!TextUtils.isEmpty(cacheFileUrl)) {
            mRequestDiskCache = new RequestDiskCache<>();
            mRequestDiskCache.init(cacheFileUrl);
        }
    }

    public void put(K key, V value) {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }
        mLruCache.put(key, value);
        if (mRequestDiskCache != null) {
            mRequestDiskCache.put(key, value);
        }
    }

    public V get(K key) {
        return get(key, null);
    }

    public V get(K key, V defValue) {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }

        V v = mLruCache.get(key);
        if (v != null) {
            defValue = v;
        } else {
            // A disk hit is returned without being copied back into memory, so later reads of it
            // still go to disk; when both layers miss, defValue is returned.
            if (mRequestDiskCache != null) {
                v = mRequestDiskCache.get(key);
            }
            if (v != null) {
                defValue = v;
            }
        }
        return defValue;
    }

    public void remove(K key) {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }

        mLruCache.remove(key);
        if (mRequestDiskCache != null) {
            mRequestDiskCache.remove(key);
        }
    }

    public void removeAll() {
        if (mLruCache == null) {
            throw new NullPointerException("请调用init方法进行初始化");
        }

        if (mLruCache.size() > 0) {
            mLruCache.evictAll();
        }

        if (mRequestDiskCache != null) {
            mRequestDiskCache.removeAll();
        }
    }

}
