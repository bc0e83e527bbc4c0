package com.dalrator.sdk.engine.broker.requestprocessor;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The item sync request (op readSyncStatus): the children of one type under a parent that changed
 * after changeDate ("0": all of them), as form fields.
 */
public class Req_Read_SyncStatus {

    private final String type;
    private final String changeDate;
    private final long since;
    private final int page;
    private final boolean recursive;
    private final String ayNative;

    /** parentId is given again to processHttpParams, which sends that one. */
    public Req_Read_SyncStatus(String type, String parentId, String changeDate, long since, int page,
                               boolean recursive, String ayNative) {
        this.type = type;
        this.changeDate = changeDate;
        this.since = since;
        this.page = page;
        this.recursive = recursive;
        this.ayNative = ayNative;
    }

    /** Puts the request's fields into the POST's body. */
    public void processHttpParams(HttpPost request, Long parentId) {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("op", "readSyncStatus"));
        fields.add(new BasicNameValuePair("type", type));
        fields.add(new BasicNameValuePair("parentId", String.valueOf(parentId)));
        fields.add(new BasicNameValuePair("changeDate", changeDate));
        fields.add(new BasicNameValuePair("lastId", String.valueOf(since)));
        fields.add(new BasicNameValuePair("page", String.valueOf(page)));
        fields.add(new BasicNameValuePair("recursive", String.valueOf(recursive)));
        fields.add(new BasicNameValuePair("native", ayNative));
        request.setEntity(new UrlEncodedFormEntity(fields, StandardCharsets.UTF_8));
    }
}
