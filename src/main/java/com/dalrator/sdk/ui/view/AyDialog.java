package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dalrator.sdk.interfaces.OkInterface;
import com.dalrator.sdk.interfaces.OkOrCancelInterface;

/**
 * The SDK's message dialog: a title, a message, a cancel button on the left (hideCancelBtn drops
 * it; an OkOrCancelInterface listener hears it) and an OK button on the right that tells the
 * listeners. Its settings may come before or after show. showSimpleMsg and showSimpleMsgOnlyOk
 * show a message with an OK button only.
 */
public class AyDialog {

    /** Hears the dialog's buttons; a subclass overrides the ones it needs. */
    public abstract static class AyDialogListener {
        /** The OK button was tapped. */
        public void afterClick() {
        }

        /** The right button, OK, was tapped (before afterClick). */
        public void onRightBtnClick() {
        }
    }

    /** Hears the OK button. */
    public interface ConFirmInterface {
        void excuteConFirm();
    }

    private final Context context;
    private AyDialogListener listener;
    private ConFirmInterface confirm;
    private OkOrCancelInterface okOrCancel;
    private AlertDialog dialog;
    private boolean cancelHidden;
    private boolean neverDismiss;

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
                            listener.onRightBtnClick();
                            listener.afterClick();
                        }
                        if (confirm != null) {
                            confirm.excuteConFirm();
                        }
                        if (okOrCancel != null) {
                            okOrCancel.onOk();
                        }
                    }
                });
        if (!cancelHidden) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (okOrCancel != null) {
                        okOrCancel.onCancel();
                    }
                }
            });
        }
        dialog = builder.setCancelable(!neverDismiss).show();
    }

    public void setListener(AyDialogListener listener) {
        this.listener = listener;
    }

    public void setListener(ConFirmInterface listener) {
        confirm = listener;
    }

    public void setListener(OkOrCancelInterface listener) {
        okOrCancel = listener;
    }

    /** The dialog has no cancel button. */
    public void hideCancelBtn() {
        cancelHidden = true;
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
    }

    /** Neither the back key nor a tap outside closes the dialog: only its buttons do. */
    public void dialogNeverDismiss() {
        neverDismiss = true;
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /** A message with an OK button only. */
    public static void showSimpleMsg(Context context, String message) {
        showSimpleMsgOnlyOk(context, message, null);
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
}
