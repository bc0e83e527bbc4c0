package com.dalrator.sdk.tools.qrcode.Zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scanner's decode thread. It decodes the preview frames the camera hands it with zxing: a
 * code found goes to the result handler as R.id.decode_succeeded (the Result as obj, the decoded
 * part of the frame as a picture in the data); a frame without one makes it ask the camera, on
 * the result handler's thread, for the next frame.
 */
final class DecodeThread extends HandlerThread implements Handler.Callback {

    static final String BARCODE_BITMAP = "barcode_bitmap";
    static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final int decodeId = ResourceIds.getId("R.id.decode");
    private final int decodeSucceededId = ResourceIds.getId("R.id.decode_succeeded");
    private Handler handler;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    /** No formats means every format zxing reads: QR codes and product barcodes alike. */
    DecodeThread(CameraManager cameraManager, Handler resultHandler, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet) {
        super("DecodeThread");
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /** Asks the camera for one preview frame for this (started) thread to decode. */
    void requestFrame() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        cameraManager.requestPreviewFrame(handler, decodeId);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != decodeId) {
            return false;
        }
        decode((byte[]) message.obj, message.arg1, message.arg2);
        return true;
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException noCode) {
            // the frame holds no readable code
        } finally {
            reader.reset();
        }
        if (result == null) {
            resultHandler.post(nextFrame);
            return;
        }
        int thumbnailWidth = source.getThumbnailWidth();
        int thumbnailHeight = source.getThumbnailHeight();
        Bundle picture = new Bundle();
        picture.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), 0, thumbnailWidth,
                thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888));
        picture.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
        Message message = Message.obtain(resultHandler, decodeSucceededId, result);
        message.setData(picture);
        message.sendToTarget();
    }
}
