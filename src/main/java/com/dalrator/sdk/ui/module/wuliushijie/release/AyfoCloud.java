/*
 * Turns the server's attribute-set array into an AyfoCloud, in the array's order: one
 * AyfoAttribute per set object, each holding one AyfoAttr per pool object.
 */
package com.dalrator.sdk.ui.module.wuliushijie.release;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's cloud configuration: the attribute sets its products carry (SpotLiveEngine.ayfoCloud).
 */
public class AyfoCloud {

    public List<AyfoAttribute> attributeSet = new ArrayList<AyfoAttribute>();

    /**
     * Reads an "attributeSet" array, [{"setid":1,"name":"..","pool":[{"id":11,"code":"A10"}]}];
     * null gives no sets.
     */
    public static AyfoCloud getAyfoCloud(JSONArray sets) {
        AyfoCloud cloud = new AyfoCloud();
        // The null check in the loop condition lets a null array give an empty cloud; entries that
        // are not objects are skipped.
        for (int i = 0; sets != null && i < sets.length(); i++) {
            JSONObject set = sets.optJSONObject(i);
            if (set == null) {
                continue;
            }
            AyfoAttribute attribute = new AyfoAttribute();
            // A missing setid or id reads as 0 and a missing name or code as "", so every set and
            // attribute object is kept.
            attribute.setid = set.optLong("setid");
            attribute.name = set.optString("name");
            JSONArray pool = set.optJSONArray("pool");
            // A set without a pool array is still added, with an empty pool.
            for (int j = 0; pool != null && j < pool.length(); j++) {
                JSONObject o = pool.optJSONObject(j);
                if (o != null) {
                    AyfoAttr attr = new AyfoAttr();
                    attr.id = o.optLong("id");
                    attr.code = o.optString("code");
                    attribute.pool.add(attr);
                }
            }
            cloud.attributeSet.add(attribute);
        }
        return cloud;
    }
}
