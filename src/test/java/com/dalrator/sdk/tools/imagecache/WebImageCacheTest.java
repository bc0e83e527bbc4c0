/*
 * Checks that the web image cache keeps a stored bitmap in memory, writes it to disk through its
 * thread pool and serves it from disk to a fresh cache. It also checks that storing a URL
 * differing only in its time parameter deletes the earlier file, and that remove and clear delete
 * files.
 */
package com.dalrator.sdk.tools.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebImageCacheTest {

    /**
     * OLD and NEW differ only in the time parameter; OTHER has another id and no time.
     */
    private static final String OLD = "http://localhost:8080/a/b/c?id=55&type=image&native=0&time=1";
    private static final String NEW = "http://localhost:8080/a/b/c?id=55&type=image&native=0&time=2";
    private static final String OTHER = "http://localhost:8080/a/b/c?id=77&type=image&native=0";

    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap bitmap(int color) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The colour at the centre, to within what JPEG keeps. */
    private static int colorOf(Bitmap b) {
        int p = b.getPixel(2, 2);
        // Snaps each channel to 0 or 255: 250 / 128 = 1 gives 255 and 6 / 128 = 0 gives 0, so
        // slight shifts still compare equal to Color.RED or Color.BLUE.
        return Color.rgb(Color.red(p) / 128 * 255, Color.green(p) / 128 * 255, Color.blue(p) / 128 * 255);
    }

    /** Waits for the cache's disk writes. */
    private static void drain(WebImageCache cache) throws InterruptedException {
        // Shutting the pool down lets queued writes finish but rejects new ones, so the tests use
        // a new cache after a drain before storing again.
        cache.getThreadPool().shutdown();
        assertTrue(cache.getThreadPool().awaitTermination(10, TimeUnit.SECONDS));
    }

    private File file(String url) {
        // The path where the tests expect the cache's file for the URL, named by its cache key.
        return new File(context.getCacheDir(), "dalrator/cachecom.dalrator.apps.dianmeishenghuo_/"
                + WebImageCache.getCacheKey(url));
    }

    @Test
    public void keepsImagesInMemoryAndOnDiskAndReplacesTheOldOne() throws Exception {
        WebImageCache cache = new WebImageCache(context);
        Bitmap red = bitmap(Color.RED);
        cache.put(OLD, red, true);
        assertSame(red, cache.get(OLD));
        drain(cache);

        cache = new WebImageCache(context);
        Bitmap fromDisk = cache.get(OLD);
        assertEquals(Color.RED, colorOf(fromDisk));
        // The same object on the second get shows that the disk read was also kept in memory.
        assertSame(fromDisk, cache.get(OLD));

        cache.put(NEW, bitmap(Color.BLUE), true);
        drain(cache);
        // Storing NEW deleted the file of OLD, which differs from it only in time.
        assertFalse(file(OLD).exists());
        assertEquals(Color.BLUE, colorOf(new WebImageCache(context).get(NEW)));
    }

    @Test
    public void removeAndClearEmptyTheDisk() throws Exception {
        WebImageCache cache = new WebImageCache(context);
        cache.put(OLD, bitmap(Color.RED), true);
        cache.put(OTHER, bitmap(Color.GREEN), true);
        drain(cache);
        cache.remove(OLD);
        // Checked without a drain, so remove is expected to delete the file at once while leaving
        // other URLs' files.
        assertFalse(file(OLD).exists());
        assertTrue(file(OTHER).exists());
        cache.clear();
        assertFalse(file(OTHER).exists());
        // After clear, a fresh cache finds nothing for OTHER.
        assertNull(new WebImageCache(context).get(OTHER));
    }
}
