package com.dalrator.sdk.handler;

/**
 * An app's download data as its app-info document gives it: the app's key and where its package
 * is downloaded.
 */
public class ServerDataFromQrcode {

    private final String secretKey;
    private final String store_url;

    public ServerDataFromQrcode(String secretKey, String store_url) {
        this.secretKey = secretKey;
        this.store_url = store_url;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getStore_url() {
        return store_url;
    }
}
