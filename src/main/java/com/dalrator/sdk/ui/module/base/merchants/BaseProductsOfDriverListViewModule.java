/*
 * Shows drivers' goods in a list and opens the passengers' pay screen for a tapped row's product.
 * The constructor builds the list and its tap handler, setAndStart puts the list on screen,
 * setListAdapter ties the adapter to the shared goods list, and getGoodsOfDriver fills that list
 * from the server's first page. setListAdapter has to come before an answer arrives, since the
 * answer handler tells the adapter to redraw.
 */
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
 * The ride goods drivers posted, newest first, in a list whose rows open the
 * passengers' pay screen for their product. A subclass gives the row adapter and starts the load.
 */
public class BaseProductsOfDriverListViewModule extends SpotliveModule {

    /**
     * Shared by the adapter and the tap handler; it is cleared and refilled in place, so the
     * adapter bound once keeps showing the current goods.
     */
    private final List goods = new ArrayList();
    private BaseProductsOfDriverListViewAdapter adapter;

    public BaseProductsOfDriverListViewModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes goods directly, and the chosen product reaches the
                // pay module through its static currentProduct before the next screen is opened.
                SanjinxingPayProductOfPassengersModule.currentProduct = ((WuliushijieSijiGoods) goods.get(position)).productInfo;
                MousekeTools.displayNextUi(null, null, UiModuleIds.SANJINXING_PAY_PASSENGERS_MODULE, "", null,
                        SpotLiveEngine.userInfo, context);
            }
        });
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        // The list joins the layout only when the module starts.
        currentLayout.addView(listView, params);
    }

    /** The adapter that draws the rows; it shows this module's list of goods. */
    public void setListAdapter(BaseProductsOfDriverListViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setRows(goods);
        listView.setAdapter(adapter);
    }

    /** Loads the goods (the first page) in place of those shown; the second argument is unused. */
    public void getGoodsOfDriver(boolean hideDialog, Object refreshView) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_Goods_Of_Driver_URL + "?page=1", null);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Clearing first makes each answer replace the rows rather than add to them; an
                // answer with no goods leaves the list empty.
                goods.clear();
                goods.addAll(WuliushijieSijiGoods.getWuliushijieSijiGoodsList(result));
                adapter.notifyDataSetChanged();
                // Only an empty result shows the no-data note.
                if (goods.isEmpty()) {
                    setNodataDesc("暂无数据");
                    showNodataLayout();
                }
            }

            @Override
            public void onFailed(String result) {
                // A failed load keeps the goods already shown.
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
        task.executeFirst(taskTag);
    }
}
