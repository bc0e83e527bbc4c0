package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK 1.x: the callbacks of the navigation view (AMapNaviView).
 */
public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);
}
