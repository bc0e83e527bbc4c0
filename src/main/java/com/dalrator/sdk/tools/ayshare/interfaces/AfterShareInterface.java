package com.dalrator.sdk.tools.ayshare.interfaces;

/**
 * Told by the share panel when the app a share item started returns.
 */
public interface AfterShareInterface {

    void onSuccess();
}
