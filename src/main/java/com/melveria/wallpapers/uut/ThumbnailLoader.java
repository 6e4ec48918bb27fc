/*
 * One process-wide loader decodes asset images on a two-thread pool and caches the drawables by
 * asset path in an LruCache sized in bytes. Each result is posted to the main thread, where a
 * ThumbnailTask decides whether its view still wants it. Callers get either a cached drawable at
 * once or null, and on null they wait for the task.
 */
package com.melveria.wallpapers.uut;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes images from the app's assets off the main thread and keeps them in a memory cache. */
final class ThumbnailLoader
{
    private static ThumbnailLoader instance;

    private final Resources resources;
    private final AssetManager assets;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Capacity is an eighth of the VM's maximum heap, and sizeOf measures entries in bytes. With a
     * 256 MB heap the cache holds 32 MB, room for about 209 bitmaps of 200 × 200 at four bytes a
     * pixel (160,000 bytes each).
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
            {
                @Override
                protected int sizeOf(String key, BitmapDrawable value)
                {
                    return value.getBitmap().getByteCount();
                }
            };

    private ThumbnailLoader(Context context)
    {
        resources = context.getResources();
        assets = context.getAssets();
    }

    static synchronized ThumbnailLoader getInstance(Context context)
    {
        if (instance == null)
        {
            // Holding the application context keeps the static instance from holding on to the
            // activity that asked first.
            instance = new ThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable for assetPath at once, or null; then it decodes the asset in the
     * background, caches it and hands it to the task on the main thread.
     */
    BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTask task)
    {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null)
        {
            return cached;
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try (InputStream in = assets.open(assetPath))
                {
                    final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    // LruCache methods are synchronized, so pool threads and the main thread can
                    // use the cache together.
                    cache.put(assetPath, drawable);
                    // The task touches a view, so delivery is posted to the main looper instead of
                    // running on the pool thread.
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            task.onLoaded(drawable);
                        }
                    });
                }
                catch (IOException e)
                {
                    // A failed open or read is only logged. The task is never called, so its view
                    // keeps whatever it showed.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
