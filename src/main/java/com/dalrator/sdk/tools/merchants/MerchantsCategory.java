package com.dalrator.sdk.tools.merchants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product category of a booth with its products and cloud products. The tag "CLOUD" marks a
 * cloud category.
 */
public class MerchantsCategory {

    String id;
    String name;
    String tag;
    List products;
    List cloudProducts;

    /**
     * Parses a "categories" array text. A text that is not an array gives the categories read
     * before the error.
     */
    public static List getMerchantsCategoriesFromJsonArray(String json) {
        List list = new ArrayList();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                list.add(getMerchantsCategory(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Missing product lists are read as empty. */
    public static MerchantsCategory getMerchantsCategory(JSONObject jo) {
        MerchantsCategory mc = new MerchantsCategory();
        mc.id = jo.optString("id");
        mc.name = jo.optString("name");
        mc.tag = jo.optString("tag");
        mc.products = MerchantsProduct.getMerchantsProductsFromJsonArray(jo.optString("products"));
        mc.cloudProducts = MerchantsProduct.getMerchantsProductsFromJsonArray(jo.optString("cloudProducts"));
        return mc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public List getProducts() {
        return products;
    }

    public List getCloudProducts() {
        return cloudProducts;
    }
}
