package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's message dialog: a title, a message and an OK button that tells the listener.
 */
public class AyDialog {

    /** Hears the dialog's buttons; a subclass overrides the ones it needs. */
    public abstract static class AyDialogListener {
        /** The OK button was tapped. */
        public void afterClick() {
        }
    }

    private final Context context;
    private AyDialogListener listener;

    public AyDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.afterClick();
                        }
                    }
                })
                .show();
    }

    public void setListener(AyDialogListener listener) {
        this.listener = listener;
    }

    /** A message with an OK button only. */
    public static void showSimpleMsgOnlyOk(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
