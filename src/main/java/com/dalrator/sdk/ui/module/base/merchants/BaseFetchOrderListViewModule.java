package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders from the server, page by page in a pull-to-refresh list: the
 * first load and each load-more ask for the next page and add it, a pull-down loads page 1 anew.
 * A subclass gives the row adapter (setFetchOrderListAdapter) and starts the first load.
 */
public class BaseFetchOrderListViewModule extends SpotliveModule {

    /** The orders are the logged-in user's, so the list waits for a login. */
    protected boolean mustLogin = true;

    private final List orders = new ArrayList();
    private BaseFetchOrderListViewAdapter adapter;
    private int nextPage = 1;

    public BaseFetchOrderListViewModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        listView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                getOrders(true, listView);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreLinstener() {
            @Override
            public void onLoadMore() {
                getOrders(true, null);
            }
        });
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        currentLayout.addView(listView, params);
    }

    /** The adapter that draws the rows; it shows this module's list of orders. */
    public void setFetchOrderListAdapter(BaseFetchOrderListViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setOrders(orders);
        listView.setAdapter(adapter);
    }

    /** The list waited for this login: it loads now. */
    @Override
    public void loginSuccess() {
        super.loginSuccess();
        getOrders(false, null);
    }

    /**
     * Loads the next page of orders and adds it (the first page at first), or, when refreshView is
     * the list finishing a pull-down, page 1 in place of the rows shown. A page comes back empty
     * past the last one; the next load-more then asks for the same page again.
     */
    public void getOrders(boolean hideDialog, final Object refreshView) {
        final int page = refreshView == null ? nextPage : 1;
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_Order_List_URL + "?page=" + page, null);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                List pageOrders = new ArrayList();
                try {
                    JSONArray options = new JSONObject(result).getJSONArray("options");
                    for (int i = 0; i < options.length(); i++) {
                        OrderResponseItem order = OrderResponseItem.getOrderResponseItem(options.getString(i));
                        if (order != null) {
                            pageOrders.add(order);
                        }
                    }
                } catch (JSONException e) {
                    // an answer that is no list adds the orders read before the error
                }
                if (refreshView != null) {
                    orders.clear();
                    nextPage = 1;
                }
                if (!pageOrders.isEmpty()) {
                    orders.addAll(pageOrders);
                    nextPage = page + 1;
                }
                showOrders(refreshView);
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
                showOrders(refreshView);
            }
        });
        task.executeFirst(taskTag);
    }

    /** Redraws the rows, or says there are none, and closes the list's refresh header or load-more footer. */
    private void showOrders(Object refreshView) {
        adapter.notifyDataSetChanged();
        if (orders.isEmpty()) {
            showNodataLayout();
            setNodataDesc("暂无订单");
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
