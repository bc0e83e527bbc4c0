package com.dalrator.sdk.ui.module.task;

/**
 * A raw answer: its status line ("200 OK") and its body.
 */
public class ResultEntity {
    public String status;
    public String content;
}
