package com.dalrator.sdk.ui.fragment;

/**
 * A screen that waits for DalratorLoginAdapter.saveUserInfo; nothing calls a member.
 */
public interface GetUserInfoInterface {
}
