/*
 * Robolectric tests run the booth search and product search tabs against a replacement server.
 * Each search types words into the header field, taps the search button and waits until the
 * "搜索中..." text is gone; results are read from the module's showMerchants or showProductList.
 * Tests cover opening a tapped booth, empty text, no match and a stopped server, and ordering a
 * tapped product before and after login. A final test drives paging and refresh by scrolling to
 * the end and by a pull gesture made from touch events. A new server and home activity are created
 * for every test, and the server is stopped after each.
 */
package com.dalrator.sdk.ui.module.miaomu;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.findByText;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.logInSeededUser;
import static com.dalrator.ServerTests.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothDetailsModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MMSearchModulesTest {

    private ReplacementServer server;
    private SpotliveTabBarRootActivity home;

    @Before
    public void setUp() throws Exception {
        server = ServerTests.startServer();
        home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RefreshListView list(SpotliveModule module) {
        return first(module, RefreshListView.class);
    }

    private static void type(SpotliveModule module, String words) {
        ((EditText) module.findViewById(ResourceIds.getId("R.id.search_edit_header_view"))).setText(words);
    }

    /** Types the words, taps the search button and waits for the answer. */
    private static void search(SpotliveModule module, String words) throws Exception {
        type(module, words);
        module.findViewById(ResourceIds.getId("R.id.search_btn")).performClick();
        // If no search was started, the text never appears and the wait ends at once.
        await(() -> findByText(module, "搜索中...") == null);
    }

    private static String name(Object row) {
        // Anything that is not a Merchants row is taken as a MerchantsProduct.
        return row instanceof Merchants ? ((Merchants) row).getName() : ((MerchantsProduct) row).getName();
    }

    private static String names(List rows) {
        StringBuilder text = new StringBuilder();
        for (Object row : rows) {
            // Joins names with commas and no spaces, e.g. "青山苗圃,金桂园林".
            text.append(text.length() == 0 ? "" : ",").append(name(row));
        }
        return text.toString();
    }

    private AlertDialog tapAndAwaitDialog(ListView list, int row, AlertDialog before) throws Exception {
        list.performItemClick(null, row, 0);
        // A new dialog is known to be shown only when the latest one differs from before; pass
        // null when none has been shown yet.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void boothSearchListsMatchesAndOpensTheTappedBooth() throws Exception {
        MMSearchBoothModule booths = (MMSearchBoothModule) openTab(home, "搜商家");
        search(booths, "苗木");
        assertEquals("青山苗圃,金桂园林", names(booths.showMerchants));
        // The list holds a header and a footer besides the results, so it has two more items than
        // results.
        assertEquals(2, list(booths).getAdapter().getCount() - 2);
        // Position 0 is the header, so position 2 is the second result, 金桂园林.
        list(booths).performItemClick(null, 2, 0);
        assertEquals("金桂园林", LazyBossBoothDetailsModule.currentBooth.getName());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UiModuleIds.BOOTH_DETAILS_MODULE, next.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
        assertEquals("金桂园林", next.getStringExtra(SpotliveTabBarRootActivity.MODULE_TITLE));
        // After booth 2's kind changes to 苗木, pulling down repeats the same search and now finds
        // three booths.
        server.store.find("booths", "id", "2").put("kind", "苗木");
        pull(list(booths));
        await(() -> findByText(booths, "搜索中...") == null);
        assertEquals("青山苗圃,绿源花卉,金桂园林", names(booths.showMerchants));
    }

    @Test
    public void emptyTextSendsNothingAndNoMatchOrFailureSaysNoResult() throws Exception {
        MMSearchBoothModule booths = (MMSearchBoothModule) openTab(home, "搜商家");
        search(booths, "桂花");
        assertEquals("金桂园林", names(booths.showMerchants));
        type(booths, "");
        // Clearing the text empties the results at once, and a search with no text shows no
        // "搜索中..." at all.
        assertEquals(0, booths.showMerchants.size());
        booths.findViewById(ResourceIds.getId("R.id.search_btn")).performClick();
        assertNull(findByText(booths, "搜索中..."));
        search(booths, "仙人掌");
        assertNotNull(findByText(booths, "无搜索结果"));
        server.stop();
        search(booths, "花卉");
        // With the server stopped, a failed search shows the same "无搜索结果" as a search that finds
        // nothing.
        assertNotNull(findByText(booths, "无搜索结果"));
    }

    @Test
    public void tappedProductIsOrderedOnceLoggedIn() throws Exception {
        MMSearchProductModule products = (MMSearchProductModule) openTab(home, "搜产品");
        search(products, "香樟");
        assertEquals("香樟 胸径8公分,香樟 胸径10公分,香樟 胸径12公分,香樟 胸径15公分", names(products.showProductList));
        // Position 1 is the first product; before login the tap only brings up "请先登录".
        AlertDialog refused = tapAndAwaitDialog(list(products), 1, null);
        assertEquals("请先登录", shadowOf(refused).getMessage().toString());
        DalratorLoginAdapter.ayModuleUpdateInterface = null;
        logInSeededUser(server);
        // Position 2 is the second product, 胸径10公分; once logged in, the tap places an order and
        // reports its number and the ¥260 due.
        AlertDialog ordered = tapAndAwaitDialog(list(products), 2, refused);
        assertEquals("下单成功", shadowOf(ordered).getTitle().toString());
        JSONArray orders = server.store.table("orders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("订单号：" + order.getString("orderNumber") + "\n应付：¥260", shadowOf(ordered).getMessage().toString());
        assertEquals(1, order.getJSONObject("buyer").getLongValue("id"));
        assertEquals(200, order.getIntValue("paymentStatus"));
    }

    @Test
    public void sameOrChangedTextLoadsTheNextPageOrRefreshes() throws Exception {
        MMSearchProductModule products = (MMSearchProductModule) openTab(home, "搜产品");
        search(products, "苗");
        assertEquals(20, products.showProductList.size());
        RefreshListView list = list(products);
        scrollToTheEnd(list);
        await(() -> findByText(products, "搜索中...") == null);
        // Reaching the end loads one more page, going from 20 to 22 rows; another scroll adds none
        // and hides the footer.
        assertEquals(22, products.showProductList.size());
        scrollToTheEnd(list);
        await(() -> findByText(products, "搜索中...") == null);
        assertEquals(22, products.showProductList.size());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(list, "footerView")).getVisibility());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(list);
        await(() -> findByText(products, "搜索中...") == null);
        assertEquals(20, products.showProductList.size());
        // A pull refresh drops the extra page, leaving 20 rows, and a header with negative top
        // padding is scrolled out of sight again.
        assertTrue(((View) ReflectionHelpers.getField(list, "headerView")).getPaddingTop() < 0);
        type(products, "苗木");
        // After new words are typed, two scrolls to the end leave 22 rows ending with "紫竹 高2米",
        // and the footer is hidden.
        scrollToTheEnd(list);
        scrollToTheEnd(list);
        await(() -> findByText(products, "搜索中...") == null);
        assertEquals(22, products.showProductList.size());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(list, "footerView")).getVisibility());
        assertEquals("紫竹 高2米", name(products.showProductList.get(21)));
        type(products, "银杏");
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(list);
        await(() -> findByText(products, "搜索中...") == null);
        // With other words, a pull refresh replaces the results with the three 银杏 products.
        assertEquals("银杏 胸径10公分,银杏 胸径12公分,银杏 胸径8公分", names(products.showProductList));
    }

    /** Scrolls to the last row and lets the list come to rest. */
    private static void scrollToTheEnd(RefreshListView list) {
        // count - 2 is the last result, since the footer takes the final position; the idle scroll
        // state is then passed to the list's own listener.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        float x = list.getWidth() / 2f;
        // Presses 10px from the top, moves down in 30px steps (y = 10, 40, ..., 400: 14 moves) and
        // lets go at 400.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
