package com.dalrator.sdk.ui.module.base.merchants;

/**
 * Rows of ride products found (MerchantsProduct); a subclass draws them in getView.
 */
public abstract class BaseProductSearchListViewAdapter extends BaseListAdapter {
}
