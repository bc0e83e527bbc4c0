package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's message dialog: a title, a message, a cancel button on the left (hideCancelBtn drops
 * it) and an OK button on the right that tells the listener. Its settings may come before or after
 * show. showSimpleMsg shows a message with an OK button only.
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
                    }
                });
        if (!cancelHidden) {
            builder.setNegativeButton("取消", null);
        }
        dialog = builder.setCancelable(!neverDismiss).show();
    }

    public void setListener(AyDialogListener listener) {
        this.listener = listener;
    }

    public void setListener(ConFirmInterface listener) {
        confirm = listener;
    }

    /** The dialog has no cancel button. */
    public void hideCancelBtn() {
        cancelHidden = true;
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(android.view.View.GONE);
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
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
