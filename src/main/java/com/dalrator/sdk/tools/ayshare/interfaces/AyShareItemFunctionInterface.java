package com.dalrator.sdk.tools.ayshare.interfaces;

import android.graphics.Bitmap;

/**
 * A share target in the share panel's grid: its icon, its title and the action that shares.
 */
public interface AyShareItemFunctionInterface {

    void initAndShare();

    Bitmap getBitmap();

    String getAyTitle();
}
