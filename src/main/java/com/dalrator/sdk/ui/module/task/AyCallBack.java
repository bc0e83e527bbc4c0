package com.dalrator.sdk.ui.module.task;

/**
 * Task callback: receives a ResultEntity, or null when the request could not be made.
 */
public interface AyCallBack {
    void call(Object result);
}
