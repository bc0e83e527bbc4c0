/*
 * Checks SimpleNaviActivity's location and route flow with a location fixed through the
 * LocationManagerProxy system property. The property holds latitude, longitude and city, or a
 * value that gives no fix. Each test first clears PoiSearchActivity's static city name, since the
 * activity publishes its fix's city there. A helper launches the activity with the end point in
 * the intent. waitForFix advances the main looper two seconds so the fix and the route calculation
 * run.
 */
package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.dalrator.sdk.engine.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleNaviActivityTest {

    @Before
    public void fixInHangzhou() {
        PoiSearchActivity.currentCityName = null;
        System.setProperty(LocationManagerProxy.SETTING, "30.2741,120.1551,杭州市");
    }

    @After
    public void clearFix() {
        // System properties are JVM-wide, so the setting is cleared to keep it out of other tests.
        System.clearProperty(LocationManagerProxy.SETTING);
    }

    private static ActivityController<SimpleNaviActivity> navigateTo(double lat, double lon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleNaviActivity.class)
                .putExtra(SimpleNaviActivity.naviEndLatKey, lat).putExtra(SimpleNaviActivity.naviEndLonKey, lon);
        return Robolectric.buildActivity(SimpleNaviActivity.class, intent).setup();
    }

    private static void waitForFix() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static ViewGroup naviView(SimpleNaviActivity activity) {
        return (ViewGroup) activity.findViewById(ResourceIds.getId("R.id.simplenavimap"));
    }

    private static String naviLine(SimpleNaviActivity activity) {
        // The navigation view's first child shows the navigation state and the route length.
        return ((TextView) naviView(activity).getChildAt(0)).getText().toString();
    }

    @Test
    public void fixPublishesTheCityAndNavigatesToTheEndUntilPaused() {
        // A screen closed before the fix arrives must not publish the city.
        navigateTo(30.25, 120.17).pause().stop().destroy();
        waitForFix();
        assertNull("a closed screen gets no fix", PoiSearchActivity.currentCityName);

        ActivityController<SimpleNaviActivity> navi = navigateTo(30.25, 120.17);
        waitForFix();
        assertEquals("杭州市", PoiSearchActivity.currentCityName);
        assertEquals("路线计算成功,开始导航", ShadowToast.getTextOfLatestToast());
        assertEquals("导航中，全程 3.0 公里", naviLine(navi.get()));
        assertTrue(naviView(navi.get()).getKeepScreenOn());

        // Pausing stops navigation: the line keeps the route length but shows the not-navigating
        // state, and keep-screen-on is cleared.
        navi.pause();
        assertEquals("未导航，全程 3.0 公里", naviLine(navi.get()));
        assertFalse(naviView(navi.get()).getKeepScreenOn());
        navi.stop().destroy();
    }

    @Test
    public void noFixOrABadEndPointStartsNoNavigation() {
        // A value that is not coordinates gives no fix, so there is no city and no toast.
        System.setProperty(LocationManagerProxy.SETTING, "no fix");
        ActivityController<SimpleNaviActivity> navi = navigateTo(30.25, 120.17);
        waitForFix();
        assertNull(PoiSearchActivity.currentCityName);
        assertNull(ShadowToast.getTextOfLatestToast());
        navi.pause().stop().destroy();

        System.setProperty(LocationManagerProxy.SETTING, "30.2741,120.1551,杭州市");
        // Latitude 91 is out of range. The fix still publishes the city, but route calculation
        // fails with a toast and the line stays empty.
        navi = navigateTo(91, 120.17);
        waitForFix();
        assertEquals("杭州市", PoiSearchActivity.currentCityName);
        assertEquals("路线计算失败,检查参数情况", ShadowToast.getTextOfLatestToast());
        assertEquals("", naviLine(navi.get()));
        navi.pause().stop().destroy();
    }
}
