package com.dalrator.sdk.tools.merchants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One address of a booth: where it is and until when it is open.
 */
public class MerchantsAddress {

    public String province;
    /** Closing time, epoch seconds as a digit string. */
    public String closingDate;
    double latitude;
    double longitude;

    /**
     * Parses the "addresses" array text. A text that is not an array gives the addresses read
     * before the error.
     */
    public static List getMerchantsAddress(String json) {
        List list = new ArrayList();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                MerchantsAddress ma = new MerchantsAddress();
                ma.province = jo.optString("province");
                ma.closingDate = jo.optString("closingDate");
                ma.latitude = jo.optDouble("latitude", 0);
                ma.longitude = jo.optDouble("longitude", 0);
                list.add(ma);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
