package com.dalrator.sdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login state, kept in preferences: the session token that every task sends (header
 * X-Ay-Token) and the user's info. A module that offers the login waits in ayModuleUpdateInterface
 * and hears when it went through.
 */
public class DalratorLoginAdapter {

    public static final String TOKEN_HEADER = "X-Ay-Token";

    /** The transaction that needLogin found waiting for a login. */
    public static AyTransaction transaction;
    /** The module whose login offer opened the login screen. */
    public static SpotliveModule ayModuleUpdateInterface;

    private static final String PREFS = "dalrator_login";
    private static final String TOKEN = "token";
    private static final String USER = "user";
    /** Set when the stored user info is out of date (tagEditUserInfo). */
    private static final String USER_EDITED = "user_edited";

    private static SharedPreferences prefs() {
        return CrashApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True when the transaction must wait for a login that has not happened yet. */
    public static boolean needLogin(AyTransaction transaction, Object unusedNull, boolean mustLogin) {
        if (!mustLogin || hasLogin()) {
            return false;
        }
        DalratorLoginAdapter.transaction = transaction;
        return true;
    }

    public static boolean hasLogin() {
        DalratorConfSetting.hasLogin = getToken() != null;
        return DalratorConfSetting.hasLogin;
    }

    public static String getToken() {
        return prefs().getString(TOKEN, null);
    }

    /**
     * Keeps the session of a login answer, {"token":..,"user":{..}}, and tells the waiting module:
     * loginSuccess when its start waited for the login (UserInfoModule.isLogining), else it only
     * drops its login offer.
     */
    public static void login(String answer) throws JSONException {
        JSONObject o = new JSONObject(answer);
        String token = o.getString(TOKEN);
        storeUser(o.getJSONObject(USER).toString());
        prefs().edit().putString(TOKEN, token).apply();
        DalratorConfSetting.hasLogin = true;
        SpotliveModule module = ayModuleUpdateInterface;
        if (module == null) {
            return;
        }
        if (UserInfoModule.isLogining) {
            UserInfoModule.isLogining = false;
            transaction = null;
            module.loginSuccess();
        } else {
            module.hideLoginUi();
        }
    }

    public static void tagEditUserInfo() {
        prefs().edit().putBoolean(USER_EDITED, true).apply();
    }

    /**
     * Fetches the logged-in user's info and stores it, when the stored one is missing or out of
     * date. Its callers pass no usable callback.
     */
    public static void saveUserInfo(Context context, GetUserInfoInterface callback) {
        SharedPreferences prefs = prefs();
        if (getToken() == null || (prefs.contains(USER) && !prefs.getBoolean(USER_EDITED, false))) {
            return;
        }
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_User_Info_URL, null);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    storeUser(result);
                } catch (JSONException e) {
                    AyLog.d("DalratorLoginAdapter", "bad user info: " + result);
                }
            }

            @Override
            public void onFailed(String result) {
                // the stored info stays marked out of date, so the next call fetches it again
                AyLog.d("DalratorLoginAdapter", "user info not fetched: " + result);
            }
        });
        task.execute();
    }

    /** The logged-in user as stored on the device; a user without a name when none is stored. */
    public static UserInfo getUserInfoFromLocal() {
        String json = prefs().getString(USER, null);
        try {
            return json == null ? new UserInfo() : UserInfo.fromJson(json);
        } catch (JSONException e) {
            return new UserInfo();
        }
    }

    private static void storeUser(String json) throws JSONException {
        SpotLiveEngine.userInfo = UserInfo.fromJson(json);
        prefs().edit().putString(USER, json).putBoolean(USER_EDITED, false).apply();
    }
}
