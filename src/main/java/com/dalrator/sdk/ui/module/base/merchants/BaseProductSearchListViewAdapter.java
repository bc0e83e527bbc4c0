package com.dalrator.sdk.ui.module.base.merchants;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ride products found (MerchantsProduct); a subclass draws them in getView.
 */
public abstract class BaseProductSearchListViewAdapter extends BaseAdapter {

    private List products = new ArrayList();

    /** Shows the given list itself, not a copy. */
    void setProducts(List products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
