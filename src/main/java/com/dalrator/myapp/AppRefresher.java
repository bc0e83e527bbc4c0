package com.dalrator.myapp;

import android.app.Activity;

import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.lang.ref.WeakReference;

/**
 * Knows the activity and the module on screen.
 */
public class AppRefresher {

    private static WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
    private static SpotliveModule currentModule;

    public static void setCurrent(Activity activity, SpotliveModule module) {
        activityRef = new WeakReference<Activity>(activity);
        currentModule = module;
    }

    public static WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public static SpotliveModule getCurrentModule() {
        return currentModule;
    }

    /** The app's data changed (an order was placed or paid): the module on screen reloads what it shows. */
    public static void refresh() {
        if (currentModule != null) {
            currentModule.updateList();
        }
    }

    /** The entry login closed while still logged out: the screen that needed it closes too. */
    public static void onLoginClosed() {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
