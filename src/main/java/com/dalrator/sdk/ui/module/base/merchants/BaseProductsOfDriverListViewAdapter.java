package com.dalrator.sdk.ui.module.base.merchants;

/**
 * Rows of goods posted by drivers (WuliushijieSijiGoods); a subclass draws them in getView.
 */
public abstract class BaseProductsOfDriverListViewAdapter extends BaseListAdapter {
}
