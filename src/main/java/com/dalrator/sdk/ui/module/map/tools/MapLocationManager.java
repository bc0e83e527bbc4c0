package com.dalrator.sdk.ui.module.map.tools;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Gets one position fix from the AMap location service and reports it; a fix also becomes the
 * user's last known position (SpotLiveEngine.lastLatitude/lastLongitude).
 */
public class MapLocationManager {

    /** Hears the one fix of startAndRunOneTime. */
    public interface PositioningListener {
        void onPositionSuccess(AMapLocation aMapLocation);

        void onPositionFailed();
    }

    private final LocationManagerProxy proxy;

    public MapLocationManager(Context context) {
        proxy = LocationManagerProxy.getInstance(context);
    }

    /** Asks for a single network fix; no fix at all is reported as onPositionFailed. */
    public void startAndRunOneTime(final PositioningListener listener) {
        proxy.requestLocationData("lbs", -1, 15, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                proxy.removeUpdates(this);
                if (location == null) {
                    listener.onPositionFailed();
                    return;
                }
                SpotLiveEngine.lastLatitude = location.getLatitude();
                SpotLiveEngine.lastLongitude = location.getLongitude();
                listener.onPositionSuccess(location);
            }

            @Override
            public void onLocationChanged(Location location) {
                onLocationChanged(location instanceof AMapLocation ? (AMapLocation) location : null);
            }
        });
    }
}
