/*
 * Builds the JSON of an order from two raw lists. toJson casts each goods entry to Goods and each
 * address entry to SuyunSingleAddressInfo, so a wrong element type fails with ClassCastException
 * when the JSON is built, not when the item is created. setOptions can be called any time before
 * toJson.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.pay.Goods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An order to submit: its goods, the addresses it goes to and its options, sent
 * as {"products":[{"productId","quantity"}],"addresses":[{"lastname"}],"options":{..}}. The server
 * prices the goods itself.
 */
public class OrderSubmitItem {

    private final List goodsList;
    private final List addressList;
    private JSONObject options;

    /** goodsList: Goods; addressList: SuyunSingleAddressInfo. */
    public OrderSubmitItem(List goodsList, List addressList) {
        this.goodsList = goodsList;
        this.addressList = addressList;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public JSONObject toJson() {
        JSONObject order = new JSONObject();
        try {
            JSONArray products = new JSONArray();
            for (Object o : goodsList) {
                Goods goods = (Goods) o;
                products.put(new JSONObject().put("productId", goods.product.getId())
                        .put("quantity", goods.getGoodsNum()));
            }
            JSONArray addresses = new JSONArray();
            for (Object o : addressList) {
                // Only lastname goes out for each address; phone and street are left out.
                addresses.put(new JSONObject().put("lastname", ((SuyunSingleAddressInfo) o).lastname));
            }
            order.put("products", products).put("addresses", addresses)
                    .put("options", options == null ? new JSONObject() : options);
        } catch (JSONException e) {
            // JSONException is a checked exception; it is rethrown unchecked so callers of toJson
            // need no try block.
            throw new IllegalStateException(e);
        }
        return order;
    }
}
