/*
 * Drives the QR code scanner activity under Robolectric against a local replacement server that is
 * started before each test and stopped after it. Each test opens the scanner with an action extra
 * and feeds it a decoded text in one of two ways: as a preview frame through the shadow camera, or
 * as a gallery picture through a fake content resolver cursor. It then waits for the dialog,
 * toast, finish or started activity that the text leads to. The open helper must run first,
 * because find, show, tap and next all read the scanner it stores, and each later open replaces
 * that scanner.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitDialog;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossSaveOrderTools;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.stage.DalratorShowConfig;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class QrCodeScannerActivityTest {

    private ReplacementServer server;
    private QrCodeScannerActivity scanner;

    @Before
    public void setUp() throws Exception {
        server = ServerTests.startServer();
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the scanner with the action, and its preview surface appears. */
    private void open(int action) {
        // setup() drives the lifecycle up to resume, but Robolectric does not fire the holder
        // callback by itself, so surfaceCreated is called directly before any frame is sent.
        scanner = Robolectric.buildActivity(QrCodeScannerActivity.class,
                new Intent().putExtra(QrCodeScannerActivity.action_Key, action)).setup().get();
        scanner.surfaceCreated(((SurfaceView) find("preview_view")).getHolder());
    }

    private View find(String id) {
        // Ids are looked up by name, so "title_qrcode" becomes the resource id of
        // "R.id.title_qrcode".
        return scanner.findViewById(ResourceIds.getId("R.id." + id));
    }

    /** The camera shows a QR code of the text. */
    private void show(String text) throws Exception {
        // The private camera field of the camera manager is read by reflection, and the frame
        // built for that camera and text is handed to its preview callback as though the camera
        // had captured it.
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(DecodeThreadTest.frame(camera, text));
    }

    private void tap(String id) {
        // A DOWN then an UP at (0,0), both at time 0, so a listener reacting to either half of the
        // touch sees a full tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            find(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
    }

    /** The content of the activity the scanner started, once it is on screen. */
    private View next(Class<? extends Activity> type) {
        // getNextStartedActivity consumes the intent, so each call builds the activity that
        // follows the one from the previous call, runs its setup and returns its content view.
        return Robolectric.buildActivity(type, shadowOf(scanner).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.content);
    }

    @Test
    public void anAppLinkShowsTheAppAndTheConfigTextShowsTheSettings() throws Exception {
        open(QrCodeScannerActivity.action_default);
        // An app link ends in a dialog titled with the app name, whose message is the download
        // address on the replacement server.
        show("http://apps.example.com/ayrest/appinfo?id=31");
        ShadowAlertDialog app = shadowOf(awaitDialog());
        assertEquals("Maplestone", app.getTitle());
        assertEquals(server.url() + "/download/maplestone.apk", app.getMessage());

        open(QrCodeScannerActivity.action_default);
        // The config text closes the scanner, and the config screen it starts lists fixedUrl as
        // the server's address on its own line.
        show(DalratorConfSetting.showConfigStr);
        await(scanner::isFinishing);
        assertTrue(first(next(DalratorShowConfig.class), TextView.class).getText().toString()
                .contains("\nfixedUrl = " + server.url() + "\n"));

        open(QrCodeScannerActivity.action_default);
        // The server's appinfo address with no id ends in a dialog whose message is that address
        // itself.
        show(server.url() + "/ayrest/appinfo");
        await(() -> (server.url() + "/ayrest/appinfo").equals(latestDialogMessage()));
    }

    @Test
    public void theHistoryListsEachDecodedTextAsScannedWhateverTheAction() throws Exception {
        // Three texts are decoded in order, each under a different action: a link from the camera,
        // an order number from the camera and "counter 3" from a picked picture.
        open(QrCodeScannerActivity.action_default);
        show("http://apps.example.com/ayrest/appinfo?id=31");
        awaitDialog();
        open(QrCodeScannerActivity.action_LazyBossSingleOrder_writeLocal);
        show("201506020002");
        await(scanner::isFinishing);
        open(QrCodeScannerActivity.action_default);
        tap("title_qrcode");
        pick(shadowOf(scanner).getNextStartedActivityForResult().intent, "counter 3");

        open(QrCodeScannerActivity.action_default);
        tap("title_share");
        ListView scans = first(next(QrCodeHistoryActivity.class), ListView.class);
        // Four entries in all; positions 1 to 3 hold the three texts newest first, and position 0
        // is left unchecked.
        assertEquals(4, scans.getCount());
        assertEquals(Arrays.asList("counter 3", "201506020002", "http://apps.example.com/ayrest/appinfo?id=31"),
                Arrays.asList(scans.getItemAtPosition(1), scans.getItemAtPosition(2), scans.getItemAtPosition(3)));
    }

    @Test
    public void anOrderOpensItsDetailsAndWithWriteLocalIsKeptForTheLogisticsList() throws Exception {
        open(QrCodeScannerActivity.action_LazyBossSingleOrder_writeLocal);
        show("201506020002");
        await(scanner::isFinishing);
        // Under write-local, the scanned order starts a module whose id comes in the MODULE_ID
        // extra.
        assertEquals(100108, shadowOf(scanner).getNextStartedActivity()
                .getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
        // readyToReader returns the orders kept on the device, and the first one carries the
        // scanned invoice number.
        List kept = new LazyBossSaveOrderTools(scanner).readyToReader();
        assertEquals("201506020002", ((OrderResponseItem) kept.get(0)).invoiceNumber);

        open(QrCodeScannerActivity.action_LazyBossSingleOrder_checkOnly);
        // The check-only action leaves the kept list at one entry, so only the write-local action
        // stores an order.
        show("9001");
        await(scanner::isFinishing);
        assertEquals(1, new LazyBossSaveOrderTools(scanner).readyToReader().size());
    }

    @Test
    public void aBarcodeOpensTheProductOfThatSkuOrSaysThereIsNone() throws Exception {
        // A product row is copied from the seeded sku QS-XZ-10 with a new sku and name, so the
        // scanned barcode has a product to match.
        JSONObject seedling = (JSONObject) server.store.find("products", "sku", "QS-XZ-10").clone();
        seedling.put("sku", "QS-XZ-1");
        seedling.put("name", "香樟小苗");
        server.store.insert("products", seedling);
        open(QrCodeScannerActivity.action_Tiaoxingma_check_ProductDetails);
        show("QS-XZ-1");
        // The test waits only for some activity to be started, then builds it and reads the
        // details text from the current module's ScrollView: name, then brand, then price.
        await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        next(SpotliveTabBarRootActivity.class);
        TextView details = (TextView) first(AppRefresher.getCurrentModule(), ScrollView.class).getChildAt(0);
        assertTrue(details.getText().toString().startsWith("香樟小苗\n品牌：青山\n价格：¥260.0"));

        // With the server stopped, the same barcode ends in the dialog that says there is no such
        // product.
        server.stop();
        open(QrCodeScannerActivity.action_Tiaoxingma_check_ProductDetails);
        show("QS-XZ-1");
        assertEquals("无对应商品", shadowOf(awaitDialog()).getMessage());
    }

    /** The gallery hands back a picture, with a QR code of the text or none. */
    private void pick(Intent request, String code) throws Exception {
        // A null code gives an empty 300 by 300 matrix, so every pixel turns white and the picture
        // holds no code.
        BitMatrix qr = code == null ? new BitMatrix(300) : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are row-major: index i is at x = i % 300, y = i / 300, so i = 301 is the
            // pixel at (1, 1).
            pixels[i] = qr.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        File file = new File(scanner.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery.example/images/1");
        RoboCursor cursor = new RoboCursor();
        // The cursor answers the uri with a DATA column holding the PNG's path, which is how the
        // picture reaches the scanner; receiveResult then delivers the uri as the answer to the
        // request.
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{file.getPath()}});
        shadowOf(scanner.getContentResolver()).setCursor(uri, cursor);
        shadowOf(scanner).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aPickedPictureIsDecodedOrSaidToHoldNoCode() throws Exception {
        open(QrCodeScannerActivity.action_default);
        tap("title_qrcode");
        // Tapping the picture button starts a GET_CONTENT request for a result, and both picks
        // below answer that same request.
        Intent request = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        pick(request, null);
        // A picture with no code gives a toast instead of a dialog.
        assertEquals("无法解析", ShadowToast.getTextOfLatestToast());
        pick(request, "counter 3");
        assertEquals("counter 3", shadowOf(awaitDialog()).getMessage());

        // One uri resolves to a cursor with only a display name and no path, and the other has no
        // cursor registered at all; both must end in the same toast.
        Uri noPath = Uri.parse("content://photos.example/1");
        RoboCursor names = new RoboCursor();
        names.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
        names.setResults(new Object[][] {{"1.png"}});
        shadowOf(scanner.getContentResolver()).setCursor(noPath, names);
        for (Uri picture : new Uri[] {noPath, Uri.parse("content://unknown.example/1")}) {
            // The toast is reset before each delivery so that the assertion sees this delivery's
            // toast and not one left over from earlier.
            ShadowToast.reset();
            shadowOf(scanner).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
            assertEquals("无法解析", ShadowToast.getTextOfLatestToast());
        }
    }
}
