package com.dalrator.sdk.helpers;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user profile.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The user's id on the server; 0 when the answer gave none. */
    private long id;
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /** The user of a server answer. */
    public static UserInfo fromJson(String json) throws JSONException {
        UserInfo user = new UserInfo();
        JSONObject o = new JSONObject(json);
        user.id = o.optLong("id");
        user.setShowName(o.getString("showName"));
        return user;
    }

    /** Shows the user's avatar in the view, the fallback image until it comes; no user shows the fallback. */
    public static void showPersonImg(UserInfo userInfo, SpotliveImageView imageView) {
        if (userInfo == null) {
            imageView.setImageResource(DalratorConfSetting.defaultFallbackResource);
            return;
        }
        PostImageState pis = MousekeTools.getImagePis(userInfo.id + "", "0",
                DalratorConfSetting.ListViewIconSize + "", "avatar", "0_0");
        imageView.setImageUrl(userInfo.id + "", MousekeTools.makeImageUrl(null, null, pis), pis, null,
                DalratorConfSetting.defaultFallbackResource);
    }
}
