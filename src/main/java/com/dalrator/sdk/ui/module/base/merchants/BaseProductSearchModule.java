package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ride product search: pages of ride products from the server. The
 * the*Page methods page through them for a map, one page shown at a time: the current one, the
 * next or the previous; a page past either end keeps the one shown.
 */
public class BaseProductSearchModule extends SpotliveModule {

    /** Hears the products (MerchantsProduct) of the page to show. */
    public interface ShowOnMapDataListener {
        void onSuccess(List itemList);
    }

    /** The page shown on the map, from 1. */
    private int mapPage = 1;

    public BaseProductSearchModule(Context context) {
        super(context);
    }

    public void theCurrentPage(ShowOnMapDataListener listener) {
        showPage(mapPage, listener);
    }

    public void theNextPage(ShowOnMapDataListener listener) {
        showPage(mapPage + 1, listener);
    }

    public void thePreviousPage(ShowOnMapDataListener listener) {
        if (mapPage > 1) {
            showPage(mapPage - 1, listener);
        } else {
            MousekeTools.showToast("已是第一页", context);
        }
    }

    private void showPage(final int page, final ShowOnMapDataListener listener) {
        requestPage(page, false, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                List products = products(result);
                if (products.isEmpty() && page > 1) {
                    MousekeTools.showToast("已是最后一页", context);
                    return;
                }
                mapPage = page;
                listener.onSuccess(products);
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
    }

    /** Asks the server for a page (from 1) of ride products; the answer goes to the listener. */
    protected void requestPage(int page, boolean hideDialog, BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_Product_Search_URL + "?page=" + page, null);
        task.hideDialog(hideDialog);
        task.setResponseListener(listener);
        task.executeFirst(taskTag);
    }

    /** The products (MerchantsProduct) of a page's answer; none when it lists none. */
    protected static List products(String result) {
        try {
            return MerchantsProduct.getMerchantsProductsFromStr(new JSONObject(result).optString("options"));
        } catch (JSONException e) {
            return new ArrayList();
        }
    }
}
