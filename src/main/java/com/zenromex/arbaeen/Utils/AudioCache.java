/*
 * Keeps one process-wide ExoPlayer SimpleCache in the exoCache folder of the app cache directory,
 * with no eviction, so cached audio stays until empty_simpleCache releases and deletes it.
 */
package com.zenromex.arbaeen.Utils;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class AudioCache {
    private static Context context;
    public static SimpleCache simpleCache;

    public static SimpleCache getInstance(Context _context) {
        try {
            // The latest context is kept for empty_simpleCache to locate the folder; an exception
            // while building leaves simpleCache null, and null is returned.
            context = _context;
            if (simpleCache == null) {
                simpleCache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new NoOpCacheEvictor(), new ExoDatabaseProvider(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simpleCache;
    }
    public static void empty_simpleCache() {
        try {
            // The cache is released before the folder is deleted, and setting it to null
            // afterwards lets getInstance build a new one.
            simpleCache.release();
            SimpleCache.delete(new File(context.getCacheDir(),"exoCache"), new ExoDatabaseProvider(context));
            simpleCache=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
