package com.dalrator.sdk.interfaces;

/**
 * Hears the two buttons of a dialog that offers OK and Cancel (AyDialog.setListener).
 */
public interface OkOrCancelInterface {
    void onOk();

    void onCancel();
}
