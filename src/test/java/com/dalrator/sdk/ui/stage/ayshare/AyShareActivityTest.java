/*
 * These tests open the About tab's root activity, click its view whose text contains "分享", and
 * start AyShareActivity with the intent that click produced. The grid's two cells then give an
 * email and an SMS intent. The tests also check the result callback and the cancel button. The
 * second test stores an item first, so the shared text comes from that item when the intent's ids
 * match it.
 */
package com.dalrator.sdk.ui.stage.ayshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.ayshare.interfaces.AfterShareInterface;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AyShareActivityTest {

    /**
     * Builds and sets up a new root activity on each call, so each test gets a new intent to reuse
     * or add extras to.
     */
    private static Intent shareIntentOfTheAboutTab() {
        SpotLiveEngine.SecretKey = CurrentApp.KEY_WULIUSHIJIE;
        SpotliveTabBarRootActivity root = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
        ArrayList<View> shareButton = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains "分享", ignoring case. Only the
        // first match is clicked, and a tab without one makes get(0) throw.
        root.getWindow().getDecorView().findViewsWithText(shareButton, "分享", View.FIND_VIEWS_WITH_TEXT);
        shareButton.get(0).performClick();
        // This takes the intent off the shadow's queue of started activities, so a later call
        // returns the next one.
        return shadowOf(root).getNextStartedActivity();
    }

    /** Taps the grid cell at the position and returns the intent it started. */
    private static Intent tap(AyShareActivity share, int position) {
        GridView grid = (GridView) share.findViewById(ResourceIds.getId("R.id.ay_share_gridview"));
        // The cell view is taken by child index, which equals the adapter position only while
        // every cell is laid out from the top.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Expects startActivityForResult. If nothing was started, Robolectric returns null here
        // and reading .intent throws.
        return shadowOf(share).getNextStartedActivityForResult().intent;
    }

    @Test
    public void shareButtonOfTheAboutTabSharesTheAppBySmsOrEmailAndCancelCloses() {
        AyShareActivity share = Robolectric.buildActivity(AyShareActivity.class, shareIntentOfTheAboutTab()).setup().get();
        GridView grid = (GridView) share.findViewById(ResourceIds.getId("R.id.ay_share_gridview"));
        assertEquals(2, grid.getChildCount());
        int title = ResourceIds.getId("R.id.ayshare_gridview_item_txt");
        assertEquals("邮件", ((TextView) grid.getChildAt(0).findViewById(title)).getText().toString());
        assertEquals("短信", ((TextView) grid.getChildAt(1).findViewById(title)).getText().toString());

        // Each tap takes its own intent off the queue, so the SMS and email checks can run one
        // after the other on the same activity.
        Intent sms = tap(share, 1);
        assertEquals("smsto:", sms.getDataString());
        assertEquals("点美生活", sms.getStringExtra("sms_body"));
        Intent email = tap(share, 0);
        assertEquals("mailto:", email.getDataString());
        assertEquals("点美生活", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("点美生活", email.getStringExtra(Intent.EXTRA_TEXT));

        // A one-element array lets the anonymous callback count calls through a captured final
        // reference.
        final int[] told = new int[1];
        share.afterShareInterface = new AfterShareInterface() {
            @Override
            public void onSuccess() {
                told[0]++;
            }
        };
        // Even a cancelled result from the email app must call onSuccess exactly once.
        shadowOf(share).receiveResult(email, Activity.RESULT_CANCELED, null);
        assertEquals(1, told[0]);

        share.findViewById(ResourceIds.getId("R.id.ay_share_cancel")).performClick();
        // Idling the main looper for a second runs delayed work posted by the cancel click before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(share.isFinishing());
    }

    @Test
    public void theItemOfTheGivenIdsIsSharedWithItsDescription() {
        Intent intent = shareIntentOfTheAboutTab();
        SpotLiveEngine.storeItems("{\"items\":[{\"itemId\":50,\"parentId\":2,\"title\":\"春装上新\","
                + "\"description\":\"全场八折\"}]}");
        intent.putExtra("share_itemId", "50").putExtra("share_parentId", "2");
        AyShareActivity share = Robolectric.buildActivity(AyShareActivity.class, intent).setup().get();
        // With a matching item, the body is its title and description joined by a newline.
        assertEquals("春装上新\n全场八折", tap(share, 1).getStringExtra("sms_body"));

        // This reuses the same intent: item 50 is stored under parent 2, so asking for parent 1
        // finds nothing, and the default text comes back.
        intent.putExtra("share_parentId", "1");
        share = Robolectric.buildActivity(AyShareActivity.class, intent).setup().get();
        assertEquals("not under that parent", "点美生活", tap(share, 1).getStringExtra("sms_body"));
    }
}
