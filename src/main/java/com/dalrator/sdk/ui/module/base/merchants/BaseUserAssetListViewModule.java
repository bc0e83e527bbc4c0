package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.RefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods the logged-in user posted, newest first, in a list. A subclass gives
 * the row adapter (setUserAssetListAdapter) and says when to load them (getUserAssets).
 */
public class BaseUserAssetListViewModule extends SpotliveModule {

    /** The shown products (MerchantsProduct), in the adapter's order. */
    protected List showProducts = new ArrayList();
    private BaseUserAssetListViewAdapter adapter;

    public BaseUserAssetListViewModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        currentLayout.addView(listView, params);
    }

    /** The adapter that draws the rows; it shows this module's showProducts. */
    public void setUserAssetListAdapter(BaseUserAssetListViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setRows(showProducts);
        listView.setAdapter(adapter);
    }

    /**
     * Loads the user's goods (the first page) in place of those shown; a failed load keeps them
     * and says why. refreshView is not used: the list has no pull-down.
     */
    public void getUserAssets(boolean hideDialog, Object refreshView) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_User_Assets_URL + "?page=1", null);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                showProducts.clear();
                try {
                    showProducts.addAll(MerchantsProduct.getMerchantsProductsFromJsonArray(
                            new JSONObject(result).getJSONArray("options").toString()));
                } catch (JSONException e) {
                    // an answer that is no list shows no goods
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
        task.executeFirst(taskTag);
    }
}
