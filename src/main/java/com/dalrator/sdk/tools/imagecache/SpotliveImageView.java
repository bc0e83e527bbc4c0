package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.helpers.PostImageState;

/**
 * The SDK's image view. setImageUrl shows a remote image: at once when the cache holds it, else
 * the fallback image while SpotliveBitmap fetches it. A view that is given another URL meanwhile
 * (a reused list row) drops the earlier image when it arrives.
 */
public class SpotliveImageView extends ImageView {

    private String url;

    public SpotliveImageView(Context context) {
        super(context);
    }

    public SpotliveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * image: the item's image name, empty when it has none (the view then shows the fallback);
     * url: where the image is; fallbackResource: a drawable to show until it comes, or null to keep
     * what the view shows. The fourth argument is unused.
     */
    public void setImageUrl(String image, String url, PostImageState pis, Object unusedNull,
                            Integer fallbackResource) {
        this.url = url;
        Bitmap cached = image == null || image.length() == 0 || url == null ? null
                : SpotliveBitmap.getCache(getContext()).get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        if (fallbackResource != null) {
            setImageResource(fallbackResource);
        }
        if (image != null && image.length() > 0 && url != null) {
            new Loader(url, pis).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class Loader extends AsyncTask<Void, Void, Bitmap> {

        private final String loadUrl;
        private final PostImageState pis;

        Loader(String loadUrl, PostImageState pis) {
            this.loadUrl = loadUrl;
            this.pis = pis;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return new SpotliveBitmap(loadUrl, pis, null, null).getBitmap(getContext());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && loadUrl.equals(url)) {
                setImageBitmap(bitmap);
            }
        }
    }
}
