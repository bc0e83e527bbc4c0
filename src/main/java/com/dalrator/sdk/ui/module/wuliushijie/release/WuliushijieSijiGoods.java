package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods open for bids as a driver sees them: the product and the driver's own
 * bid on it, null while the driver has not bid.
 */
public class WuliushijieSijiGoods {

    public MerchantsProduct productInfo;
    /** The bid as the server sent it: price, message, createdAt, expiresAt. */
    public JSONObject goodsBid;

    /**
     * The entries of an answer {"options":[{"productInfo":..,"goodsBid":..}]}, leaving out those
     * without a product; an answer that is no such list gives the entries read before the error.
     */
    public static List<WuliushijieSijiGoods> getWuliushijieSijiGoodsList(String json) {
        List<WuliushijieSijiGoods> list = new ArrayList<WuliushijieSijiGoods>();
        try {
            JSONArray options = new JSONObject(json).getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                JSONObject entry = options.getJSONObject(i);
                JSONObject product = entry.optJSONObject("productInfo");
                if (product != null) {
                    WuliushijieSijiGoods goods = new WuliushijieSijiGoods();
                    goods.productInfo = (MerchantsProduct) MerchantsProduct
                            .getMerchantsProductsFromJsonArray(new JSONArray().put(product).toString()).get(0);
                    goods.goodsBid = entry.optJSONObject("goodsBid");
                    list.add(goods);
                }
            }
        } catch (JSONException e) {
            // the entries read so far
        }
        return list;
    }
}
