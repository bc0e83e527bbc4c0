package com.dalrator.apps.main;

import android.graphics.Color;

/**
 * The app's palette.
 */
public class ThemeColors {

    public static int white = Color.WHITE;
    public static int azure = 0xFF1E88E5;
    public static int gray = 0xFF757575;

    /** Colour of the title bar and of the selected tab. */
    public static int getTitleBackgroundColor() {
        return azure;
    }
}
