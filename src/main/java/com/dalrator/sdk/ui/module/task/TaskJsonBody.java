package com.dalrator.sdk.ui.module.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON bodies of the queries at DalratorConfSetting.serverUrl_isupdate:
 * {"op":<operation>,"params":<filter>,"page":<1-based page>}, and "pageSize" where one is given.
 */
public class TaskJsonBody {

    /** Booths of a place and a keyword, keyWords "place;keyword" or "keyword". */
    public static JSONObject json_GetBoothWithAddress(String keyWords, int page, Long pageSize) {
        JSONObject body = body("getBoothsWithAddress", keyWords, page);
        try {
            body.put("pageSize", pageSize);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    /** A booth's categories and its first category's products, "boothIds=[7]&categoryIds=[3]". */
    public static JSONObject json_GetCateNamesWithBoothIdAndCateId(String requestParam, int page) {
        return body("getCateNamesWithBoothIdAndCateId", requestParam, page);
    }

    /** The products of categories, "categoryIds=[3]". */
    public static JSONObject json_GetProductWithCategoryIds(String requestParam, int page) {
        return body("getProductsWithCategoryIds", requestParam, page);
    }

    private static JSONObject body(String op, String params, int page) {
        try {
            return new JSONObject().put("op", op).put("params", params).put("page", page);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
