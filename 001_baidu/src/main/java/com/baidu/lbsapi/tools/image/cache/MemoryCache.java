/*
 * In-memory LRU bitmap cache whose limit counts bytes, not entries.
 */
package com.baidu.lbsapi.tools.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片LRU缓存，按字节数限制
 */
public class MemoryCache {
    private static final MemoryCache instance = new MemoryCache();

    /**
     * The limit is an eighth of the maximum heap: with 256 MiB it holds 32 MiB, about 8192 bitmaps
     * of 32×32 ARGB_8888 at 4096 bytes each.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static MemoryCache getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
