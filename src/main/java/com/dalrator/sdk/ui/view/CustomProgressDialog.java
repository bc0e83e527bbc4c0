/*
 * Builds a title-less loading dialog in code: a spinning ProgressBar beside a fixed label, centred
 * vertically in a padded row.
 */
package com.dalrator.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    /** theme: a style id, 0 for the default one. */
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, after which the window no longer accepts feature
        // requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中…");
        layout.addView(text);
        setContentView(layout);
        // Only taps outside are ignored; the back key still cancels, since cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }
}
