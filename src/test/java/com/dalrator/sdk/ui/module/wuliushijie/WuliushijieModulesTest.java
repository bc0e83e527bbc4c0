/*
 * Exercises the freight screens against a ReplacementServer that is started, with a user logged
 * in, before each test: the bid goods list, a goods' bid page, the shipper's own goods with their
 * bids, and the login colours per app key. Helpers build the root tab activity and unwrap the list
 * adapter from its header wrapper. They render rows straight from that adapter and fire the
 * refresh list's pull-down and load-more listeners through reflection. Tests seed rows in the
 * server store, page and refresh the list, open a row's page from the intent its click starts, and
 * bid through the price dialog. DalratorConfSetting.canLoadMore is static and controls whether
 * load-more fetches, so setUp turns it on.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.latestDialogMessage;
import static com.dalrator.ServerTests.logInSeededUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WuliushijieModulesTest {

    private ReplacementServer server;
    /**
     * Kept so open() can read the intent a row click started, and so lifecycle tests can pause and
     * resume the activity.
     */
    private ActivityController<SpotliveTabBarRootActivity> home;

    @Before
    public void setUp() throws Exception {
        DalratorConfSetting.canLoadMore = true;
        server = ServerTests.startServer();
        logInSeededUser(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SpotliveModule openTab(String title) {
        // Each call builds a fresh root activity and replaces home, so later open() calls use that
        // activity's started intents.
        home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup();
        return ServerTests.openTab(home.get(), title);
    }

    /** The first text view under the view whose text holds the text, or null. */
    private static View find(View view, String text) {
        return ServerTests.find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    private static ListAdapter rows(SpotliveModule module) {
        ListAdapter adapter = first(module, RefreshListView.class).getAdapter();
        // Unwraps a HeaderViewListAdapter so counts and positions cover data rows only, not header
        // or footer views.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(SpotliveModule module) {
        return rows(module).getCount();
    }

    private static View row(SpotliveModule module, int position) {
        // Builds a fresh row view from the adapter with no parent, independent of what the list
        // currently shows.
        return rows(module).getView(position, null, null);
    }

    private static String field(View row, String id) {
        return ((TextView) row.findViewById(ResourceIds.getId("R.id.user_asset_item_" + id))).getText().toString();
    }

    private static String address(View row) {
        // The address is the first item of the AyListView nested inside the row.
        return ((TextView) first(row, AyListView.class).getAdapter().getView(0, null, null)).getText().toString();
    }

    /** What the list does on a pull-down, or on a scroll to its end. */
    private static void pull(SpotliveModule module, boolean down) throws Exception {
        // Reads the private listener field and calls it directly, so the test runs what the
        // gesture would without any touch events.
        Field f = RefreshListView.class.getDeclaredField(down ? "refreshListener" : "loadMoreListener");
        f.setAccessible(true);
        Object listener = f.get(first(module, RefreshListView.class));
        if (down) {
            ((RefreshListView.OnRefreshListener) listener).onRefresh();
        } else {
            ((RefreshListView.OnLoadMoreListener) listener).onLoadMore();
        }
    }

    private static void quiet() throws InterruptedException {
        // Gives background requests time to answer, then runs what they posted. It is used where
        // the test checks that nothing changed, since there is no condition to await.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SpotliveModule open(View row) {
        row.performClick();
        // The click starts an intent on home; building the root activity from it makes the target
        // page the current module.
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        return AppRefresher.getCurrentModule();
    }

    /** Taps the page's bid button, enters the price and confirms. */
    private static void bid(SpotliveModule page, String price) {
        ServerTests.findByText(page, "竞标").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(price);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies goods 201 count times under the given author, giving each copy a distinct newFrom
     * from 1400000000 upward.
     */
    private void addGoods(int count, long author) {
        for (int i = 0; i < count; i++) {
            JSONObject goods = JSONObject.parseObject(server.store.find("freightGoods", "id", 201).toJSONString());
            goods.put("newFrom", String.valueOf(1400000000 + i));
            goods.put("author", author);
            server.store.insert("freightGoods", goods);
        }
    }

    @Test
    public void bidGoodsComePageByPageAndARowOpensTheDriversBid() throws Exception {
        // Twenty copies fill the first page; a later load-more brings the total to 22.
        addGoods(20, 2);
        SpotliveModule module = openTab("竞价货源");
        await(() -> count(module) == 20);
        View newest = row(module, 0);
        // Compared through ShopOrder.getStrTime so the expected date uses the same formatting as
        // the row.
        assertEquals(ShopOrder.getStrTime("1433232000"), field(newest, "goodsinfo"));
        assertEquals("9.6米平板", field(newest, "car_type"));
        assertEquals("110公里", field(newest, "distance"));
        assertEquals("浦东新区张江路10号", address(newest));

        // With canLoadMore off, load-more adds nothing. quiet() is used here because there is no
        // change to wait for.
        DalratorConfSetting.canLoadMore = false;
        pull(module, false);
        quiet();
        assertEquals(20, count(module));
        DalratorConfSetting.canLoadMore = true;
        pull(module, false);
        await(() -> count(module) == 22);

        SpotliveModule bid = open(row(module, 0));
        assertTrue(find(bid, "上海→苏州 建材\n车型: 9.6米平板") != null);
        assertTrue(find(bid, "报价: ¥350.0\n留言: 选我!") != null);
        // Row 1 has no bid yet, so its page shows the not-yet-quoted text.
        assertTrue(find(open(row(module, 1)), "尚未报价") != null);

        // Removing all goods by author 2 leaves one row after a pull-down. Stopping the server
        // then makes the next refresh fail, which empties the list and shows the empty hint.
        server.store.table("freightGoods").removeIf(g -> ((JSONObject) g).getLongValue("author") == 2);
        pull(module, true);
        await(() -> count(module) == 1);
        server.stop();
        pull(module, true);
        await(() -> find(module, "暂无竞价") != null && find(module, "暂无竞价").isShown());
        assertEquals(0, count(module));
        RefreshListView list = first(module, RefreshListView.class);
        // Checks the list view itself as well as the wrapped adapter: only header and footer views
        // remain.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aDriversBidOnOpenGoodsIsStoredShownAndListedForTheShipper() throws Exception {
        SpotliveModule module = openTab("竞价货源");
        // Without extra goods there are two rows; row 1 is goods 201, which has no bid.
        await(() -> count(module) == 2);
        SpotliveModule bidding = open(row(module, 1));
        assertTrue(find(bidding, "尚未报价") != null);
        // An empty price is refused with a dialog at once.
        bid(bidding, "");
        assertEquals("请填写正确的竞标价格", latestDialogMessage());
        JSONObject goods = server.store.find("freightGoods", "id", 201);
        // Giving goods 201 an end date makes the bid fail, and the bids table keeps its three
        // seeded rows.
        goods.put("endDate", "1433404800");
        bid(bidding, "420");
        await(() -> latestDialogMessage().equals("竞标失败"));
        assertEquals(3, server.store.table("bids").size());

        // Clearing the end date lets the same bid succeed. It is appended at index 3 with the
        // logged-in user, id 1, as author.
        goods.put("endDate", "");
        bid(bidding, "420");
        await(() -> latestDialogMessage().equals("竞标成功"));
        assertTrue(find(bidding, "报价: ¥420.0\n留言: 选我!") != null);
        JSONObject stored = server.store.table("bids").getJSONObject(3);
        assertEquals(201, stored.getLongValue("pid"));
        assertEquals(1, stored.getJSONObject("author").getLongValue("id"));

        // After a pull-down, row 1's page shows the stored bid, and the shipper's goods list shows
        // it among the bids received.
        pull(module, true);
        quiet();
        assertTrue(find(open(row(module, 1)), "报价: ¥420.0") != null);
        SpotliveModule mine = openTab("我的货源");
        await(() -> count(mine) == 1);
        SpotliveModule received = open(row(mine, 0));
        await(() -> find(received, "老王\n报价: ¥420.0") != null);
    }

    @Test
    public void myGoodsReloadOnResumeAfterRefreshBidsAndShowTheirBids() throws Exception {
        SpotliveModule module = openTab("我的货源");
        await(() -> count(module) == 1);
        View goods = row(module, 0);
        assertEquals("张三 13800000000 朝阳区建国路88号", address(goods));

        // A plain resume does not pick up goods added for user 1. Only after refreshBids is set
        // does resume reload, and the flag is cleared afterwards.
        addGoods(1, 1);
        home.pause().resume();
        quiet();
        assertEquals(1, count(module));
        WuliushijieUserAssetListModule.refreshBids = true;
        home.pause().resume();
        await(() -> count(module) == 2);
        assertFalse(WuliushijieUserAssetListModule.refreshBids);

        // Row 0 carries two bids, and row 1 has none, so its page shows the empty hint.
        SpotliveModule bids = open(row(module, 0));
        assertTrue(find(bids, "北京→天津 家具") != null);
        await(() -> find(bids, "赵师傅\n报价: ¥380.0") != null && find(bids, "李师傅\n报价: ¥400.0") != null);
        SpotliveModule none = open(row(module, 1));
        await(() -> find(none, "暂无竞价") != null);
    }

    @Test
    public void loginColoursFollowTheFreightAppsBuild() {
        // Paired by index: each freight app key with the colour its login screen must use for the
        // registration text and the title bar background.
        String[] keys = {CurrentApp.KEY_WULIUSHIJIE, CurrentApp.KEY_WULIUSHIJIE_SIJI};
        int[] colours = {ThemeColors.huozhuRed, ThemeColors.vermilion};
        for (int i = 0; i < 2; i++) {
            // Set before the screen is built so setup sees this key.
            SpotLiveEngine.SecretKey = keys[i];
            LoginUiActivity login = Robolectric.buildActivity(LoginUiActivity.class).setup().get();
            assertEquals(colours[i], ((TextView) login.findViewById(ResourceIds.getId("R.id.registration"))).getCurrentTextColor());
            assertEquals(colours[i], ((ColorDrawable) login.findViewById(ResourceIds.getId("R.id.window_title_layout")).getBackground()).getColor());
        }
    }
}
