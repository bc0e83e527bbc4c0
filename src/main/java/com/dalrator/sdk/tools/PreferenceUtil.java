package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, kept as texts: init(context) once, then commitString and getString.
 */
public class PreferenceUtil {

    private static final String PREFS = "dalrator_prefs";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the text at once, so that a reader right after it sees it. */
    public static void commitString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
