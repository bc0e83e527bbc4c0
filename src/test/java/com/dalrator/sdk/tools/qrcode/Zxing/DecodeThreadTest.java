/*
 * Checks the QR decode thread against Robolectric's shadow camera. Each test opens the camera,
 * starts the thread with a main-thread handler that records every message, and feeds preview
 * frames drawn in memory. A frame holding a code yields exactly one decode_succeeded message
 * carrying the text and a bitmap, and later frames report nothing. A frame without a code reports
 * nothing but leaves the thread ready for the next frame.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecodeThreadTest {

    private static final String CODE = "http://127.0.0.1/ayfo?id=42";

    /**
     * Messages the decode thread sent to the main thread, in order.
     */
    private final List<Message> results = new ArrayList<Message>();
    private CameraManager cameraManager;
    private DecodeThread decoder;

    /** Opens the camera and starts decoding as the scanner's handler does, reporting to a list. */
    @Before
    public void startScanning() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cameraManager = new CameraManager(context);
        cameraManager.openDriver(new SurfaceView(context).getHolder());
        cameraManager.startPreview();
        decoder = new DecodeThread(cameraManager, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Copied because the looper recycles a message once handleMessage returns.
                results.add(Message.obtain(message));
            }
        }, null, null, null);
        decoder.start();
        // Requests the first frame, which the first cameraShows in each test answers.
        decoder.requestFrame();
    }

    @After
    public void stopScanning() throws Exception {
        decoder.quit();
        // Waiting for the thread to end before closing the driver keeps the thread from reading a
        // closed camera.
        decoder.join();
        cameraManager.closeDriver();
    }

    private Camera camera() {
        // CameraManager keeps the camera in a private field, so the test reads it by reflection to
        // drive its shadow.
        return ReflectionHelpers.getField(cameraManager, "camera");
    }

    /** The camera shows a frame: the decode thread, then the main thread, finish their work. */
    private void cameraShows(byte[] frame) {
        shadowOf(camera()).invokePreviewCallback(frame);
        // The decode thread's looper runs first, because its work posts the result that the main
        // looper then delivers.
        shadowOf(decoder.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An NV21 preview frame of the camera's size: white, with the code (if any) in its middle. */
    static byte[] frame(Camera camera, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by half as many chroma bytes: for 640 by
        // 480 that is 307200 plus 153600, or 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 0xFF in the luminance plane is white.
        Arrays.fill(nv21, (byte) 0xFF);
        if (code != null) {
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160);
            // Example: a 640-wide preview and a 160-wide code give a left edge of 240.
            int left = (size.width - qr.getWidth()) / 2;
            int top = (size.height - qr.getHeight()) / 2;
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        // Only luminance bytes are written: row top + y starts at (top + y) *
                        // width.
                        nv21[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void aCodeInTheFrameIsDecodedOnceAndTheNextScanWaitsForARestart() throws Exception {
        cameraShows(frame(camera(), CODE));
        assertEquals(1, results.size());
        assertEquals(ResourceIds.getId("R.id.decode_succeeded"), results.get(0).what);
        assertEquals(CODE, ((Result) results.get(0).obj).getText());
        assertNotNull(results.get(0).getData().getParcelable(DecodeThread.BARCODE_BITMAP));

        cameraShows(frame(camera(), CODE));
        // The second code frame adds no message, since after a success the thread waits for a
        // restart.
        assertEquals(1, results.size());
    }

    @Test
    public void aFrameWithoutACodeAsksForTheNextFrame() throws Exception {
        cameraShows(frame(camera(), null));
        // A frame without a code gives no message, yet the next frame is still decoded.
        assertTrue(results.isEmpty());

        cameraShows(frame(camera(), CODE));
        assertEquals(1, results.size());
        assertEquals(CODE, ((Result) results.get(0).obj).getText());
    }
}
