package com.dalrator.sdk.ui.module.protocole;

/**
 * Result of a login (TelLoginTask).
 */
public interface LoginInterface {
    void loginSuccess();

    void loginUnSuccess();
}
