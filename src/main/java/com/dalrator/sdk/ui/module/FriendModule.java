package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * The friends (messaging) module; it keeps the user's messaging token.
 */
public class FriendModule extends SpotliveModule {

    public static String rongyuncloudToken;

    public FriendModule(Context context) {
        super(context);
    }
}
