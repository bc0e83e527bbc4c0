package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap navigation SDK 1.x navigator. There are no roads here: a driving route is
 * the straight line from the start through the way points to the end, calculated on the main
 * thread after the request is accepted; GPS navigation then runs on it until stopped. The
 * navigation view (AMapNaviView) shows the route's length and whether navigation runs.
 */
public class AMapNavi {

    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviListener listener;
    /** The view showing this navigator, bound by AMapNaviView. */
    AMapNaviView view;
    /** Length of the calculated route in metres; negative while there is none. */
    private float routeMetres = -1;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts the request when there is a start and an end and every point is a valid coordinate,
     * and then reports the route to the listener.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        float metres = 0;
        float[] leg = new float[1];
        for (int i = 0; i < points.size(); i++) {
            NaviLatLng p = points.get(i);
            if (Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) {
                return false;
            }
            if (i > 0) {
                NaviLatLng q = points.get(i - 1);
                Location.distanceBetween(q.getLatitude(), q.getLongitude(), p.getLatitude(), p.getLongitude(), leg);
                metres += leg[0];
            }
        }
        final float length = metres;
        handler.post(new Runnable() {
            @Override
            public void run() {
                routeMetres = length;
                show();
                if (listener != null) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    /** Starts navigating on the calculated route; false when there is none. */
    public boolean startNavi(int naviType) {
        if (routeMetres < 0) {
            return false;
        }
        navigating = true;
        show();
        if (listener != null) {
            listener.onStartNavi(naviType);
        }
        return true;
    }

    public void stopNavi() {
        navigating = false;
        show();
    }

    private void show() {
        if (view != null) {
            view.show(String.format(Locale.ROOT, "%s，全程 %.1f 公里", navigating ? "导航中" : "未导航",
                    routeMetres / 1000));
        }
    }
}
