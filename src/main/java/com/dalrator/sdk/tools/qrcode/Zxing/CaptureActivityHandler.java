package com.dalrator.sdk.tools.qrcode.Zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

/**
 * The scanner screen's handler: starts the camera preview and the decode thread and asks for the
 * first frame. A decoded code (R.id.decode_succeeded) goes to the screen's handleDecode;
 * R.id.restart_preview starts the next scan.
 */
public class CaptureActivityHandler extends Handler {

    private final QrCodeScannerActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private final int decodeSucceededId = ResourceIds.getId("R.id.decode_succeeded");
    private final int restartPreviewId = ResourceIds.getId("R.id.restart_preview");

    public CaptureActivityHandler(QrCodeScannerActivity activity, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(cameraManager, this, decodeFormats, baseHints, characterSet);
        decodeThread.start();
        cameraManager.startPreview();
        restartScan();
    }

    private void restartScan() {
        decodeThread.requestFrame();
        activity.drawViewfinder();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message message) {
        if (message.what == restartPreviewId) {
            restartScan();
        } else if (message.what == decodeSucceededId) {
            // a result the screen kept while it had no handler comes without a picture
            Bundle picture = message.peekData();
            Bitmap barcode = picture == null ? null : (Bitmap) picture.getParcelable(DecodeThread.BARCODE_BITMAP);
            float scaleFactor = picture == null ? 1f : picture.getFloat(DecodeThread.BARCODE_SCALED_FACTOR);
            activity.handleDecode((Result) message.obj, barcode, scaleFactor);
        }
    }

    /** Stops the preview and the decode thread and drops what is still queued for this handler. */
    public void quitSynchronously() {
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
