/*
 * Tests the image layer with real files and a local HTTP server: disk cache file names and
 * eviction across instances, the loader's download, caching and retry path, and dip-to-pixel
 * conversion.
 */
package com.baidu.lbsapi.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.lbsapi.tools.image.cache.DiskCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test re-initialises the shared loader with 64 and 64 before running.
        ImageLoader.getInstance().init(64, 64);
    }

    private static Bitmap bitmap() {
        // Identical bitmaps give cached files of equal length, which the size limit below assumes.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void diskCacheEvictsTheEldestAndFindsItsFilesAfterARestart() {
        File dir = new File(app.getCacheDir(), "images");
        String keyA = "http://127.0.0.1/a.png?x=1";
        File fileA = new File(DiskBitmapCache.buildFilePath(dir, keyA));
        File fileB = new File(DiskBitmapCache.buildFilePath(dir, "b"));
        // The file name is the key URL-encoded after a cache_ prefix.
        assertEquals("cache_http%3A%2F%2F127.0.0.1%2Fa.png%3Fx%3D1", fileA.getName());

        // A throwaway cache with a roomy limit writes one entry just to measure a file's length.
        DiskBitmapCache.create(app, dir, 1 << 20).put(keyA, bitmap());
        long size = fileA.length();
        assertTrue(size > 0);

        // A limit of two and a half files: with 100-byte files, 250 holds A and B, and C brings
        // the total to 300, forcing one out.
        DiskBitmapCache cache = DiskBitmapCache.create(app, dir, size * 2 + size / 2);
        assertNotNull(cache.get(keyA));
        cache.put("b", bitmap());
        // Reading A here makes B the least recently used entry, so B is the one evicted next.
        assertNotNull(cache.get(keyA));
        cache.put("c", bitmap());
        assertFalse(fileB.exists());
        assertNull(cache.get("b"));
        assertNotNull(cache.get(keyA));
        assertNotNull(cache.get("c"));

        // create must return null for this limit.
        assertNull(DiskBitmapCache.create(app, dir, Long.MAX_VALUE));
    }

    @Test
    public void loaderDownloadsCachesAndReleasesFailedUrls() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 picks a free port; only /ok.png returns the PNG, others get 404, and every
        // request is counted.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/ok.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            DiskCache.getInstance().init(app);
            BlockingQueue<Bitmap> loaded = new LinkedBlockingQueue<Bitmap>();
            ImageLoader.getInstance().load(base + "/ok.png", loaded::add);
            Bitmap bitmap = loaded.poll(10, TimeUnit.SECONDS);
            assertNotNull(bitmap);
            assertNotNull(DiskCache.getInstance().get(base + "/ok.png"));
            ImageLoader.getInstance().load(base + "/ok.png", loaded::add);
            // The second load answers at once with the same Bitmap and no new request, so it was
            // served from a cache rather than the server.
            assertSame(bitmap, loaded.poll());
            assertEquals(1, hits.get());

            // Repeats the missing URL until the server has seen two more hits, showing a failed
            // URL can be requested again; 100 rounds of 50 ms cap the wait.
            for (int i = 0; i < 100 && hits.get() < 3; i++) {
                ImageLoader.getInstance().load(base + "/missing.png", loaded::add);
                Thread.sleep(50);
            }
            assertTrue(hits.get() >= 3);
            assertTrue(loaded.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dipToPxUsesTheDisplayDensity() {
        RuntimeEnvironment.setQualifiers("hdpi");
        // hdpi is density 1.5, so 10 dip gives 15 px.
        assertEquals(15, DisplayUtils.dipToPx(10, app));
    }
}
