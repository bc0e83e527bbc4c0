/*
 * Tests the booth pages against the replacement server, seeding extra booths, kinds, categories
 * and products into its store. setUp clears static state first: the last tap, the current city,
 * the cached kinds and the shopping cart, so no test sees another's leftovers. The helpers locate
 * pager pages, their pullable lists and text views, and emulate drag gestures. The tests page
 * through a kind's booths, refresh by city, fail a refresh offline, then browse a booth's category
 * tabs, fill the cart and read the cart page.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitDialog;
import static com.dalrator.ServerTests.forgetTheLastTap;
import static com.dalrator.ServerTests.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LazyBossBoothsTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        forgetTheLastTap();
        PoiSearchActivity.currentCityName = null;
        MM_Kind.mmkinds = null;
        ShoppingPeople.shoppingPeople = new ShoppingPeople();
        server = ServerTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds n rows with string ids id to id+n-1 and names suffixed 0 to n-1; for example, 21 booths
     * from 100 get ids "100" to "120".
     */
    private void add(String table, int n, int id, String name, String key, String value) {
        for (int i = 0; i < n; i++) {
            JSONObject row = new JSONObject();
            row.put("id", "" + (id + i));
            row.put("name", name + i);
            row.put(key, value);
            server.store.table(table).add(row);
        }
    }

    /** The first shown view under root whose text holds the text, or null. */
    private static View text(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(SpotliveTabBarRootActivity.class, intent).setup().get();
    }

    private static Activity openKindsTab() {
        Activity home = start(null);
        text(home.getWindow().getDecorView(), "商家分类").performClick();
        return home;
    }

    private static void later() {
        // Advancing the main looper by one second also runs tasks posted with a delay up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int nextModule(Activity a) {
        return shadowOf(a).getNextStartedActivity().getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0);
    }

    private static ListView list(ViewPager pager, int i) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // A page whose view is not created yet gives null, so the await conditions keep polling
        // instead of failing.
        return page.getView() == null ? null : first(page.getView(), PullableListView.class);
    }

    /** Scrolls to the row, drags from y1 to y2, lets go. */
    private static void drag(ListView list, int row, int y1, int y2) {
        // The list scrolls to the row and lays out first; the events go to the list's parent, DOWN
        // at y1, then MOVE and UP at y2. Dragging up (400 to 100) at the last row loads more, and
        // dragging down (100 to 400) at the top refreshes.
        list.setSelection(row);
        later();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == 0 ? y1 : y2, 0));
        }
    }

    @Test
    public void kindPageListsBoothsPagedAndOpensOne() throws Exception {
        add("booths", 21, 100, "苗圃", "kind", "苗木");
        add("kinds", 1, 0, "仙人掌", "trees", "[]");
        Activity home = openKindsTab();
        await(() -> first(AppRefresher.getCurrentModule(), ViewPager.class) != null);
        ViewPager pager = first(AppRefresher.getCurrentModule(), ViewPager.class);
        pager.setCurrentItem(2);
        // The third page is opened, and its list reaches 22 rows; a dialog also shows.
        await(() -> list(pager, 2) != null && list(pager, 2).getCount() == 22);
        assertEquals("暂无数据", shadowOf(awaitDialog()).getMessage().toString());
        ListView list = list(pager, 2);
        // Load-more from row 21 brings the list to 23 rows.
        drag(list, 21, 400, 100);
        await(() -> list.getCount() == 23);
        // Row 1 sets the current booth and starts the booth details module.
        list.performItemClick(null, 1, 0);
        assertEquals("金桂园林", LazyBossBoothDetailsModule.currentBooth.getName());
        assertEquals(100104, nextModule(home));
        // With a city set, the refresh leaves a single booth.
        PoiSearchActivity.currentCityName = "浙江省-金华市";
        drag(list, 0, 100, 400);
        await(() -> list.getCount() == 1);
        assertEquals("金桂园林", ((Merchants) list.getAdapter().getItem(0)).getName());
        // With the server stopped, a refresh shows a network toast and keeps the one row.
        server.stop();
        drag(list, 0, 100, 400);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
    }

    @Test
    public void boothPageListsProductsAndFillsTheCart() throws Exception {
        // Twenty products in category 2 (ids 500 to 519) and twenty in category 1 (ids 600 to
        // 619).
        add("products", 20, 500, "红叶石楠 球", "categoryId", "2");
        add("products", 20, 600, "香樟 ", "categoryId", "1");
        // a name with two pipes gives no level names; the category after it still gets its tab
        add("categories", 1, 6, "果树|苹果|红富士", "booth", "1");
        add("categories", 1, 7, "花卉", "booth", "1");
        // The booth is set on the static field before the stage starts, so the details module
        // reads it.
        LazyBossBoothDetailsModule.currentBooth = (Merchants) Merchants.getMerchants(
                "{\"id\":\"1\",\"name\":\"青山苗圃\",\"categories\":[{\"id\":\"1\"}]}").get(0);
        Activity stage = start(new Intent().putExtra(SpotliveTabBarRootActivity.MODULE_ID, 100104));
        ViewGroup tabs = stage.findViewById(ResourceIds.getId("R.id.lable_mRadioGroup_content"));
        // Three tabs: the second shows a level name and the third the category added after the
        // piped name.
        await(() -> tabs.getChildCount() == 3);
        assertNotNull(text(tabs.getChildAt(1), "灌木"));
        assertNotNull(text(tabs.getChildAt(2), "花卉"));
        ViewPager pager = stage.findViewById(ResourceIds.getId("R.id.lable_mViewPager"));
        await(() -> list(pager, 0) != null);
        assertEquals(20, list(pager, 0).getCount());
        // the first category's page 1 came with the categories: load-more brings page 2
        drag(list(pager, 0), 19, 400, 100);
        // Load-more brings the first tab from 20 to 28 rows, and the second tab goes from 20 to
        // 24.
        await(() -> list(pager, 0).getCount() == 28);
        tabs.getChildAt(1).performClick();
        await(() -> list(pager, 1) != null && list(pager, 1).getCount() == 20);
        drag(list(pager, 1), 19, 400, 100);
        await(() -> list(pager, 1).getCount() == 24);
        ((View) text(pager.getChildAt(1), "红叶石楠").getParent()).performClick();
        await(() -> list(pager, 1).getCount() == 24 && list(pager, 1).getFirstVisiblePosition() == 0);
        ListView products = list(pager, 1);
        View row = products.getChildAt(0);
        // Two taps on row 0 and one on row 1 give a cart badge of 3.
        text(row, "＋").performClick();
        text(row, "＋").performClick();
        text(products.getChildAt(1), "＋").performClick();
        View cart = stage.findViewById(ResourceIds.getId("R.id.title_cat"));
        assertEquals("3", first(cart, TextView.class).getText().toString());
        // A second passes between the last plus tap and the row click, and again before the cart
        // click.
        later();
        products.performItemClick(row, 0, 0);
        assertEquals(products.getAdapter().getItem(0), MerchantsGoodsDetailsModule.currentProduct);
        assertEquals(100065, nextModule(stage));
        later();
        cart.performClick();
        Activity cartStage = start(shadowOf(stage).getNextStartedActivity());
        // The first line is 2 × 95 = 190 and the second 1 × 6.5, so the total is 190 + 6.5 =
        // 196.5.
        assertNotNull(text(cartStage.getWindow().getDecorView(), "红叶石楠球 冠幅1.2米 × 2  ¥190\n红叶石楠 高1米 × 1  ¥6.5\n合计：¥196.5"));
    }
}
