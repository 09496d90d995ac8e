/*
 * Process-wide singleton around one disk bitmap cache; until init has run, get returns null and
 * put drops the bitmap.
 */
package com.baidu.lbsapi.tools.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.lbsapi.image.DiskBitmapCache;

/**
 * 共享的磁盘图片缓存，由init(Context)在应用缓存目录中创建DiskBitmapCache
 */
public class DiskCache {
    private static final long MAX_SIZE = 2097152L;
    private static final DiskCache instance = new DiskCache();

    private DiskBitmapCache cache;

    public static DiskCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Each call replaces the cache, and create can return null, in which case get again yields
        // null and put drops the bitmap.
        cache = DiskBitmapCache.create(context, context.getCacheDir(), MAX_SIZE);
    }

    public Bitmap get(String key) {
        return cache == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (cache != null) {
            cache.put(key, bitmap);
        }
    }
}
