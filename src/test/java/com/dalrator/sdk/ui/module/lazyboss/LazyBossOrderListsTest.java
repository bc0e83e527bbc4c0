/*
 * Robolectric tests drive the order-list tabs against a replacement server started fresh for each
 * test, and assert on the rows the list adapters build. The merchants tab logs in through its own
 * login screen, lists the user's orders newest first with thumbnails, opens an order's details and
 * refreshes when resumed. The logistics tab lists orders saved on the device. Further tests cover
 * paging, failed loads and answers that carry no order. setUp clears static state that would
 * otherwise survive from an earlier test and pins the default time zone; tearDown stops the server
 * and restores the zone.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitToast;
import static com.dalrator.ServerTests.find;
import static com.dalrator.ServerTests.findByText;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.forgetTheLastTap;
import static com.dalrator.ServerTests.logInOnScreen;
import static com.dalrator.ServerTests.logInSeededUser;
import static com.dalrator.ServerTests.tapAfterASecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LazyBossOrderListsTest {

    private ReplacementServer server;
    private ActivityController<SpotliveTabBarRootActivity> home;
    /**
     * The JVM's default zone, saved before setUp replaces it, so tearDown can put it back for
     * later tests.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        forgetTheLastTap();
        // Static fields keep their values from one test to the next in the same JVM, so each one
        // is reset before every test.
        LazyBossOrderAdapter.invoiceNumber = null;
        SpotLiveEngine.cameraKey = 0;
        zone = TimeZone.getDefault();
        // Order times are formatted in the default zone, so it is pinned to make strings such as
        // "2015-06-02 16:00" the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        server = ServerTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private SpotliveModule openTab(String title) {
        // Kept in a field because tap() reads the started activities from this activity's shadow,
        // so openTab must run before any tap.
        home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup();
        return ServerTests.openTab(home.get(), title);
    }

    private static BaseFetchOrderListViewAdapter rows(SpotliveModule module) {
        // The ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
        // views, so the order adapter is unwrapped before the cast.
        ListAdapter adapter = first(module, ListView.class).getAdapter();
        return (BaseFetchOrderListViewAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static View row(SpotliveModule module, int position) {
        // Passing no convertView makes the adapter inflate a new row each time, so rows fetched
        // earlier are not changed by this call.
        return rows(module).getView(position, null, first(module, ListView.class));
    }

    private static String field(View row, String id) {
        // The id is looked up by resource name, so "shop_order_number" resolves to
        // R.id.shop_order_number.
        return ((TextView) row.findViewById(ResourceIds.getId("R.id." + id))).getText().toString();
    }

    private static int thumbnails(View row) {
        return ((HorizontalListView) row.findViewById(ResourceIds.getId("R.id.shop_order_icon_list"))).getAdapter().getCount();
    }

    /** A tap, well after the one before (AvoidDoubleClick). */
    private Intent tap(View view) {
        // Returns the next activity the home activity started, or null if the tap started none.
        tapAfterASecond(view);
        return shadowOf(home.get()).getNextStartedActivity();
    }

    @Test
    public void merchantsTabLogsInListsTheUsersOrdersAndRefreshesTheOpenedOne() throws Exception {
        // Empties the image list of the first product in order 9001, so that order's row has no
        // picture for the reuse check below.
        server.store.find("orders", "orderSerialNumber", "9001").getJSONArray("products").getJSONObject(0)
                .getJSONObject("product").put("images", new JSONArray());
        SpotliveModule module = openTab("招商订单");
        assertTrue(module instanceof LazyBossMerchantsOrderModule);
        // The intent that the "登录" tap starts is used to build the real login screen, which the
        // test then fills in.
        LoginUiActivity login = Robolectric.buildActivity(LoginUiActivity.class,
                tap(findByText(module, "登录"))).setup().get();
        logInOnScreen(login, "13800000000", "123456");
        await(() -> rows(module).getCount() == 2);
        View newest = row(module, 0);
        assertEquals("201506020002", field(newest, "shop_order_number"));
        assertEquals("¥42.5", field(newest, "shop_order_money"));
        assertEquals("2015-06-02 16:00", field(newest, "shop_order_time"));
        assertEquals("取货中", field(newest, "shop_order_status"));
        assertEquals(2, thumbnails(newest));
        // The row is measured at an exact width of 1080 and laid out, so its thumbnail has a size
        // before the test waits for its bitmap.
        newest.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        newest.layout(0, 0, 1080, newest.getMeasuredHeight());
        ImageView thumbnail = first(newest, SpotliveImageView.class);
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        View older = row(module, 1);
        assertEquals("待付款", field(older, "shop_order_status"));
        // the newest row reused for the older order, whose product has no picture, shows none
        rows(module).getView(1, newest, first(module, ListView.class));
        newest.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        newest.layout(0, 0, 1080, newest.getMeasuredHeight());
        // The same ImageView instance lost its bitmap, so a reused row does not keep the previous
        // order's picture.
        assertNull(thumbnail.getDrawable());

        // Tapping the older order (invoice 201506010001, ¥30.0) opens module 100068, which is then
        // built from that intent.
        Intent details = tap(older);
        assertEquals(100068, details.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class, details).setup();
        SubsidyOrderDetails shown = (SubsidyOrderDetails) AppRefresher.getCurrentModule();
        assertTrue(find(shown, v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("订单号：201506010001\n金额：¥30.0")) != null);

        // Changing the order on the server and then pausing and resuming home must refresh row 1
        // from "待付款" to "已付款".
        server.store.find("orders", "orderSerialNumber", "9001").put("paymentStatus", 220);
        home.pause().resume();
        await(() -> "已付款".equals(field(row(module, 1), "shop_order_status")));
    }

    @Test
    public void logisticsTabListsTheOrdersKeptOnTheDevice() throws Exception {
        SpotLiveEngine.SecretKey = CurrentApp.KEY_LANZHUANGGUI_LOGISTICS;
        SpotliveModule module = openTab("物流订单");
        // Before login the list has no rows and shows its empty text.
        assertTrue(findByText(module, "暂无订单").isShown());
        tap(findByText(module, "登录"));
        // Order 9002 is saved twice, the second time with totalDue 50; one row showing ¥50.0
        // proves that saving again replaces the earlier copy.
        LazyBossSaveOrderTools kept = new LazyBossSaveOrderTools(RuntimeEnvironment.getApplication());
        JSONObject order = server.store.find("orders", "orderSerialNumber", "9002");
        kept.saveOrder(OrderResponseItem.getOrderResponseItem(order.toJSONString()));
        order.put("totalDue", 50.0);
        kept.saveOrder(OrderResponseItem.getOrderResponseItem(order.toJSONString()));
        logInSeededUser(server);
        assertEquals(1, rows(module).getCount());
        assertEquals("¥50.0", field(row(module, 0), "shop_order_money"));
        assertEquals(1, thumbnails(row(module, 0)));
        assertEquals(100108, tap(row(module, 0)).getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));

        // Finds the visible ImageView whose drawable was created from R.drawable.scanner_icon.
        ImageView scan = (ImageView) find(module, v -> v instanceof ImageView && v.isShown()
                && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == ResourceIds.getId("R.drawable.scanner_icon"));
        Intent scanner = tap(scan);
        assertEquals("com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity", scanner.getComponent().getClassName());
        assertEquals(3, scanner.getIntExtra("qrcode_action_key", 0));
    }

    @Test
    public void ordersComePageByPageAndAFailedLoadKeepsTheRows() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Each insert gets a fresh parsed copy of order 1, so the 25 rows are separate objects
            // and not one object changed 25 times.
            JSONObject order = JSONObject.parseObject(server.store.find("orders", "id", 1).toJSONString());
            order.put("orderSerialNumber", "8" + i);
            order.put("invoiceNumber", "2014" + i);
            // These dates are earlier than those of the two seeded orders, so the copies sort
            // after them: 2 + 25 = 27 orders, of which the first page shows 20.
            order.put("orderDate", 1400000000 + i);
            server.store.insert("orders", order);
        }
        logInSeededUser(server);
        LazyBossMerchantsOrderModule module = (LazyBossMerchantsOrderModule) openTab("招商订单");
        await(() -> rows(module).getCount() == 20);
        assertEquals("201506020002", ((OrderResponseItem) rows(module).getItem(0)).invoiceNumber);
        module.getOrders(true, null);
        await(() -> rows(module).getCount() == 27);
        // The last row is "20140", which has the smallest orderDate (1400000000), confirming the
        // newest-first order.
        assertEquals("20140", ((OrderResponseItem) rows(module).getItem(26)).invoiceNumber);
        // When a list view is passed, the load starts over at the first page, so the count falls
        // from 27 back to 20.
        module.getOrders(true, first(module, ListView.class));
        await(() -> rows(module).getCount() == 20);
        server.stop();
        // With the server stopped the load fails: a toast appears and the 20 rows already shown
        // stay.
        module.getOrders(true, null);
        awaitToast("网络连接失败");
        assertEquals(20, rows(module).getCount());
    }

    @Test
    public void answersWithoutAnInvoiceNumberAreNoOrders() {
        // An answer without invoiceNumber, or one that is not JSON at all, gives null instead of
        // an order.
        assertNull(OrderResponseItem.getOrderResponseItem("{\"orderSerialNumber\":\"9001\"}"));
        assertNull(OrderResponseItem.getOrderResponseItem("404 Not Found"));
    }
}
