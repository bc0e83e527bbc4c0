package com.dalrator.sdk.tools.qrcode.Zxing;

/**
 * Where a scan was asked for. The scanner is only ever started from inside the app.
 */
public enum IntentSource {
    NONE
}
