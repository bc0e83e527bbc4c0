/*
 * Drives the ride-sharing screens under Robolectric against a ReplacementServer started before
 * each test and stopped after it. Helpers build SpotliveTabBarRootActivity from an intent, read
 * the current module through AppRefresher, tap views and follow the activity each tap starts. A
 * test therefore walks from a list row to the pay screen and on to the result screen. setUp clears
 * Fiap's static pays flag, so paying fails unless a test sets it. Tests check rows, dialogs,
 * toasts and the records the server stored.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitToast;
import static com.dalrator.ServerTests.findByText;
import static com.dalrator.ServerTests.latestDialogMessage;
import static com.dalrator.ServerTests.logInSeededUser;
import static com.dalrator.ServerTests.tapAfterASecond;
import static com.dalrator.ServerTests.first;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;


import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SanjinxingRidesTest {

    /**
     * Suffixes of the sjx_ row views for time, start and end. texts() reads them in this order to
     * form one string such as 2015-06-01 08:30国贸首都机场.
     */
    private static final String[] ORDER = {"asset_item_time", "asset_address_start", "asset_address_end"};

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Reset before each test because the flag is static and one test turns it on.
        ReflectionHelpers.setStaticField(Fiap.class, "pays", false);
        server = ServerTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity front() {
        return AppRefresher.getActivityRef().get();
    }

    /**
     * Runs the full activity setup so the module is attached before AppRefresher is read; the
     * returned module is whichever one became current.
     */
    private static SpotliveModule open(Intent intent) {
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class, intent).setup();
        return AppRefresher.getCurrentModule();
    }

    /**
     * Taps the view in the front activity's window whose text matches the title, then returns the
     * module that the tab switch made current.
     */
    private static SpotliveModule openTab(String title) {
        open(null);
        tap(findByText(front().getWindow().getDecorView(), title));
        return AppRefresher.getCurrentModule();
    }

    /** A tap, well after the one before (AvoidDoubleClick). */
    private static Intent tap(View view) {
        tapAfterASecond(view);
        // getNextStartedActivity consumes the intent, so a later tap or started() only sees newer
        // ones.
        return shadowOf(front()).getNextStartedActivity();
    }

    /**
     * Used when the screen opens after work on another thread. It polls with peek, so nothing is
     * consumed until the final get.
     */
    private static Intent started() throws InterruptedException {
        await(() -> shadowOf(front()).peekNextStartedActivity() != null);
        return shadowOf(front()).getNextStartedActivity();
    }

    /**
     * Concatenates the text of each sjx_ view, and a hidden view adds nothing. An empty result
     * therefore means every named field is hidden or blank.
     */
    private static String texts(View row, String... ids) {
        StringBuilder shown = new StringBuilder();
        for (String id : ids) {
            TextView view = row.findViewById(ResourceIds.getId("R.id.sjx_" + id));
            shown.append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
        }
        return shown.toString();
    }

    /**
     * Position counts data rows only: headers are skipped, and the wait holds until the data rows,
     * footers excluded, pass that index. Example: one header and position 1 give index 2, so it
     * waits until count minus footers exceeds 2.
     */
    private static View row(SpotliveModule module, int position) throws InterruptedException {
        ListView list = first(module, ListView.class);
        int at = position + list.getHeaderViewsCount();
        await(() -> list.getCount() - list.getFooterViewsCount() > at);
        return list.getAdapter().getView(at, null, list);
    }

    /** Taps the pay button and waits for the order's answer; returns the screen it opens, if any. */
    private static Intent submitted(View button) throws InterruptedException {
        // Cleared first, so the wait below only ends when this submission sets the flag again.
        SuyunOrderListModule.Just_submit_an_order = false;
        tap(button);
        await(() -> SuyunOrderListModule.Just_submit_an_order);
        // Runs main-thread work posted by the answer, so any screen it opens is already recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(front()).getNextStartedActivity();
    }

    private static AlertDialog last() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm() {
        // Presses the newest dialog's positive button, then drains the main looper so its handler
        // has run before the caller checks state.
        last().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void bid(View ride, String price) {
        // Tapping a ride shows a dialog whose view is the price field; the price is typed there
        // and confirmed.
        tap(ride);
        ((EditText) shadowOf(last()).getView()).setText(price);
        confirm();
    }

    private static int markers(ViewGroup map) {
        // Markers are counted as the children of the map's first child view.
        return ((ViewGroup) map.getChildAt(0)).getChildCount();
    }

    /**
     * Opens the screen started last and looks for one text holding the state, order number and
     * amount on three lines. The number is read from the server's stored order with the given id,
     * e.g. order 4 with amount 25.0.
     */
    private void assertResult(String state, int order, String amount) throws InterruptedException {
        SpotliveModule result = open(started());
        String number = server.store.find("orders", "id", order).getString("orderNumber");
        assertNotNull(findByText(result, state + "\n订单号：" + number + "\n金额：¥" + amount));
    }

    @Test
    public void ordersTabWaitsForTheLogin() throws Exception {
        SpotliveModule module = openTab("我的行程");
        tap(findByText(module, "登录"));
        logInSeededUser(server);
        assertEquals("", texts(row(module, 1), ORDER));
    }

    @Test
    public void driversGoodsOpenThePayScreenToPayLaterOrNow() throws Exception {
        logInSeededUser(server);
        SpotliveModule goods = openTab("司机发布");
        View newest = row(goods, 0);
        assertEquals("中关村北京南站小李", texts(newest, "p_search_start", "p_search_end", "p_search_name"));
        ListView list = first(goods, ListView.class);
        assertEquals(2, list.getCount());
        list.performItemClick(newest, 0, 0);
        // Kept to detect when the pay module replaces the static current product, which may still
        // hold a value from an earlier screen.
        Object preset = SanjinxingPayProductOfPassengersModule.currentProduct;
        Intent pay = started();
        SpotliveModule payScreen = open(pay);
        await(() -> SanjinxingPayProductOfPassengersModule.currentProduct != preset);

        tap(findByText(payScreen, "下车支付"));
        // Paying on alighting creates order 4 and goes straight to the result screen.
        assertResult("下单成功，请下车时支付", 4, "25.0");
        tap(findByText(payScreen, "立即支付"));
        // Paying now fails because setUp turned Fiap's pays flag off.
        await(() -> latestDialogMessage().startsWith("支付失败,"));
        // From here the server answers each new order with only a totalDue, and submitting then
        // opens no screen.
        server.route("/ayrest/orders/new", request -> ReplacementServer.ok("totalDue", 25));
        assertNull(submitted(findByText(open(pay), "下车支付")));
    }

    @Test
    public void failedPaymentLeadsToOrdersPaidToTheResult() throws Exception {
        SpotLiveEngine.SecretKey = CurrentApp.KEY_SANJINXING;
        Intent pay = tap(row(openTab("找行程"), 2));
        tap(findByText(open(pay), "立即支付"));
        // Submitting before login fails with a toast. After logging in, the same screen is current
        // and the tap is repeated.
        awaitToast("提交失败");
        logInSeededUser(server);
        tap(findByText(AppRefresher.getCurrentModule(), "立即支付"));
        await(() -> latestDialogMessage().startsWith("支付失败,"));
        // Confirming the failure dialog opens the orders list, whose first row is the new ride.
        confirm();
        assertEquals("2015-06-01 08:30国贸首都机场", texts(row(open(started()), 0), ORDER));

        // With pays on, the same pay intent yields a paid order 5 of 30.0.
        ReflectionHelpers.setStaticField(Fiap.class, "pays", true);
        SpotliveModule paid = open(pay);
        tap(findByText(paid, "立即支付"));
        assertResult("支付成功", 5, "30.0");
        server.route("/ayrest/orders/new", request -> ReplacementServer.ok("totalDue", 30));
        assertNull(submitted(findByText(paid, "立即支付")));
    }

    @Test
    public void mapPagesRidesAndABidWantsALoginAndANumber() throws Exception {
        // Twenty copies of product 401 give the first map page 20 markers and the second the 3
        // left, so a third page request toasts that this is the last page.
        for (int i = 0; i < 20; i++) {
            server.store.insert("products", JSONObject.parseObject(server.store.find("products", "id", 401).toJSONString()));
        }
        SpotliveModule search = openTab("找行程");
        ViewGroup map = search.findViewById(ResourceIds.getId("R.id.pop_ayMap"));
        tap(findByText(search, "地图"));
        await(() -> markers(map) == 20);
        tap(findByText(map, "望京→西单 (39.996, 116.481)"));
        assertNotNull(findByText(map, "望京→西单\n赵女士\n求拼车"));
        tap(findByText(search, "下一页"));
        await(() -> markers(map) == 3);
        tap(findByText(search, "下一页"));
        awaitToast("已是最后一页");

        View ride = row(search, 0);
        // The first bid fails before login. A non-numeric price is rejected at once, with no wait,
        // and after login the bid is stored for product 403.
        bid(ride, "350");
        await(() -> latestDialogMessage().equals("竞标失败"));
        bid(ride, "abc");
        assertEquals("请填写正确的竞标价格", latestDialogMessage());
        logInSeededUser(server);
        bid(ride, "350");
        await(() -> latestDialogMessage().equals("竞标成功"));
        assertNotNull(server.store.find("bids", "pid", 403));
    }
}
