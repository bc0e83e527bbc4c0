/*
 * Loads the picture whose path the starting intent carries, cuts its centred square no bigger than
 * MAX_SIDE, shows it above cancel and confirm buttons, and on confirm writes it to the cache
 * directory as a JPEG. onCreate runs crop before building any view and finishes at once with
 * RESULT_CANCELED when it gets null. The bitmap kept in cropped is what save later compresses.
 */
package com.dalrator.sdk.ui.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.view.AyButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture (extra "before_crop_image", its path) to its centre square, at most MAX_SIDE
 * pixels a side, and shows the result; "确定" writes it as a JPEG file whose path is the screen's
 * result (extra EXTRA_PATH), "取消" leaves without one.
 */
public class CropImageActivity extends Activity {

    public static final String EXTRA_PATH = "path";
    static final int MAX_SIDE = 640;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropped = crop(getIntent().getStringExtra("before_crop_image"));
        if (cropped == null) {
            MousekeTools.showToast("图片无法打开", this);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(cropped);
        // Zero height with weight 1 makes the picture take whatever height the button row leaves.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button("取消", ThemeColors.gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("确定", ThemeColors.getTitleBackgroundColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private AyButton button(String text, int color, View.OnClickListener listener) {
        AyButton button = new AyButton(this);
        button.setText(text);
        button.setSpecialBtnByTitleLayoutColor(this, color, ThemeColors.silverGray, ThemeColors.white);
        button.setOnClickListener(listener);
        return button;
    }

    /** The centre square of the picture at the path, scaled down to MAX_SIDE; null when unreadable. */
    static Bitmap crop(String path) {
        // No extra in the intent is treated like an unreadable file, so onCreate cancels.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size; for a file that cannot be decoded the dimensions come back as -1,
        // the loop below does not run and the full decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still leave the short side at least
        // MAX_SIDE: for 4000x3000, 3000/2 and 3000/4 pass and 3000/8 = 375 fails, so the decode is
        // at a quarter, about 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square: for 1000x750 the side is 750 and the cut starts at x 125,
        // y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // Only shrinks: a 750-pixel square becomes 640, while a 500-pixel square is returned as it
        // is.
        return side > MAX_SIDE ? Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true) : square;
    }

    private void save() {
        // Named by the current time, so a later save writes a new file instead of the previous
        // one.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write failure the screen stays open with no result set, so confirm can be
            // tapped again.
            MousekeTools.showToast("图片保存失败", this);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getPath()));
        finish();
    }
}
