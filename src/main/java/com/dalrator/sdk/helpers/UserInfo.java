package com.dalrator.sdk.helpers;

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
}
