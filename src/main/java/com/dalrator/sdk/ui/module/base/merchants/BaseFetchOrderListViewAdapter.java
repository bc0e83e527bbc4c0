package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of orders (OrderResponseItem); a subclass draws them in getView.
 */
public abstract class BaseFetchOrderListViewAdapter extends BaseAdapter {

    protected Context mContext;
    private List orders = new ArrayList();

    public BaseFetchOrderListViewAdapter(Context context) {
        mContext = context;
    }

    /** Shows the given list itself, not a copy; null shows no rows. */
    public void setOrders(List orders) {
        this.orders = orders;
    }

    public void set(int position, Object order) {
        orders.set(position, order);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
