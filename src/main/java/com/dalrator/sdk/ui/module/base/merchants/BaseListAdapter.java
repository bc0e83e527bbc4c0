package com.dalrator.sdk.ui.module.base.merchants;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a list, one row an item; a subclass draws them in getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private List rows = new ArrayList();

    /** Shows the given list itself, not a copy. */
    protected void setRows(List rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
