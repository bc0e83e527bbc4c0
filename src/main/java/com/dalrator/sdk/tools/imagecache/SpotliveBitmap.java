package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * One image, read synchronously (off the main thread): from the app's WebImageCache, else fetched
 * from the server and kept in the cache, in memory and on disk.
 */
public class SpotliveBitmap {

    private static WebImageCache cache;
    private static Context cacheApp;

    private final String url;
    private final PostImageState pis;

    /** url: the image's URL; when null it is made from pis. The last two arguments are unused. */
    public SpotliveBitmap(String url, PostImageState pis, Object unusedNull3, Object unusedNull4) {
        this.url = url;
        this.pis = pis;
    }

    /** The app's image cache. */
    static synchronized WebImageCache getCache(Context context) {
        if (cacheApp != context.getApplicationContext()) {
            cache = new WebImageCache(context);
            cacheApp = context.getApplicationContext();
        }
        return cache;
    }

    /** The image, or null when there is none to be had. */
    public Bitmap getBitmap(Context context) {
        String imageUrl = url != null ? url : pis != null ? MousekeTools.makeImageUrl(null, null, pis) : null;
        if (imageUrl == null) {
            return null;
        }
        WebImageCache webImageCache = getCache(context);
        Bitmap bitmap = webImageCache.get(imageUrl);
        if (bitmap == null) {
            bitmap = download(imageUrl);
            if (bitmap != null) {
                webImageCache.put(imageUrl, bitmap, true);
            }
        }
        return bitmap;
    }

    private static Bitmap download(String imageUrl) {
        try (CloseableHttpClient client = BaseTask.newClient()) {
            HttpGet get = new HttpGet(imageUrl);
            BaseTask.addSessionToken(get);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
                return null;
            }
            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
