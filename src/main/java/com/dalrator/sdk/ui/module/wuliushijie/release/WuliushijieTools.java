package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the freight app (Wuliushijie): which of its builds runs, the shipper's (huozhu) or a
 * driver's (siji); a product's attribute values and a new product's SKU.
 */
public class WuliushijieTools {

    /** The value of key in the options JSON text of an order, or "" when it has none. */
    public static String getOptionsValue(String options, String key) {
        try {
            return new JSONObject(options).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** The product's value of the code in the named attribute set, or "" when it has none. */
    public static String getResultOfAttr(MerchantsProduct product, String attrSetName, String attrCode) {
        return product.getAttribute(attrSetName, attrCode);
    }

    /** A new SKU for a product being released: "SKU-" and the time of the release in milliseconds. */
    public static String getSku() {
        return "SKU-" + System.currentTimeMillis();
    }

    public static boolean isHuozhuOnWuliushijie() {
        return CurrentApp.currentAppIsWuliushijie();
    }

    /** The drivers' build is the Sanjinxing driver app, which lists the freight app's goods for drivers. */
    public static boolean isSijiOnWuliushijie() {
        return CurrentApp.currentAppIsSanjinxing_Driver();
    }
}
