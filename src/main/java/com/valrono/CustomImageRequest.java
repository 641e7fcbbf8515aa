/*
 * Keeps one Volley RequestQueue for the whole process and an ImageLoader that sends its image
 * requests through that queue. The loader first looks up decoded bitmaps by URL in a small
 * in-memory LruCache and stores fetched ones there. Callers reach both through getInstance.
 */
package com.valrono;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one RequestQueue and an ImageLoader over an in-memory cache of bitmaps.
 */
public class CustomImageRequest {
    private static CustomImageRequest instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private CustomImageRequest(Context context) {
        // Volley.newRequestQueue starts the queue's dispatcher threads, so requests can be added
        // as soon as the instance exists.
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit of 20 counts entries, not bytes. A
            // twenty-first distinct URL evicts the least recently used bitmap.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once can't build two queues. The context passed
     * on later calls is ignored once the instance exists.
     */
    public static synchronized CustomImageRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomImageRequest(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
