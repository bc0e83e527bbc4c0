package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes on screen without a scan. It runs while the screen is
 * resumed; each scan starts the five minutes again.
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishActivity;

    public InactivityTimer(final Activity activity) {
        finishActivity = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /** Starts the five minutes again. */
    public void onActivity() {
        handler.removeCallbacks(finishActivity);
        handler.postDelayed(finishActivity, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishActivity);
    }

    public void onResume() {
        onActivity();
    }

    /** Stops the timer; the next onResume starts it again. */
    public void shutdown() {
        handler.removeCallbacks(finishActivity);
    }
}
