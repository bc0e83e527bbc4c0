/*
 * Runs a camera screen that opens the camera on each resume and releases it on each pause. The
 * preview starts only once both the opened camera and the preview surface exist, whichever is
 * ready last. Tapping the shutter takes one picture; its JPEG bytes are saved to the cache and the
 * file's path becomes the result, after which the screen finishes. If the camera cannot be opened,
 * the screen shows a toast and finishes with no result set.
 */
package com.dalrator.sdk.ui.stage.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen: the device camera's preview and a shutter button. The photo taken is written
 * as a JPEG file, and its path is the screen's result (extra EXTRA_PATH).
 */
public class DalratorCamera extends DalratorActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_PATH = "path";

    /**
     * Held only between onResume and onPause; null otherwise or when opening failed.
     */
    private Camera camera;
    /**
     * The preview surface while it exists; null after surfaceDestroyed.
     */
    private SurfaceHolder holder;
    private AyButton shutter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shutter = new AyButton(this);
        shutter.setText("拍照");
        shutter.setSpecialBtnByTitleLayoutColor(this, ThemeColors.getTitleBackgroundColor(), ThemeColors.silverGray,
                ThemeColors.white);
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(shutter, bottom);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or unavailable and gives null on a device
            // with no back camera; both end the screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            MousekeTools.showToast("无法打开相机", this);
            finish();
            return;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        // Released on pause so the camera is free while this screen is away; onResume opens it
        // again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        // Stops drawing into the surface that is going away; the camera itself stays open until
        // onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Shows the preview once both the camera and the surface are there. */
    private void startPreview() {
        // Called from onResume and both surface callbacks, since either the camera or the surface
        // can be ready first; it does nothing until both are.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            MousekeTools.showToast("无法打开相机", this);
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Disabled so a second tap cannot start another capture while this one runs.
        shutter.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] jpeg, Camera c) {
                // Missing or empty bytes count as a failure, like a file that cannot be written.
                String path = jpeg == null || jpeg.length == 0 ? null : save(jpeg);
                if (path == null) {
                    MousekeTools.showToast("拍照失败", DalratorCamera.this);
                    shutter.setEnabled(true);
                    // The camera stops its preview after taking a picture, so the preview is
                    // restarted to let the user try again.
                    startPreview();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
                finish();
            }
        });
    }

    /** Writes the photo to the app's cache; null when it cannot. */
    private String save(byte[] jpeg) {
        // Named by the current time in milliseconds, so each photo gets a new file.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
