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
 * The ride product search as a pull-to-refresh list (refreshLayout), page by page like the order
 * lists, over a top area (topLayout, hidden at first) that a subclass may fill, such as with a map.
 * A subclass gives the row adapter and starts the first load.
 */
public class BaseProductSearchListViewModule extends BaseProductSearchModule {

    protected ViewGroup topLayout;
    protected View refreshLayout;

    private final List products = new ArrayList();
    private BaseProductSearchListViewAdapter adapter;
    private int nextPage = 1;

    public BaseProductSearchListViewModule(Context context) {
        super(context);
        topLayout = new FrameLayout(context);
        topLayout.setVisibility(GONE);
        listView = new RefreshListView(context);
        refreshLayout = listView;
        listView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                getProducts(true, listView);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreLinstener() {
            @Override
            public void onLoadMore() {
                getProducts(true, null);
            }
        });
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
        adapter.setProducts(products);
        listView.setAdapter(adapter);
    }

    /**
     * Loads the next page of products and adds it to the list (the first page at first), or, when
     * refreshView is the list finishing a pull-down, page 1 in place of the rows shown.
     */
    public void getProducts(boolean hideDialog, final Object refreshView) {
        final int page = refreshView == null ? nextPage : 1;
        requestPage(page, hideDialog, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                List pageProducts = products(result);
                if (refreshView != null) {
                    products.clear();
                    nextPage = 1;
                }
                if (!pageProducts.isEmpty()) {
                    products.addAll(pageProducts);
                    nextPage = page + 1;
                }
                showProducts(refreshView);
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
                showProducts(refreshView);
            }
        });
    }

    /** Redraws the rows, or says there are none, and closes the list's refresh header or load-more footer. */
    private void showProducts(Object refreshView) {
        adapter.notifyDataSetChanged();
        if (products.isEmpty()) {
            showNodataLayout();
            setNodataDesc("暂无数据");
        } else {
            hideNodataLayout();
        }
        if (refreshView != null) {
            listView.onRefreshComplete();
        } else {
            listView.hideFooterView();
        }
    }
}
