/*
 * Keeps one process-wide two-level cache, in memory and on disk, with both levels storing values
 * through a JSON serializer typed to Object. getCache builds it on first use, and the put, get,
 * delete and clear helpers all go through it, so every caller shares the same entries.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.Context;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

public class CacheHelper
{
    //Settings
    private static String mCacheId = "myCacheId";

    private static CacheSerializer<Object> jsonSerializer = new JsonSerializer<>(Object.class);

    /**
     * 10,000,000 bytes, which is decimal rather than 10 MiB; the disk limit below uses the same
     * figure.
     */
    private static int ramSizeInBytes = 10 * 1000 * 1000;

    //10 MB on disk
    private static int diskSizeInBytes = 10 * 1000 * 1000;

    private static DualCache<Object> mCache;

    static DualCache<Object> getCache(Context context) {
        if(mCache == null) {
            // Built only once, with the application context, so contexts passed on later calls are
            // not used.
            mCache = new Builder<Object>(mCacheId, 274)
                    .useSerializerInRam(ramSizeInBytes, jsonSerializer)
                    .useSerializerInDisk(diskSizeInBytes, true,
                            jsonSerializer, context.getApplicationContext())
                    .build();
        }
        return mCache;
    }

    static void setObjectForKey(Context context, Object valueToCache, String cacheKey) {
        DualCache<Object> cache = getCache(context);
        cache.put(cacheKey, valueToCache);
    }

    static void deleteObjectForKey(Context context, String cacheKey) {
        DualCache<Object> cache = getCache(context);
        cache.delete(cacheKey);
    }

    static Object getObjectForKey(Context context, String key) {
        DualCache<Object> cache = getCache(context);
        return cache.get(key);
    }

    public static void clearCache (Context context) {
        DualCache<Object> cache = getCache(context);
        // Empties the shared cache but keeps the instance, so later calls reuse it without
        // rebuilding.
        cache.invalidate();
    }
}
