package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * The user's info module. Its flag isLogining tells that a module's start waits for a login
 * (DalratorLoginAdapter.login then calls that module's loginSuccess).
 */
public class UserInfoModule extends SpotliveModule {

    public static boolean isLogining;

    public UserInfoModule(Context context) {
        super(context);
    }
}
