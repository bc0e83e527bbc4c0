package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ride product search as a list (refreshLayout) under a top area (topLayout, hidden at first)
 * that a subclass may fill, such as with a map. A subclass gives the row adapter and starts the load.
 */
public class BaseProductSearchListViewModule extends BaseProductSearchModule {

    protected ViewGroup topLayout;
    protected View refreshLayout;

    private final List products = new ArrayList();
    private BaseProductSearchListViewAdapter adapter;

    public BaseProductSearchListViewModule(Context context) {
        super(context);
        topLayout = new FrameLayout(context);
        topLayout.setVisibility(GONE);
        listView = new RefreshListView(context);
        refreshLayout = listView;
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        currentLayout.addView(topLayout, params);
        currentLayout.addView(refreshLayout, params);
    }

    /** The adapter that draws the rows; it shows this module's list of products. */
    public void setProductSearchListAdapter(BaseProductSearchListViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setRows(products);
        listView.setAdapter(adapter);
    }

    /** Loads the products (the first page) in place of those listed; the second argument is unused. */
    public void getProducts(boolean hideDialog, Object refreshView) {
        requestPage(1, hideDialog, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                products.clear();
                products.addAll(products(result));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
    }
}
