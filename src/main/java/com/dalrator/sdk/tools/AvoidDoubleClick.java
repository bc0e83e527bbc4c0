package com.dalrator.sdk.tools;

import android.os.SystemClock;

/**
 * Ignores taps that come too close together.
 */
public class AvoidDoubleClick {

    private static final long INTERVAL_MS = 500;
    private static long lastClick = -INTERVAL_MS;

    /** False when the previous accepted tap was less than INTERVAL_MS ago. */
    public static synchronized boolean clickAble() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastClick && now - lastClick < INTERVAL_MS) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
