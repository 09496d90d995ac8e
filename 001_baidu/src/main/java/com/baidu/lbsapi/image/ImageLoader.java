/*
 * Loads bitmaps by URL in three tiers. MemoryCache is checked on the calling thread; on one of
 * three pool threads, DiskCache and then an HTTP download follow. A downloaded bitmap goes to
 * DiskCache, and any bitmap found is put into MemoryCache and passed to the callback on that
 * worker thread. callbacks marks URLs with a pending task, and futures holds submitted tasks for
 * cancelAll. The static BitmapDecoder set by init is the one DiskBitmapCache decodes with.
 */
package com.baidu.lbsapi.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.lbsapi.tools.image.cache.DiskCache;
import com.baidu.lbsapi.tools.image.cache.MemoryCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoader {

    /**
     * A key marks a URL with a pending task. LoadTask removes the key when it ends, so a later
     * load of that URL can submit again.
     */
    private Map<String, WeakReference<Callback>> callbacks = Collections.synchronizedMap(new HashMap<String, WeakReference<Callback>>());

    private static ImageLoader instance;

    private static BitmapDecoder engine;

    private static ExecutorService executor;

    private List<Future<?>> futures = new ArrayList<Future<?>>();

    private ImageLoader() {
    }

    /**
     * The three-thread pool is recreated whenever it is missing, shut down or terminated, so
     * getInstance also restores a usable executor.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }

        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(3);
        }

        return instance;
    }

    public void cancelAll() {
        if (!this.futures.isEmpty()) {
            for (int i = 0; i < this.futures.size(); i++) {
                Future<?> future = this.futures.get(i);
                if (!future.isCancelled() || !future.isDone()) {
                    future.cancel(true);
                }
            }
            // Clearing callbacks lets any URL be requested again at once, even while a cancelled
            // task is still finishing.
            this.futures.clear();
            this.callbacks.clear();
        }
    }

    // 先查内存缓存，未命中且该url没有进行中的任务时提交后台加载
    public void load(String url, Callback callback) {
        Bitmap bitmap = MemoryCache.getInstance().get(url);

        if (bitmap == null || bitmap.isRecycled()) {
            // A load for a URL that is already pending returns without queuing, and its callback
            // is never invoked; only the first caller's callback gets the bitmap.
            if (!this.callbacks.containsKey(url)) {
                this.callbacks.put(url, new WeakReference<Callback>(callback));
                this.futures.add(executor.submit(new LoadTask(url, callback)));
            }
        } else
            callback.onBitmapLoaded(bitmap);
    }

    public void init(int width, int height)
    {
        // Only the first init sets the decoder size, so later calls with other dimensions have no
        // effect.
        if (engine == null)
            engine = new BitmapDecoder(width, height);
    }

    public BitmapDecoder getEngine() {
        return engine;
    }

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private class LoadTask implements Runnable {
        private String url;
        private Callback callback;

        private LoadTask(String url, Callback callback) {
            this.url = url;
            this.callback = callback;
        }

        public void run() {
            Bitmap bitmap = DiskCache.getInstance().get(this.url);
            if (bitmap == null) {
                IoUtils.prepareDownload();
                HttpURLConnection connection = null;
                try {
                    URL remoteURL = new URL(this.url);

                    connection = (HttpURLConnection)remoteURL.openConnection();
                    // A stalled connect or read fails after 5 seconds and releases the URL.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Any response other than 200 leaves bitmap null, so nothing is cached and the
                    // callback is not called.
                    if (connection.getResponseCode() == 200) {
                        InputStream in = new BufferedInputStream(connection.getInputStream(), 8192);

                        // decodeStream returns null for undecodable data, which skips caching and
                        // the callback in the same way.
                        bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            DiskCache.getInstance().put(this.url, bitmap);
                        }
                        in.close();
                    }
                } catch (Exception e) {
                    // On an exception the URL is released here, and the removal at the end of run
                    // also executes.
                    ImageLoader.this.callbacks.remove(this.url);
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
            // Whether the bitmap came from disk or from the network, it goes into the memory cache
            // first, so the next load is served on the caller's thread.
            if (bitmap != null) {
                MemoryCache.getInstance().put(this.url, bitmap);
                if (this.callback != null) {
                    this.callback.onBitmapLoaded(bitmap);
                }
            }
            // The URL is released on every path, which allows a retry after a failure.
            ImageLoader.this.callbacks.remove(this.url);
        }
    }
}
