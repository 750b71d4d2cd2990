/*
 * Holds one in-memory bitmap cache per instance, exposed through the MemoryCache interface by
 * getmLruCache. Entries are keyed by string and evicted least-recently-used once their summed byte
 * size passes one eighth of the VM's max heap.
 */
package com.veldanex.captain.photoselect;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.veldanex.captain.photoselect.itf.MemoryCache;

/**
 * 图片选择的配置，持有按文件路径缓存的图片(最多用可用内存的1/8)
 */
public class ImageConfig {

    private MemoryCache mLruCache = new MemoryCache() {
        private final LruCache<String, Bitmap> cache =
                new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Entry size is in bytes, the same unit as the cap; a 1000×800 ARGB_8888
                        // bitmap counts 4000 × 800 = 3,200,000.
                        return value.getRowBytes() * value.getHeight();
                    }
                };

        @Override
        public Bitmap get(String key) {
            // A null key returns null instead of reaching LruCache, which throws on null keys.
            return key == null ? null : cache.get(key);
        }

        @Override
        public void add(String key, Bitmap bitmap) {
            // Null keys or bitmaps are silently dropped, since LruCache rejects both.
            if (key != null && bitmap != null) {
                cache.put(key, bitmap);
            }
        }

        @Override
        public void clear() {
            cache.evictAll();
        }
    };

    public MemoryCache getmLruCache() {
        return mLruCache;
    }
}
