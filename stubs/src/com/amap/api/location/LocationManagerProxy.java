package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK 1.x entry point. There is no location service here: a fix
 * comes from the setting "lat,lon,city[,province[,district]]", read from the system property
 * dalrator.location, else from the string resource location_fix. Each request gets one fix (the app asks with minTime -1,
 * a single fix), delivered on the main thread after the time a fix takes; a setting that does not
 * read as a fix delivers null.
 */
public class LocationManagerProxy {

    public static final String SETTING = "dalrator.location";
    private static final long TIME_TO_FIX_MS = 1000;

    private static LocationManagerProxy instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable fix = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(readFix(gpsEnabled ? "gps" : provider));
            }
        };
        pending.put(listener, fix);
        handler.postDelayed(fix, TIME_TO_FIX_MS);
    }

    /** With GPS on, fixes are reported as coming from the "gps" provider. */
    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable fix = pending.remove(listener);
        if (fix != null) {
            handler.removeCallbacks(fix);
        }
    }

    /** Drops every pending request and this instance. */
    public void destory() {
        for (Runnable fix : pending.values()) {
            handler.removeCallbacks(fix);
        }
        pending.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private AMapLocation readFix(String provider) {
        String setting = System.getProperty(SETTING);
        if (setting == null) {
            int id = context.getResources().getIdentifier("location_fix", "string", context.getPackageName());
            setting = id == 0 ? "" : context.getString(id);
        }
        String[] parts = setting.split(",", 5);
        if (parts.length < 3) {
            return null;
        }
        AMapLocation location = new AMapLocation(provider);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
        location.city = parts[2].trim();
        if (parts.length > 3) {
            location.province = parts[3].trim();
        }
        if (parts.length > 4) {
            location.district = parts[4].trim();
        }
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
