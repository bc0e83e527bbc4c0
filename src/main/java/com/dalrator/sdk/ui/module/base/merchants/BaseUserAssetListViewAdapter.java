package com.dalrator.sdk.ui.module.base.merchants;

/**
 * Rows of the user's posted goods (MerchantsProduct); a subclass draws them in getView.
 */
public abstract class BaseUserAssetListViewAdapter extends BaseListAdapter {
}
