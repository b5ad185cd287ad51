/* Stand-in for xUtils 2's BitmapUtils, written for this app: display() loads an image from an
 * http(s) URL or a file path on a background thread, keeps decoded bitmaps in a memory cache, and
 * hands the result to a SimpleBitmapLoadCallBack on the main thread. Call it on the main thread. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, HttpUtils.DAEMON);
    /**
     * Bitmaps are cached in memory only here, while xUtils 2's BitmapUtils also keeps a disk cache
     * by default.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The latest display() of each view (main thread only): an older load that ends later is dropped. */
    private static final Map<View, Object> LATEST = new WeakHashMap<View, Object>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig mConfig = new BitmapDisplayConfig();
    private final int mMaxSize;

    public BitmapUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mMaxSize = Math.max(1, Math.max(dm.widthPixels, dm.heightPixels));
    }

    /** Shows the image on an ImageView, or as the background of any other view. */
    public <T extends View> void display(T container, String uri) {
        display(container, uri, new SimpleBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, final SimpleBitmapLoadCallBack<T> callBack) {
        final Object token = new Object();
        LATEST.put(container, token);
        callBack.onLoadStarted(container, uri, mConfig);
        Bitmap cached = uri == null ? null : CACHE.get(uri);
        if (cached != null && !cached.isRecycled()) {
            callBack.onLoadCompleted(container, uri, cached, mConfig, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (uri == null || uri.length() == 0) {
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LATEST.get(container) != token) return;
                        LATEST.remove(container);
                        if (bitmap == null) {
                            callBack.onLoadFailed(container, uri, null);
                        } else {
                            CACHE.put(uri, bitmap);
                            callBack.onLoadCompleted(container, uri, bitmap, mConfig, BitmapLoadFrom.URI);
                        }
                    }
                });
            }
        });
    }

    /** The decoded image, sampled down by powers of two while half of it still covers the screen; null on failure. */
    private Bitmap load(String uri) {
        try {
            byte[] data;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                try {
                    conn.setConnectTimeout(HttpUtils.TIMEOUT);
                    conn.setReadTimeout(HttpUtils.TIMEOUT);
                    if (conn.getResponseCode() / 100 != 2) return null;
                    data = HttpUtils.readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else {
                data = HttpUtils.readAll(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / (2 * opts.inSampleSize) >= mMaxSize) opts.inSampleSize *= 2;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
