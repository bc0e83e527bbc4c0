package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Helpers of the freight app (Wuliushijie): which of its builds runs, the shipper's (huozhu) or a
 * driver's (siji); a product's attribute values and addresses, an order's options.
 */
public class WuliushijieTools {

    /** The product's value of the code in the named attribute set, or "" when it has none. */
    public static String getResultOfAttr(MerchantsProduct product, String attrSetName, String attrCode) {
        return product.getAttribute(attrSetName, attrCode);
    }

    /** A new SKU for a product being released: "SKU-" and the time of the release in milliseconds. */
    public static String getSku() {
        return "SKU-" + System.currentTimeMillis();
    }

    /** The product's addresses (SuyunSingleAddressInfo), for an AddressAdapter. */
    public static List getAddressListFromProduct(MerchantsProduct product) {
        return product.getAddresses();
    }

    /** The value of key in an order's options (JSON text), or "" when it has none. */
    public static String getOptionsValue(String options, String key) {
        try {
            return new JSONObject(options).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** The shippers' build of the freight app. */
    public static boolean isHuozhuOnWuliushijie() {
        return CurrentApp.KEY_WULIUSHIJIE.equals(SpotLiveEngine.SecretKey);
    }

    /** The drivers' build of the freight app. */
    public static boolean isSijiOnWuliushijie() {
        return CurrentApp.KEY_WULIUSHIJIE_SIJI.equals(SpotLiveEngine.SecretKey);
    }
}
