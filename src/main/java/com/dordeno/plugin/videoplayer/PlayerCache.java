/*
 * Hands out one lazily created ExoPlayer disk cache for the whole process, kept in a "StoryCache"
 * folder under an "exoPlayer" directory that uses external cache storage when it can and app files
 * storage otherwise.
 */
package com.dordeno.plugin.videoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class PlayerCache {

    private static SimpleCache cache;

    public static SimpleCache getCache(Context context) {
        if (cache == null) {
            // The evictor caps the cache at 250 * 1024 * 1024 = 262,144,000 bytes and drops the
            // least recently used content past that limit.
            cache = new SimpleCache(new File(getCacheDirectory(context), "StoryCache"), new LeastRecentlyUsedCacheEvictor(250 * 1024 * 1024));
        }
        return cache;
    }

    public static File getCacheDirectory(Context context) {
        String cachePath;
        try {
            cachePath = File.separator + context.getExternalCacheDir().getAbsolutePath() + File.separator + "exoPlayer";
        } catch (Throwable e) {
            // Falls back to internal storage when the external cache is unavailable.
            cachePath = File.separator + context.getFilesDir().getAbsolutePath() + File.separator + "exoPlayer";
        }
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
