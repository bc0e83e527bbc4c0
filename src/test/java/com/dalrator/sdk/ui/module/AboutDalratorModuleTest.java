/*
 * Checks the about tab that the tab-bar root activity shows on start: the about text, and the
 * resource its logo drawable was loaded from. The test runs once with the default secret key and
 * once with another key set on SpotLiveEngine.SecretKey before the activity is built.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDalratorModuleTest {

    private AboutDalratorModule startAbout() {
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup();
        // The about module is expected to be the current module straight after setup, with no tab
        // tapped.
        return (AboutDalratorModule) AppRefresher.getCurrentModule();
    }

    private static String text(AboutDalratorModule about) {
        return ((TextView) about.findViewById(ResourceIds.getId("R.id.txt_about"))).getText().toString();
    }

    private static int logo(AboutDalratorModule about) {
        ImageView logo = (ImageView) about.findViewById(ResourceIds.getId("R.id.current_app_logo"));
        // getCreatedFromResId gives the resource the drawable was inflated from, so it can be
        // compared with R.drawable ids.
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appStartsOnHomeWithTheAboutTab() {
        AboutDalratorModule about = startAbout();
        // The text itself is the failure message, so a mismatch prints what was actually shown.
        assertTrue(text(about), text(about).startsWith("Compilation Pointlife V2.5.8\nCopyright 2013"));
        assertTrue(text(about).endsWith("."));
        assertEquals(ResourceIds.getId("R.drawable.app_logo"), logo(about));
    }

    @Test
    public void anotherAppKeyShowsItsOwnLogoAndName() {
        // The key is set before startAbout so the module sees it when it builds its text and logo.
        SpotLiveEngine.SecretKey = "APP_KEY_PLACEHOLDER_10";
        AboutDalratorModule about = startAbout();
        assertEquals("Compilation Newmatter V2.5.8\nNewmatter\nPower by Northwind.", text(about));
        assertEquals(ResourceIds.getId("R.drawable.guojiaxincailiao_app_logo"), logo(about));
    }
}
