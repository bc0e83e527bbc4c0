package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The SDK's image view, inflated from layouts; here it shows the bitmaps set on it in code.
 */
public class SpotliveImageView extends ImageView {

    public SpotliveImageView(Context context) {
        super(context);
    }

    public SpotliveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
