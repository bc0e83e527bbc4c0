package com.dalrator.sdk.settings;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIds;

/**
 * The SDK's settings: server URLs, home page and display settings.
 */
public class DalratorConfSetting {

    /** Item id whose children are the home page's tabs. */
    public static long HomePageId = 1L;

    /** 0: the map service is on; the About text then ends with a period. */
    public static int map_state = 0;

    /** Id that stands for "no item". */
    public static long defaultId = -1L;

    /** Text size of window titles, in sp. */
    public static int window_title_txtsize = 18;

    public static String serverUrl;
    public static String CR_rongyun_token;

    /**
     * Builds the server URLs from one base: the system property dalrator.server when set,
     * else the string resource server_url.
     */
    public static void init(Context context) {
        String base = System.getProperty("dalrator.server");
        if (base == null || base.length() == 0) {
            base = context.getString(ResourceIds.getId("R.string.server_url"));
        }
        serverUrl = base;
        CR_rongyun_token = base + "/ayrest/user/rongyunToken";
    }
}
