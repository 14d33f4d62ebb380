/*
 * Exercises the loader against a local HTTP server that serves one 3x2 PNG for every path and
 * releases a semaphore permit per request, so each test can count how many downloads really
 * happened. Each test gets a new server, loader and cache directory setup, and tearDown stops both
 * the loader thread and the server. Cached files are looked up by the MD5 digest of the full URL,
 * so a test can seed the disk cache or check that a download was written there.
 */
package com.bratanix.launcher.util.taskloader;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.*;
import com.bratanix.launcher.util.MD5Utils;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    /**
     * One permit per request the server answers; availablePermits() at the end of a test is the
     * download count.
     */
    Semaphore hits = new Semaphore(0);
    File cache = RuntimeEnvironment.getApplication().getCacheDir();
    BitmapLoader loader = new BitmapLoader(RuntimeEnvironment.getApplication());
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Width 3 is what marks a bitmap as coming from this PNG, whether it was read from disk or
        // fetched from the server.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.release();
            ex.sendResponseHeaders(200, png.size());
            png.writeTo(ex.getResponseBody());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loader.setLocalCacheDir(cache.getPath());
    }

    @After
    public void tearDown() {
        loader.quit();
        server.stop(0);
    }

    CommonAttachment att(String path) {
        return new CommonAttachment(null, null, base + path);
    }

    /**
     * The expected cache file for a path, named by the MD5 digest of the whole URL.
     */
    File cached(String path) {
        return new File(cache, MD5Utils.digest(base + path));
    }

    @Test
    public void loadsSyncFromGettersDiskCacheOrNetwork() throws Exception {
        Bitmap mine = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertSame(mine, loader.loadBitmapSync(new CommonAttachment(null, null, "") {
            public CustomBitmapGetter getCustomRealGetter() { return () -> mine; }
        }).bitmap);
        assertSame(mine, loader.loadBitmap(new CommonAttachment(null, null, "") {
            public CustomBitmapGetter getCustomCachedGetter() { return () -> mine; }
        }).bitmap);
        // Seeds the cache for "d" so it loads without a request; only "n" reaches the server,
        // which is why the count is 1.
        Files.write(cached("d").toPath(), png.toByteArray());
        assertEquals(3, loader.loadBitmapSync(att("d")).bitmap.getWidth());

        assertEquals(3, loader.loadBitmapSync(att("n")).bitmap.getWidth());
        assertTrue(cached("n").exists());
        assertEquals(1, hits.availablePermits());
    }

    @Test
    public void asyncSharesOneDownloadPerUrlAndCancelDropsQueued() throws Exception {
        List<AbsAttachment> loaded = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        loader.setBitmapLoadedCallback(new BitmapLoader.BitmapLoadedCallback() {
            public void onLoaded(AbsAttachment a) { loaded.add(a); done.countDown(); }
            public void onFailure(AbsAttachment a) { done.countDown(); }
        });
        // Queued before start() and dropped by cancel(), so "p" never reaches either callback; the
        // latch only counts a and b.
        loader.loadBitmapAsync(att("p"));
        loader.cancel();
        loader.start();
        AbsAttachment a = att("s"), b = att("s");
        // The posted runnable waits for this monitor, so the loader thread stalls until the block
        // ends; q is queued and cancelled, and a and b are both queued, while nothing can run.
        synchronized (this) {
            new Handler(loader.getLooper()).post(() -> { synchronized (this) {} });
            loader.loadBitmapAsync(att("q"));
            loader.cancel();
            // A non-blocking miss gives null here, yet a still ends up in loaded, so the miss also
            // queues it.
            assertNull(loader.loadBitmap(a));
            loader.loadBitmapAsync(b);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(a, b), loaded);
        assertSame(a.bitmap, b.bitmap);
        assertEquals(3, a.bitmap.getWidth());
        // Both attachments share URL "s", yet there is one request, and p and q made none.
        assertEquals(1, hits.availablePermits());
    }

    @Test
    public void noUrlGivesNoBitmapAndAsyncFailure() throws Exception {
        // A null URL gives a null bitmap synchronously; asynchronously, each such load ends in
        // onFailure, hence the latch of 2.
        assertNull(loader.loadBitmapSync(new CommonAttachment(null, null, null)).bitmap);
        CountDownLatch failed = new CountDownLatch(2);
        loader.setBitmapLoadedCallback(new BitmapLoader.BitmapLoadedCallback() {
            public void onLoaded(AbsAttachment a) {}
            public void onFailure(AbsAttachment a) { failed.countDown(); }
        });
        loader.start();
        loader.loadBitmapAsync(new CommonAttachment(null, null, null));
        loader.loadBitmapAsync(new CommonAttachment(null, null, null));
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }
}
