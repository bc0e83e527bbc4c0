package com.dalrator.sdk.tools;

import com.dalrator.sdk.handler.ServerDataFromQrcode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads server answers into their beans.
 */
public class JsonParser {

    /** The download data of an app-info document; empty texts for what it lacks or cannot be read. */
    public static ServerDataFromQrcode getDataFromQrcode(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new ServerDataFromQrcode(o.optString("secretKey"), o.optString("store_url"));
        } catch (JSONException e) {
            return new ServerDataFromQrcode("", "");
        }
    }
}
