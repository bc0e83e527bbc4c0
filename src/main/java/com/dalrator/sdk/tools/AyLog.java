package com.dalrator.sdk.tools;

import android.util.Log;

/**
 * Debug logger; switched off by setting enabled to false.
 */
public class AyLog {

    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
