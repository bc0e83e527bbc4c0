/*
 * Checks how the network type is read from the active network. Robolectric shadows fake a
 * connected network of a chosen type and extra info. The tests expect Wi-Fi, mobile types decided
 * by the APN name, and NoNet when no network is active.
 */
package com.dalrator.sdk.tools.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class APNTypeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void connect(int type, String extraInfo) {
        // A connected network of the given type; its extra info is where the APN name is expected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    @Test
    public void wifiIsWifi() {
        connect(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(APNType.WIFI, APNType.getAPNType(context));
    }

    @Test
    public void mobileIsCmnetOnlyForTheCmnetApn() {
        // Only CMNET gives CMNET; another APN name, or none at all, falls back to CMWAP.
        connect(ConnectivityManager.TYPE_MOBILE, "CMNET");
        assertEquals(APNType.CMNET, APNType.getAPNType(context));
        connect(ConnectivityManager.TYPE_MOBILE, "cmwap");
        assertEquals(APNType.CMWAP, APNType.getAPNType(context));
        connect(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(APNType.CMWAP, APNType.getAPNType(context));
    }

    @Test
    public void noActiveNetworkIsNoNet() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(APNType.NoNet, APNType.getAPNType(context));
    }
}
