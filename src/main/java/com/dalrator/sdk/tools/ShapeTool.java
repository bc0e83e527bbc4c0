package com.dalrator.sdk.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds shape drawables for backgrounds.
 */
public class ShapeTool {

    /** A rectangle with rounded corners, filled with fillColor and bordered with strokeColor. */
    public static Drawable getNormalBtnShape(Context context, int strokeColor, int fillColor) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(Math.max(1, (int) density), strokeColor);
        shape.setCornerRadius(4 * density);
        return shape;
    }
}
