package com.dalrator.sdk.helpers;

/**
 * The size in pixels that a bitmap is shown at.
 */
public class BitmapDisplaySize {

    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
