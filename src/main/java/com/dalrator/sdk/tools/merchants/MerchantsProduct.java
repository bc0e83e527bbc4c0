package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.helpers.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

/**
 * A product as the server lists it. Its flat "price", "quantity" and "quantityUnit" become the
 * default price and the default inventory.
 */
public class MerchantsProduct {

    long id;
    String name;
    String description;
    String brand;
    String newFrom;
    String cloudCategoryName;
    List productImgs;
    /** Attribute values by set name, then code: {"LZkeyWordsSet":{"A11":"苹果"}}. */
    JSONObject attributes;
    /** Who posted the product; null when the answer names no one. */
    UserInfo cloudAuthor;
    MerchantsPricing pricing = new MerchantsPricing();
    MerchantsInventory inventory = new MerchantsInventory();
    /** The places of a freight product, in order: where the goods are loaded, then unloaded. */
    List<SuyunSingleAddressInfo> addresses;

    /** The product's prices; the default one is the price shown and ordered. */
    public static class MerchantsPricing {
        MerchantsPrice defaultPrice = new MerchantsPrice();

        public MerchantsPrice getDefaultPrice() {
            return defaultPrice;
        }
    }

    public static class MerchantsPrice {
        public double price;
    }

    /** The product's stock; the default entry is the quantity on offer. */
    public static class MerchantsInventory {
        MerchantsInventoryItem defaultInventory = new MerchantsInventoryItem();

        public MerchantsInventoryItem getDefaultInventory() {
            return defaultInventory;
        }
    }

    public static class MerchantsInventoryItem {
        public int quantity;
        public String quantityUnit;
    }

    static MerchantsProduct getMerchantsProduct(JSONObject jo) {
        MerchantsProduct p = new MerchantsProduct();
        p.id = jo.optLong("id");
        p.name = jo.optString("name");
        p.description = jo.optString("description");
        p.brand = jo.optString("brand");
        p.newFrom = jo.optString("newFrom");
        p.cloudCategoryName = jo.optString("cloudCategoryName");
        p.productImgs = MerchantsImage.getMerchantsImages(jo.optString("images"));
        p.attributes = jo.optJSONObject("attributes");
        try {
            p.cloudAuthor = jo.has("cloudAuthor") ? UserInfo.fromJson(jo.getString("cloudAuthor")) : null;
        } catch (JSONException e) {
            p.cloudAuthor = null;
        }
        p.pricing.defaultPrice.price = jo.optDouble("price", 0);
        p.inventory.defaultInventory.quantity = jo.optInt("quantity");
        p.inventory.defaultInventory.quantityUnit = jo.optString("quantityUnit");
        p.addresses = SuyunSingleAddressInfo.getAddresses(jo.optJSONArray("addresses"));
        return p;
    }

    /**
     * Parses a list text (see MerStringOperator); never null. A fragment that is not a JSON object
     * is skipped.
     */
    public static List getMerchantsProductsFromStr(String s) {
        List list = new ArrayList();
        if (s == null || "".equals(s)) {
            return list;
        }
        MerStringOperator mso = new MerStringOperator(s);
        while (mso.hasNext()) {
            try {
                list.add(getMerchantsProduct(new JSONObject(mso.getStringBetweenTag())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Parses a JSON array text of products; null or "" gives an empty list. A text that is not an
     * array gives the products read before the error.
     */
    public static List getMerchantsProductsFromJsonArray(String s) {
        List list = new ArrayList();
        if (s == null || "".equals(s)) {
            return list;
        }
        try {
            JSONArray arr = new JSONArray(s);
            for (int i = 0; i < arr.length(); i++) {
                list.add(getMerchantsProduct(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand() {
        return brand;
    }

    public String getNewFrom() {
        return newFrom;
    }

    public String getCloudCategoryName() {
        return cloudCategoryName;
    }

    public List getProductImgs() {
        return productImgs;
    }

    public MerchantsImage getFirstImg() {
        return productImgs.isEmpty() ? null : (MerchantsImage) productImgs.get(0);
    }

    /** The image whose thumbnail stands for the product: its first one, or null. */
    public MerchantsImage getProductImg() {
        return getFirstImg();
    }

    /** The value of an attribute: the code's value in the named set, or "" when there is none. */
    public String getAttribute(String setName, String code) {
        JSONObject set = attributes == null ? null : attributes.optJSONObject(setName);
        return set == null ? "" : set.optString(code);
    }

    public UserInfo getCloudAuthor() {
        return cloudAuthor;
    }

    public MerchantsPricing getPricing() {
        return pricing;
    }

    public MerchantsInventory getInventory() {
        return inventory;
    }

    public List<SuyunSingleAddressInfo> getAddresses() {
        return addresses;
    }
}
