package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalrator.sdk.interfaces.OkInterface;
import com.dalrator.sdk.interfaces.OkOrCancelInterface;

/**
 * The SDK's message dialog: a title, a message and an OK button that tells the listener; with an
 * OkOrCancelInterface listener also a cancel button. showSimpleMsgOnlyOk shows a message with an OK
 * button only.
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
    private OkOrCancelInterface okOrCancel;

    public AyDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.afterClick();
                        }
                        if (okOrCancel != null) {
                            okOrCancel.onOk();
                        }
                    }
                });
        if (okOrCancel != null) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    okOrCancel.onCancel();
                }
            });
        }
        builder.show();
    }

    public void setListener(OkOrCancelInterface listener) {
        okOrCancel = listener;
    }

    public static void showSimpleMsgOnlyOk(Context context, String message) {
        showSimpleMsgOnlyOk(context, message, null);
    }

    /** okInterface, when given, hears the OK button. */
    public static void showSimpleMsgOnlyOk(Context context, String message, final OkInterface okInterface) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okInterface != null) {
                            okInterface.onOk();
                        }
                    }
                })
                .show();
    }

    public void setListener(AyDialogListener listener) {
        this.listener = listener;
    }
}
