/*
 * Runs turn-by-turn driving navigation from the device's current position to a destination passed
 * in the launching intent's extras. onCreate binds the navigation view and reads the destination,
 * then starts location updates. Each non-null fix in MyLocationListener builds one-point start and
 * end lists, registers the activity as the navigator's listener and asks the shared AMapNavi
 * instance for a default driving route. When the route is ready, onCalculateRouteSuccess starts
 * GPS navigation. Lifecycle methods forward to the navigation view, stop navigation on pause, and
 * on destroy end location updates and detach the listener.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.util.ArrayList;

public class SimpleNaviActivity extends DalratorActivity implements
		AMapNaviListener, AMapNaviViewListener {

	/**
	 * Navigation map view; each lifecycle call (create, resume, pause, save state, destroy) is
	 * forwarded to it from this activity.
	 */
	private AMapNaviView mAmapAMapNaviView;

	// 定位

	private LocationManagerProxy mLocationManagerProxy;

	MyLocationListener locationListener;

	Intent intent;

	/**
	 * Coordinates of the latest fix, overwritten on each location callback.
	 */
	Double lat = 0d;
	Double lon = 0d;

	/**
	 * Intent extra keys a caller uses to pass the destination latitude and longitude as doubles.
	 */
	public static final String naviEndLatKey = "naviEndLatKey";
	public static final String naviEndLonKey = "naviEndLonKey";

	/**
	 * Destination read once in init; a missing extra leaves 0.0.
	 */
	Double endLat = 0d, endLon = 0d;

	/**
	 * Route endpoints handed to calculateDriveRoute; after each fix each list holds exactly one
	 * point.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up the navigation view, and init reads the
		// destination before location updates start, so any fix already sees endLat and endLon.
		setContentView(ResourceIds.getId("R.layout.activity_simplenavi"));
		init(savedInstanceState);
		initGaode();
	}

	private void init(Bundle savedInstanceState) {
		mAmapAMapNaviView = (AMapNaviView) findViewById(ResourceIds
				.getId("R.id.simplenavimap"));
		mAmapAMapNaviView.onCreate(savedInstanceState);
		mAmapAMapNaviView.setAMapNaviViewListener(this);

		intent = getIntent();
		endLat = intent.getDoubleExtra(naviEndLatKey, 0d);
		endLon = intent.getDoubleExtra(naviEndLonKey, 0d);

	}

	private void initGaode() {

		locationListener = new MyLocationListener();
		// 初始化定位

		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Sends fixes from the provider named "lbs" to locationListener; each fix it delivers
		// triggers a new route request until stopLocation removes the listener.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, locationListener);
		mLocationManagerProxy.setGpsEnable(true);

	}

	@Override
	public void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();

		// Navigation is stopped on every pause and onResume does not restart it; only a later
		// route success calls startNavi again.
		AMapNavi.getInstance(this).stopNavi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// Stops location updates after the map view is destroyed, and leaves the navigator, so no
		// further fix or route can reach this closed activity.
		stopLocation();
		AMapNavi.getInstance(this).setAMapNaviListener(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A null fix is only logged, and no route is requested.
			if (amapLocation == null) {
				AyLog.d("高德定位", "location 为空");
			}

			else {
				// Stores the fix's city in PoiSearchActivity's static currentCityName, so the
				// value outlives this activity.
				PoiSearchActivity.currentCityName = amapLocation.getCity();
				lat = amapLocation.getLatitude();
				lon = amapLocation.getLongitude();
				NaviLatLng mNaviStart = new NaviLatLng(lat, lon);
				NaviLatLng mNaviEnd = new NaviLatLng(endLat, endLon);

				// Clearing first keeps each list at one point, so a second fix gives a start list
				// of just the new position rather than old and new together.
				mStartPoints.clear();
				mEndPoints.clear();
				mStartPoints.add(mNaviStart);
				mEndPoints.add(mNaviEnd);

				// The listener is registered before the calculation so the route result reaches
				// onCalculateRouteSuccess in this activity.
				AMapNavi.getInstance(SimpleNaviActivity.this)
						.setAMapNaviListener(SimpleNaviActivity.this);

				boolean isSuccess = AMapNavi.getInstance(
						SimpleNaviActivity.this).calculateDriveRoute(
						mStartPoints, mEndPoints, null,
						AMapNavi.DrivingDefault);

				// isSuccess only says whether the request was accepted; the route itself arrives
				// later through onCalculateRouteSuccess or onCalculateRouteFailure, and the toast
				// reports which case held.
				if (!isSuccess) {
					MousekeTools.showToast("路线计算失败,检查参数情况",
							SimpleNaviActivity.this);
				} else {
					MousekeTools.showToast("路线计算成功,开始导航",
							SimpleNaviActivity.this);
				}
			}
		}

		@Override
		public void onLocationChanged(Location arg0) {

		}

		@Override
		public void onProviderDisabled(String arg0) {

		}

		@Override
		public void onProviderEnabled(String arg0) {

		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}
	}

	/**
	 * Of the navigator callbacks, only onCalculateRouteSuccess acts; these and the view callbacks
	 * below are left empty.
	 */
	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	/**
	 * The null check plus resetting the field to null make a second call do nothing.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(locationListener);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {

	}

	@Override
	public void onCalculateRouteSuccess() {
		// Starts GPS-guided navigation along the route just calculated; this runs again after each
		// later fix's recalculation.
		AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {

	}

	@Override
	public void onNaviCancel() {

	}

	@Override
	public void onNaviMapMode(int arg0) {

	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	@Override
	public void onLockMap(boolean arg0) {

	}

}
