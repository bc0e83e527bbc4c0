package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Distances from the user's last known position to booth addresses.
 */
public class MerchantsTool {

    private static final double EARTH_RADIUS_M = 6371000;

    /**
     * Great-circle (haversine) distance in metres from the engine's last position to the address.
     * A booth without addresses (null) counts as farthest away.
     */
    public static int getIntDistanceToSaleAddress(MerchantsAddress address) {
        if (address == null) {
            return Integer.MAX_VALUE;
        }
        double lat1 = Math.toRadians(SpotLiveEngine.lastLatitude);
        double lat2 = Math.toRadians(address.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(address.longitude - SpotLiveEngine.lastLongitude) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a)));
    }
}
