package com.dalrator.sdk.helpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user profile.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /** The user of a server answer (PROTOCOL.md 2.10). */
    public static UserInfo fromJson(String json) throws JSONException {
        UserInfo user = new UserInfo();
        user.setShowName(new JSONObject(json).getString("showName"));
        return user;
    }
}
