package com.dalrator.sdk.tools.merchants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image record of a booth or product, as the server lists it.
 */
public class MerchantsImage {

    public String id;

    /**
     * Parses an "images" array text. A text that is not an array gives the images read before the
     * error.
     */
    public static List getMerchantsImages(String json) {
        List list = new ArrayList();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                MerchantsImage image = new MerchantsImage();
                image.id = jo.optString("id");
                list.add(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
