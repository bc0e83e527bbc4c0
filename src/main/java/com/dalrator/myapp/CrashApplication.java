/*
 * Starts the SDK engine as the process starts and keeps a static handle to itself, which other
 * code uses to reach the app's preferences.
 */
package com.dalrator.myapp;

import android.app.Activity;
import android.app.Application;

import com.dalrator.sdk.engine.SpotLiveEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts the engine and keeps the live activities.
 */
public class CrashApplication extends Application {

    private static CrashApplication instance;

    /**
     * Weak references, so an activity added here can still be garbage-collected once nothing else
     * holds it.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the engine starts, so getInstance already works for anything
        // SpotLiveEngine.start calls.
        instance = this;
        SpotLiveEngine.start(this);
    }

    public static CrashApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
}
