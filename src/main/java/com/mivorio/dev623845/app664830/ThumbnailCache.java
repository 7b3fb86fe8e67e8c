/*
 * Keeps decoded thumbnails in an LRU map shared by the whole application. getInstance hands out
 * one cache per application context. getThumbnail answers hits at once and starts a
 * ThumbnailLoadTask on a miss, and that task stores its result back through put.
 */
package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The app's memory cache of gallery thumbnails, keyed by asset path.
 */
public class ThumbnailCache {
    private static ThumbnailCache instance;

    private final Context application;
    /**
     * The budget is an eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes:
     * with 256 MB of heap, about 32 MB of thumbnails stay before the least recently used are
     * dropped.
     */
    private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private ThumbnailCache(Context application) {
        this.application = application;
    }

    /**
     * @param context Context.
     * @return The application's cache.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        final Context application = context.getApplicationContext();
        // A different application context gets a fresh, empty cache.
        if (instance == null || instance.application != application)
            instance = new ThumbnailCache(application);
        return instance;
    }

    /**
     * @param assetPath The thumbnail's asset.
     * @param task      Loads the thumbnail when it isn't cached yet.
     * @return The cached thumbnail, or null after starting the task.
     */
    public BitmapDrawable getThumbnail(String assetPath, ThumbnailLoadTask task) {
        final BitmapDrawable thumbnail = thumbnails.get(assetPath);
        // Each miss starts the given task, and an AsyncTask runs only once, so callers pass a new
        // task every time.
        if (thumbnail == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        return thumbnail;
    }

    void put(String assetPath, BitmapDrawable thumbnail) {
        thumbnails.put(assetPath, thumbnail);
    }
}
