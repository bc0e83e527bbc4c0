package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK 1.x model that AMapNaviListener.onLocationChange takes. The app names it
 * only as that parameter's type, and this stand-in sends no such updates.
 */
public class AMapNaviLocation {
}
