package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK 1.x: receives the fixes of LocationManagerProxy.
 */
public interface AMapLocationListener extends LocationListener {

    /** A fix, or null when none could be made. */
    void onLocationChanged(AMapLocation location);
}
