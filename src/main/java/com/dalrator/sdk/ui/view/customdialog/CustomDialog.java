/*
 * Builds a dialog entirely in code. Builder only records a title and, for each side, a string
 * resource id with its listener. create() reads them at that moment, laying out a centred title
 * above a row of the negative button followed by the positive one, so builder changes after
 * create() do not reach a dialog already made. Each button hands its listener the dialog and its
 * DialogInterface constant.
 */
package com.dalrator.sdk.ui.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.view.AyButton;

/**
 * The SDK's two-button dialog: a title over a negative and a positive button. A button tells its
 * listener (which dismisses the dialog when it wants it gone). Built with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
        // Must precede the setContentView that create() performs, or the window refuses the
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private String title;
        /**
         * Stays 0 until its setter runs; that setter always stores the text together with the
         * listener that decides whether the button exists.
         */
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** textResId: the button's text, a string resource. */
        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            positiveText = textResId;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            negativeText = textResId;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(ThemeColors.white);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, so the spacing looks smaller on denser screens.
            titleView.setPadding(32, 48, 32, 48);
            layout.addView(titleView);
            LinearLayout buttons = new LinearLayout(context);
            layout.addView(buttons);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout buttons, int text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Without a listener the side gets no button; with one missing the other takes the
            // whole row, and with both missing only the title shows.
            if (listener == null) {
                return;
            }
            AyButton button = new AyButton(context);
            button.setDefaultView(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do not go through the Dialog's own button handling, so nothing here
                    // dismisses or cancels it.
                    listener.onClick(dialog, which);
                }
            });
            // Zero width with weight 1 splits the row equally between the buttons present.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
