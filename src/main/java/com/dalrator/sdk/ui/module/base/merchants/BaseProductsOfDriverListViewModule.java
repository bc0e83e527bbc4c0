package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingPayProductOfPassengersModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieSijiGoods;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ride goods drivers posted (PROTOCOL.md I34), page by page in a pull-to-refresh list: the
 * first load and each load-more add the next page, a pull-down loads page 1 anew. A row opens the
 * passengers' pay screen for its product. A subclass gives the row adapter and starts the first load.
 */
public class BaseProductsOfDriverListViewModule extends SpotliveModule {

    private final List goods = new ArrayList();
    private BaseProductsOfDriverListViewAdapter adapter;
    private int nextPage = 1;

    public BaseProductsOfDriverListViewModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        listView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                getGoodsOfDriver(true, listView);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreLinstener() {
            @Override
            public void onLoadMore() {
                getGoodsOfDriver(true, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                if (row instanceof WuliushijieSijiGoods) {
                    SanjinxingPayProductOfPassengersModule.currentProduct = ((WuliushijieSijiGoods) row).productInfo;
                    MousekeTools.displayNextUi(null, null, UiModuleIds.SANJINXING_PAY_PASSENGERS_MODULE, "",
                            null, SpotLiveEngine.userInfo, context);
                }
            }
        });
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        currentLayout.addView(listView, params);
    }

    /** The adapter that draws the rows; it shows this module's list of goods. */
    public void setListAdapter(BaseProductsOfDriverListViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setGoods(goods);
        listView.setAdapter(adapter);
    }

    /**
     * Loads the next page of goods and adds it (the first page at first), or, when refreshView is
     * the list finishing a pull-down, page 1 in place of the rows shown.
     */
    public void getGoodsOfDriver(boolean hideDialog, final Object refreshView) {
        final int page = refreshView == null ? nextPage : 1;
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_Goods_Of_Driver_URL + "?page=" + page, null);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                List pageGoods = WuliushijieSijiGoods.getWuliushijieSijiGoodsList(result);
                if (refreshView != null) {
                    goods.clear();
                    nextPage = 1;
                }
                if (!pageGoods.isEmpty()) {
                    goods.addAll(pageGoods);
                    nextPage = page + 1;
                }
                showGoods(refreshView);
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
                showGoods(refreshView);
            }
        });
        task.executeFirst(taskTag);
    }

    /** Redraws the rows, or says there are none, and closes the list's refresh header or load-more footer. */
    private void showGoods(Object refreshView) {
        adapter.notifyDataSetChanged();
        if (goods.isEmpty()) {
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
