package com.dalrator.sdk.tools.qrcode.Zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens the back camera onto the preview surface, hands single preview
 * frames to a handler on request, cuts the framing rectangle out of a frame for decoding, and
 * switches the torch. The scanner runs in portrait; frames come in the camera's landscape.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    private Handler frameHandler;
    private int frameMessage;

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera frameCamera) {
            Handler handler = frameHandler;
            frameHandler = null;
            if (handler != null) {
                handler.obtainMessage(frameMessage, previewWidth, previewHeight, data).sendToTarget();
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /** Opens the back camera and shows its preview on the holder's surface, turned to portrait. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("this device has no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            frameHandler = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        frameHandler = null;
    }

    /**
     * Sends the next preview frame to the handler as message {@code what}: the NV21 bytes as obj,
     * the frame's width and height as arg1 and arg2. One frame per request.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            frameHandler = handler;
            frameMessage = what;
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }

    /**
     * The square on screen that a code is held in: three quarters of the screen's width, a sixth
     * of its height from the top (the scanner places its hint right below it).
     */
    public Rect getFramingRect() {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int side = screen.widthPixels * 3 / 4;
        int left = (screen.widthPixels - side) / 2;
        int top = screen.heightPixels / 6;
        return new Rect(left, top, left + side, top + side);
    }

    /** The luminance of the part of a frame that lies under the framing rectangle. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int screenWidth = screen.widthPixels;
        int screenHeight = screen.heightPixels;
        Rect frame = getFramingRect();
        Rect inFrame;
        if (screenHeight > screenWidth && width > height) {
            // the preview is turned a quarter clockwise onto the portrait screen
            inFrame = new Rect(frame.top * width / screenHeight, (screenWidth - frame.right) * height / screenWidth,
                    frame.bottom * width / screenHeight, (screenWidth - frame.left) * height / screenWidth);
        } else {
            inFrame = new Rect(frame.left * width / screenWidth, frame.top * height / screenHeight,
                    frame.right * width / screenWidth, frame.bottom * height / screenHeight);
        }
        inFrame.intersect(0, 0, width, height);
        return new PlanarYUVLuminanceSource(data, width, height, inFrame.left, inFrame.top,
                inFrame.width(), inFrame.height(), false);
    }

    /** Switches the torch, where the camera is open and has one. */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode) && !mode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
