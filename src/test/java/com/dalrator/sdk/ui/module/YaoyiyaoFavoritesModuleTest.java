/*
 * Tests the favorites tab for a shake page item saved against the replacement server. setUp logs
 * in a seeded user and saves transaction 50 through FavoriteTools, waiting on its callback. It
 * then opens the favorites tab and idles the main looper so the list has its row before each test.
 * The tests open that row, delete it through a confirmed long-press dialog, and check that a
 * delete which cannot reach the server leaves both the list and the local favorites unchanged.
 */
package com.dalrator.sdk.ui.module;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitToast;
import static com.dalrator.ServerTests.findByText;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.logInSeededUser;
import static com.dalrator.ServerTests.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrator.ServerTests;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class YaoyiyaoFavoritesModuleTest {

    private ReplacementServer server;
    private ActivityController<SpotliveTabBarRootActivity> controller;
    private RefreshListView list;

    @Before
    public void setUp() throws Exception {
        server = ServerTests.startServer();
        logInSeededUser(server);
        controller = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup();
        // the shake page saved as its title-bar button saves it
        boolean[] saved = {false};
        FavoriteTools.sendFavoriteSaveRequest(new AyTransaction(50L, "yaoyiyao", 1L, "", 0L), controller.get(),
                null, () -> saved[0] = true);
        await(() -> saved[0]);
        SpotliveModule favorites = openTab(controller.get(), "我的收藏");
        // Idling runs the tasks posted while the tab opened, so the list's rows exist before
        // first() searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        list = first(favorites, RefreshListView.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Long-presses the first row and confirms the delete dialog. */
    private void deleteFirstRow() {
        // The long-click listener is called directly for row 0, and the dialog text is checked
        // before the confirm button is clicked, so the test deletes through the right dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertTrue(findByText(window, "删除 摇一摇 ?") != null);
        findByText(window, "确定").performClick();
    }

    @Test
    public void listsTheFavoriteOpensItAndDeletesIt() throws Exception {
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertTrue(findByText(row, "摇一摇") != null);
        assertTrue(findByText(row, "摇一摇手机，领取身边商家的好礼") != null);
        SpotliveImageView image = first(row, SpotliveImageView.class);
        // The row image counts as loaded only when it holds a bitmap as wide as the screen.
        await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable())
                .getBitmap().getWidth() == SpotliveTabBarRootActivity.getScreenWidth());

        list.performItemClick(row, 0, 0);
        // Clicking the row starts the shake module with the same transaction id, 50, that setUp
        // saved.
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UiModuleIds.YAOYIYAO_MODULE, open.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
        assertEquals(50L, (long) ((AyTransaction) open.getSerializableExtra(SpotliveTabBarRootActivity.TRANSACTION))
                .getTransactionId());

        deleteFirstRow();
        await(() -> list.getCount() == 0);
        // The delete empties both the list and the server's favorites table.
        assertEquals(0, server.store.table("favorites").size());
        // Pausing and resuming the activity redraws the tab, after which the empty-list message is
        // visible.
        controller.pause().resume();
        TextView nodata = (TextView) findByText(list.getRootView(), "暂无收藏，快去收藏吧");
        assertEquals(View.VISIBLE, nodata.getVisibility());
    }

    @Test
    public void failedDeleteKeepsTheFavorite() throws Exception {
        // With the server stopped, the delete fails with a network toast, and after idling one row
        // remains both on screen and in local favorites.
        server.stop();
        deleteFirstRow();
        awaitToast("网络连接失败");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals(1, FavoriteTools.getAllMyFavoriteItems("yaoyiyao").size());
    }
}
