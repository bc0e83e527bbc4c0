package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.engine.SpotLiveEngine;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-download request (op downloadApp) sent to an app-info address, as form fields: the
 * asking app's key and whether the download address is wanted.
 */
public class Req_Download_app {

    private final boolean withStoreUrl;

    public Req_Download_app(boolean withStoreUrl) {
        this.withStoreUrl = withStoreUrl;
    }

    /** Puts the request's fields into the POST's body; id, when given, names the app asked about. */
    public void processHttpParams(HttpPost request, Long id) {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("op", "downloadApp"));
        fields.add(new BasicNameValuePair("secretKey", SpotLiveEngine.SecretKey));
        fields.add(new BasicNameValuePair("storeUrl", String.valueOf(withStoreUrl)));
        if (id != null) {
            fields.add(new BasicNameValuePair("id", String.valueOf(id)));
        }
        request.setEntity(new UrlEncodedFormEntity(fields, StandardCharsets.UTF_8));
    }
}
