package com.dalrator.sdk.interfaces;

/**
 * Hears the OK button of a one-button dialog (AyDialog.showSimpleMsgOnlyOk).
 */
public interface OkInterface {
    void onOk();
}
