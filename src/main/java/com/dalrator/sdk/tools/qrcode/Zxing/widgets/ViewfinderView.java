package com.dalrator.sdk.tools.qrcode.Zxing.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens the screen outside the camera's framing rectangle and
 * outlines it; after a scan the decoded frame is shown inside it until the next scan starts.
 */
public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x80000000;

    private final Paint paint = new Paint();
    private CameraManager cameraManager;
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /** Drops the last decoded frame and shows the live preview in the frame again. */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /** Shows the frame a code was decoded from inside the framing rectangle. */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(ThemeColors.azure);
        canvas.drawRect(frame, paint);
    }
}
