package com.dalrator.sdk.ui.module.base.merchants;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of goods posted by drivers (WuliushijieSijiGoods); a subclass draws them in getView.
 */
public abstract class BaseProductsOfDriverListViewAdapter extends BaseAdapter {

    private List goods = new ArrayList();

    /** Shows the given list itself, not a copy. */
    void setGoods(List goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
