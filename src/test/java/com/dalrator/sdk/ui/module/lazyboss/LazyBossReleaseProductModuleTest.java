/*
 * Robolectric tests run the product release tab against a replacement server. They log in through
 * the tab, fill the form, pick the unit and kind from dialogs, and pick a gallery picture that is
 * then cropped. After submitting, they check the product, category and image the server stored,
 * with the image bytes compared to the cropped file. Further tests follow the camera path, edit an
 * existing product and replace its picture, and check the validation messages in order and the
 * refused submits. setUp resets static module state, starts the server and then creates the tab
 * bar activity that every test opens its tab in.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.findByText;
import static com.dalrator.ServerTests.forgetTheLastTap;
import static com.dalrator.ServerTests.latestDialogMessage;
import static com.dalrator.ServerTests.logInOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LazyBossReleaseProductModuleTest {

    private ReplacementServer server;
    /**
     * The activity whose shadow reports the activities the module starts, both plain and for
     * result.
     */
    private SpotliveTabBarRootActivity home;

    @Before
    public void setUp() throws Exception {
        // a new app process starts with no tap remembered, no catalogue and nothing to edit
        forgetTheLastTap();
        MM_Kind.mmkinds = null;
        MM_Kind.danweiList = null;
        SpotLiveEngine.ayfoCloud = new AyfoCloud();
        // With editProduct null the tab opens as a new release; the edit test sets it before
        // reopening the module.
        LazyBossReleaseProductModule.editProduct = null;
        server = ServerTests.startServer();
        home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void chooseItem(int index) {
        // Idling before the click lets a dialog the module posted appear, and idling after it lets
        // the work started by the click run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the tab, waits for the location fix; with login, through the module's login offer. */
    private LazyBossReleaseProductModule openTab(boolean logIn) throws Exception {
        LazyBossReleaseProductModule module = (LazyBossReleaseProductModule) ServerTests.openTab(home, "发布商品");
        if (logIn) {
            // The module's own "登录" button starts the login screen, whose intent is read back from
            // home and built into a real activity.
            findByText(module, "登录").performClick();
            LoginUiActivity login = Robolectric.buildActivity(LoginUiActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            logInOnScreen(login, "13800000000", "123456");
            await(login::isFinishing);
        }
        // Advances the main looper by one second, so work the module delayed on opening has run
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return module;
    }

    /** Picks a picture from the gallery and crops it; returns the cropped file. */
    private File choosePicture(Activity stage, LazyBossReleaseProductModule module) throws Exception {
        // Taps the last grid cell to get the picture-source dialog; item 1 there asks for a
        // gallery pick, while item 0 goes to the camera, as the photo test shows.
        module.dalratorGridView.performItemClick(null, module.dalratorGridView.getCount() - 1, 0);
        chooseItem(1);
        // An 80x60 JPEG written to the cache dir plays the picture the gallery returns.
        File picked = new File(stage.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(stage).getNextStartedActivityForResult().intent;
        // Answers the gallery request with the file's Uri; the module then starts the crop screen
        // for a result, which is read next.
        shadowOf(stage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(stage).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        findByText(crop.getWindow().getDecorView(), "确定").performClick();
        // The crop screen's result, after "确定" is tapped, is handed back to the stage, and its
        // EXTRA_PATH names the cropped file.
        shadowOf(stage).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return new File(shadowOf(crop).getResultIntent().getStringExtra(CropImageActivity.EXTRA_PATH));
    }

    /**
     * The kind is a parameter so tests can pass an empty or invalid kind; the other fields always
     * get the same valid values.
     */
    private static void fill(LazyBossReleaseProductModule module, String price, String kind) {
        module.goodsName.setText("红富士");
        module.goodsCurrentPrice.setText(price);
        module.goodsBrand.setText("甲");
        module.goodsNum.setText("100");
        module.goodsDanwei.setText("斤");
        module.goodsKind.setText(kind);
    }

    @Test
    public void releasesAProductWithItsPictureKindUnitAndPlace() throws Exception {
        LazyBossReleaseProductModule module = openTab(true);
        await(() -> LazyBossReleaseBoothModule.getBoothInfo(home) != null && MM_Kind.danweiList != null);
        fill(module, "12.5", "");
        // Item 1 of the unit dialog replaces the typed "斤", and the product is later stored with
        // "箱".
        module.goodsDanwei.performClick();
        chooseItem(1);
        module.goodsKind.performClick();
        // The kind is chosen in two dialogs, first level then second, both at item 0, which gives
        // "果蔬-苹果".
        chooseItem(0);
        chooseItem(0);
        assertEquals("果蔬-苹果", module.goodsKind.getText().toString());
        File cropped = choosePicture(home, module);
        // A new picture is held in the adapter as its file path, while an edited product's
        // existing picture is held as a MerchantsImage.
        assertEquals(cropped.getPath(), module.imageAdapter.getItem(0));
        assertEquals(1, module.imageAdapter.getCount());

        module.submit.performClick();
        await(() -> "发布成功".equals(latestDialogMessage()));
        JSONObject product = server.store.find("products", "name", "红富士");
        assertEquals("箱", product.getString("quantityUnit"));
        assertEquals(12.5, product.getDoubleValue("price"), 0);
        // The keyword set stores the place under A10 and the second part of the kind under A11.
        assertEquals("{\"A10\":\"广东\",\"A11\":\"苹果\"}", product.getJSONObject("attributes").getString("LZkeyWordsSet"));
        assertEquals(39.9087, product.getDoubleValue("latitude"), 1e-9);
        // metaKeywords joins place, kind, name and brand with semicolons.
        assertEquals("广东;果蔬-苹果;红富士;甲", product.getString("metaKeywords"));
        // The category takes its name from the first part of the kind and its metaKeywords from
        // the second.
        JSONObject category = server.store.find("categories", "id", product.get("categoryId"));
        assertEquals("果蔬", category.getString("name"));
        assertEquals("苹果", category.getString("metaKeywords"));
        JSONObject image = server.store.find("images", "ownerId", product.get("id"));
        // The stored image is the base64 of the cropped file's exact bytes.
        assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), Base64.getDecoder().decode(image.getString("bytes"))));

        // OK on the success message starts the release module again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UiModuleIds.LAZYBOSS_RELEASE_PRODUCT_MODULE,
                shadowOf(home).getNextStartedActivity().getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
    }

    @Test
    public void aPhotoGoesToTheCropScreenAndAnEmptyShotKeepsTheCamera() throws Exception {
        LazyBossReleaseProductModule module = openTab(true);
        module.dalratorGridView.performItemClick(null, 0, 0);
        // Item 0 of the picture-source dialog starts the camera for a result.
        chooseItem(0);
        Intent shoot = shadowOf(home).getNextStartedActivityForResult().intent;
        DalratorCamera camera = Robolectric.buildActivity(DalratorCamera.class, shoot).setup().get();
        findByText(camera.getWindow().getDecorView(), "拍照").performClick();
        // Robolectric's camera takes pictures of no bytes
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
        // An empty shot only shows the toast; the camera stays open to try again.
        assertFalse(camera.isFinishing());
        shadowOf(home).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra(DalratorCamera.EXTRA_PATH, "/p.jpg"));
        // A path returned by the camera is passed to the crop step as before_crop_image.
        assertEquals("/p.jpg", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("before_crop_image"));
    }

    @Test
    public void editsAProductAndReplacesItsPicture() throws Exception {
        // Seeds booth 7 with one category, a product in it and one image with empty bytes, so the
        // edit has a picture to replace.
        JSONObject category = server.store.insert("categories", JSON.parseObject(
                "{\"booth\":7,\"name\":\"果蔬\",\"description\":\"\",\"metaKeywords\":\"苹果\",\"tag\":\"\"}"));
        JSONObject product = server.store.insert("products", JSON.parseObject("{\"author\":1,\"booth\":7,\"categoryId\":"
                + category.get("id") + ",\"name\":\"红富士\",\"brand\":\"甲\",\"price\":12.5,\"quantity\":100,"
                + "\"quantityUnit\":\"斤\",\"description\":\"脆甜\",\"attributes\":{\"LZkeyWordsSet\":{\"A11\":\"苹果\"}}}"));
        JSONObject image = server.store.insert("images", JSON.parseObject("{\"ownerType\":\"product\",\"ownerId\":"
                + product.get("id") + ",\"sortOrder\":0,\"time\":1,\"mime\":\"image/jpeg\",\"bytes\":\"\"}"));
        openTab(true);
        await(() -> LazyBossReleaseBoothModule.getBoothInfo(home) != null);
        // The booth info cached by the app supplies the product, set as editProduct before the
        // module is opened again.
        MerchantsCategory cached = (MerchantsCategory) LazyBossReleaseBoothModule.getBoothInfo(home).getCategories().get(0);
        LazyBossReleaseProductModule.editProduct = (MerchantsProduct) cached.getProducts().get(0);
        // opened for an item the phone does not hold
        MousekeTools.displayNextUi(null, new AyTransaction(99L, "100106", 1L, "0", 0L),
                UiModuleIds.LAZYBOSS_RELEASE_PRODUCT_MODULE, "", null, null, home);
        // displayNextUi starts a new tab bar activity; building it from that intent makes the
        // release module current.
        SpotliveTabBarRootActivity stage = Robolectric.buildActivity(SpotliveTabBarRootActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        LazyBossReleaseProductModule module = (LazyBossReleaseProductModule) AppRefresher.getCurrentModule();
        assertEquals("修改", module.submit.getText().toString());
        // In edit mode the kind shows as "果蔬 - 苹果", with spaces around the dash.
        assertEquals("红富士 12.5 甲 100 斤 果蔬 - 苹果 脆甜", module.goodsName.getText() + " " + module.goodsCurrentPrice.getText()
                + " " + module.goodsBrand.getText() + " " + module.goodsNum.getText() + " " + module.goodsDanwei.getText()
                + " " + module.goodsKind.getText() + " " + module.desc.getText());
        // The existing picture appears as a MerchantsImage carrying the server image's id.
        assertEquals(image.getString("id"), ((MerchantsImage) module.imageAdapter.getItem(0)).id);

        module.goodsCurrentPrice.setText("15");
        File cropped = choosePicture(stage, module);
        module.submit.performClick();
        await(() -> "修改成功".equals(latestDialogMessage()));
        // Both objects are live rows of the server store, so they show the updated price and the
        // replaced bytes.
        assertEquals(15.0, product.getDoubleValue("price"), 0);
        // Still one image: the new picture replaced the old one and was not added beside it.
        assertEquals(1, server.store.table("images").size());
        assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), Base64.getDecoder().decode(image.getString("bytes"))));
        // with no item to run again, OK only closes the message
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(done.isShowing());
    }

    @Test
    public void withoutABoothEachEmptyFieldThenTheBoothIsAskedFor() throws Exception {
        // With no booth on the server, opening the tab shows "请先发布商家", and a submit still checks
        // the fields first.
        server.store.table("booths").clear();
        LazyBossReleaseProductModule module = openTab(true);
        await(() -> "请先发布商家".equals(latestDialogMessage()));
        EditText[] fields = {module.goodsName, module.goodsCurrentPrice, module.goodsBrand, module.goodsNum,
                module.goodsDanwei, module.goodsKind};
        String[] refusals = {"请输入商品名", "请输入销售价", "请输入品牌", "请输入库存", "请选择商品规格", "请选择商品归类"};
        for (int i = 0; i < fields.length; i++) {
            // A field holding only a space counts as empty; the fields are checked in order, so
            // each refusal names the first field left empty.
            fields[i].setText(" ");
            module.submit.performClick();
            assertEquals(refusals[i], latestDialogMessage());
            // Every field then gets a kind-shaped value so the next pass reaches the next field;
            // once all are filled, the missing booth is reported.
            fields[i].setText("果蔬 - 苹果");
        }
        module.submit.performClick();
        assertEquals("没有商家信息", latestDialogMessage());
    }

    @Test
    public void aKindWithoutTreeOrARefusedReleaseReleasesNothing() throws Exception {
        LazyBossReleaseProductModule module = openTab(true);
        int products = server.store.table("products").size();
        await(() -> LazyBossReleaseBoothModule.getBoothInfo(home) != null);
        // A kind without a second part is refused with "array!=2" before anything is sent.
        fill(module, "十元", "果蔬");
        module.submit.performClick();
        assertEquals("array!=2", latestDialogMessage());
        module.goodsKind.setText("果蔬 - 苹果");
        module.submit.performClick();
        // With a valid kind the submit fails with "提交失败" and the product count on the server does
        // not change.
        await(() -> "提交失败".equals(latestDialogMessage()));
        assertEquals(products, server.store.table("products").size());
    }
}
