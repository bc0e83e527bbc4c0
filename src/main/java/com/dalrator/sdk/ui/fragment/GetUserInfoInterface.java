package com.dalrator.sdk.ui.fragment;

/**
 * A screen that waits for DalratorLoginAdapter.saveUserInfo; the first commit calls no member.
 */
public interface GetUserInfoInterface {
}
