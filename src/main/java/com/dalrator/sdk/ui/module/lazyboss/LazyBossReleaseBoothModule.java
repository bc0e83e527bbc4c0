package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.Merchants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The booth owner's booth, cached: the last answer of CR_get_All_Booths (a JSON array whose first
 * element holds the booth under "object") is kept in the preferences.
 */
public class LazyBossReleaseBoothModule {

    private static final String BOOTH_INFO = "lazyboss_booth_info_all";

    public static void saveBoothInfo(Context context, String boothInfoJson) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitString(BOOTH_INFO, boothInfoJson);
    }

    /** The cached booth, or null when none is cached or the cache holds no booth. */
    public static Merchants getBoothInfo(Context context) {
        PreferenceUtil.init(context);
        try {
            JSONArray booths = new JSONArray(PreferenceUtil.getString(BOOTH_INFO, ""));
            JSONObject first = booths.optJSONObject(0);
            if (first != null && first.has("object")) {
                return Merchants.getMerchants(new JSONObject(first.getString("object")));
            }
        } catch (JSONException e) {
            // nothing cached yet, or not a booth list
        }
        return null;
    }
}
