package com.dalrator.sdk.engine.levelhandler;

/**
 * The answer of MousekeTools.sendRequest: result code 0 when the server answered 200, else its
 * HTTP status (-1: no answer came), and the body text.
 */
public class AyResponse {

    private final int resultCode;
    private final String content;

    public AyResponse(int resultCode, String content) {
        this.resultCode = resultCode;
        this.content = content;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getContent() {
        return content;
    }
}
