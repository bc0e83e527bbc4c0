/*
 * Tests the shake tab against the replacement server with a fake accelerometer registered on the
 * app's SensorManager. Each openShake call builds a fresh home activity, opens the shake tab and
 * idles the looper. Tests check the synced item and its picture, that only a logged-in user can
 * save, open details, dial and shake, and that only a strong reading on the shake tab itself
 * starts the animation. They also check that a resync drops items the server no longer lists and
 * that the cached item shows with no server.
 */
package com.dalrator.sdk.ui.module;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitToast;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.logInSeededUser;
import static com.dalrator.ServerTests.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class YaoyiyaoModuleTest {

    private ReplacementServer server;
    private SpotliveTabBarRootActivity home;
    private SensorManager sensors;
    /**
     * The sensor is added to the SensorManager shadow in setUp, before any activity registers its
     * listeners.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() throws Exception {
        server = ServerTests.startServer();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private YaoyiyaoModule openShake() {
        // home is replaced on every call, so started-activity checks look at the newest activity
        // only.
        home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
        YaoyiyaoModule shake = (YaoyiyaoModule) openTab(home, "摇一摇");
        shadowOf(Looper.getMainLooper()).idle();
        return shake;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static ImageView favoriteButton(YaoyiyaoModule shake) throws Exception {
        // The favorite button is the private title_qrcode field declared on SpotliveModule, read
        // by reflection.
        java.lang.reflect.Field f = SpotliveModule.class.getDeclaredField("title_qrcode");
        f.setAccessible(true);
        return (ImageView) f.get(shake);
    }

    /** Shakes the phone and tells whether the picture started to shake (a finished shake is cleared). */
    private boolean shakes(YaoyiyaoModule shake) {
        // Three times standard gravity, about 29.4 m/s², on the x axis.
        return moves(shake, 3 * SensorManager.GRAVITY_EARTH);
    }

    /** Sends an accelerometer reading of that force and tells whether the picture started to shake. */
    private boolean moves(YaoyiyaoModule shake, float force) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {force, 0, 0}).setTimestamp(1).build());
        // Main-looper tasks run one at a time and stop as soon as the picture has an animation, so
        // a later task that clears the finished shake does not run before the check.
        while (shake.yaoyiyao_image.getAnimation() == null && !looper.isIdle()) {
            looper.runOneTask();
        }
        return shake.yaoyiyao_image.getAnimation() != null;
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void shakeTabShowsTheSyncedItemAndItsImage() throws Exception {
        YaoyiyaoModule shake = openShake();
        // The title and the rest of the page come from the synced item, and item 502 is stored in
        // the local item dao as well.
        await(() -> "摇一摇有礼".equals(shake.yaoyiyao_title.getText().toString()));
        assertEquals("到店出示本页面，领取精美礼品一份。", shake.yaoyiyao_subtitle.getText().toString().trim());
        assertEquals("01088888888", shake.yaoyiyao_phone_subtitle.getText().toString());
        assertEquals("周末满减", SpotLiveEngine.itemDao.load(502L).getTitle());
        int width = SpotliveTabBarRootActivity.getScreenWidth();
        // The picture counts as loaded only when its bitmap is as wide as the screen.
        await(() -> shake.yaoyiyao_image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shake.yaoyiyao_image.getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    public void loggedInUserSavesOpensDetailsDialsAndShakes() throws Exception {
        logInSeededUser(server);
        YaoyiyaoModule shake;
        // While this lock is held, taps on the details text and image must start nothing, since no
        // item is loaded yet.
        synchronized (server.store) {
            // the server answers once the store is free: meanwhile nothing is loaded
            shake = openShake();
            shake.yaoyiyao_xiangqing_subtitle.performClick();
            shake.yaoyiyao_xiangqing_img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // Item 501 is the one the page shows once the server answers.
        await(() -> shake.item != null && shake.item.getItemId() == 501L);
        ImageView favorite = favoriteButton(shake);
        // The button shows the before icon until touched, then the success icon, and the server
        // stores a favorite for item id 50.
        assertEquals(ResourceIds.getId("R.drawable.favorite_before"), icon(favorite));
        touch(favorite);
        await(() -> icon(favorite) == ResourceIds.getId("R.drawable.favorite_success"));
        assertEquals(50L, server.store.table("favorites").getJSONObject(0).getLongValue("itemId"));

        // Details now start the HTML module, which loads the item's page from the server.
        shake.yaoyiyao_xiangqing_subtitle.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(UiModuleIds.SHOW_HTML_MODULE, details.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class, details).setup();
        WebView web = first(AppRefresher.getCurrentModule(), WebView.class);
        assertEquals(server.url() + "/pages/shake-501.html", shadowOf(web).getLastLoadedUrl());

        // The phone text starts a dial intent for the item's number.
        shake.yaoyiyao_phone_subtitle.performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088888888", dial.getDataString());

        assertTrue(shakes(shake));
        // A shake animates the phone image as well as the picture.
        assertNotNull(shake.yaoyiyao_phone_img.getAnimation());
    }

    @Test
    public void onlyAShakeOnTheShakeTabShakesThePage() throws Exception {
        logInSeededUser(server);
        YaoyiyaoModule shake = openShake();
        await(() -> shake.item != null);
        // A reading of one gravity is not a shake; a strong one while another tab is open does
        // nothing; back on the shake tab it works.
        assertFalse(moves(shake, SensorManager.GRAVITY_EARTH));
        openTab(home, "搜商家");
        assertFalse(shakes(shake));
        openTab(home, "摇一摇");
        assertTrue(shakes(shake));
    }

    @Test
    public void loggedOutUserGetsNoActionsAndNoFavorite() throws Exception {
        YaoyiyaoModule shake = openShake();
        await(() -> shake.item != null);
        shake.yaoyiyao_xiangqing_subtitle.performClick();
        shake.yaoyiyao_phone_subtitle.performClick();
        // Logged out, neither details nor phone starts anything, a shake does not animate, and the
        // favorite touch gives a login toast with the icon unchanged.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(shakes(shake));
        touch(favoriteButton(shake));
        awaitToast("请先登录");
        assertEquals(ResourceIds.getId("R.drawable.favorite_before"), icon(favoriteButton(shake)));
    }

    @Test
    public void syncDropsWhatTheServerNoLongerListsAndTheCacheShowsWithoutServer() throws Exception {
        // With no server and nothing cached, the shake layout ends up hidden.
        server.stop();
        YaoyiyaoModule empty = openShake();
        await(() -> empty.yaoyiyaoLayout.getVisibility() == View.GONE);

        server = ServerTests.startServer();
        YaoyiyaoModule synced = openShake();
        await(() -> synced.item != null && synced.item.getItemId() == 501L);
        // Removing the first shake item on the server and syncing again removes item 501 from the
        // dao, and the page shows item 502's title.
        server.store.table("shakeItems").remove(0);
        YaoyiyaoModule resynced = openShake();
        await(() -> "周末满减".equals(resynced.yaoyiyao_title.getText().toString()));
        assertNull(SpotLiveEngine.itemDao.load(501L));

        server.stop();
        YaoyiyaoModule cached = openShake();
        // With the server stopped, the cached title shows at once, and it stays visible and
        // unchanged after the sync task finishes.
        assertEquals("周末满减", cached.yaoyiyao_title.getText().toString());
        await(() -> cached.yaoyiyaoAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.VISIBLE, cached.yaoyiyaoLayout.getVisibility());
        assertEquals("周末满减", cached.yaoyiyao_title.getText().toString());
    }
}
