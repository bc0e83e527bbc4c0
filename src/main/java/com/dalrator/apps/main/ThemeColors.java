package com.dalrator.apps.main;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * The app's palette.
 */
public class ThemeColors {

    public static int white = Color.WHITE;
    public static int azure = 0xFF1E88E5;
    public static int gray = 0xFF757575;
    public static int lightGray = 0xFFE0E0E0;
    public static int slateGray = 0xFF708090;
    public static int amber = 0xFFFFB300;
    public static int brandGreen = 0xFF43A047;
    public static int huozhuRed = 0xFFD32F2F;
    public static int silverGray = 0xFFBDBDBD;
    public static int vermilion = 0xFFE64A19;
    public static int brickRed = 0xFFB23A2E;
    public static int mediumGray = 0xFF9E9E9E;
    /** The pay buttons of the ride screens: background, pressed and text colours. */
    public static int primaryTitleColor = 0xFF00897B;
    public static int secondaryTitleColor = 0xFF4DB6AC;
    public static int tertiaryTitleColor = Color.WHITE;

    /** Colour of the title bar and of the selected tab. */
    public static int getTitleBackgroundColor() {
        return azure;
    }

    /** Tab titles: the title bar's colour when selected, gray otherwise. */
    public static ColorStateList getDefaultTitleColorStateList() {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getTitleBackgroundColor(), gray});
    }
}
