package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap (Gaode) location SDK 1.x: a location fix with its city, province and
 * district. The fixes are made by LocationManagerProxy from a setting (see there).
 */
public class AMapLocation extends Location {

    String city;
    String province = "";
    String district = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }
}
