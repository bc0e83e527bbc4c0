/*
 * Shows the shipper one product and the bids placed on it. setAndStart first adds the product's
 * text from the static currentProduct, which must be set before the module starts. It then asks
 * the server for that product's bids and appends one text per bid below it, in the order the
 * answer lists them. A failed request shows a toast and adds nothing.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bids drivers placed on the shipper's goods (module 100078): the goods, handed over in the
 * static by the goods list, then each bid from the server with its driver, newest first.
 */
public class WuliushijieBuyerBids extends SpotliveModule {

    public static MerchantsProduct currentProduct;

    public WuliushijieBuyerBids(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        setTitle("收到的报价");
        currentLayout.addView(WuliushijieBidding.text(context, WuliushijieBidding.productText(currentProduct)));
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        // The product id goes in the query, so a product with id 42 asks for the bids URL followed
        // by "?pid=42".
        task.setRequestUrl(DalratorConfSetting.CR_Product_Bids_URL + "?pid=" + currentProduct.getId(), null);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                JSONArray bids = new JSONArray();
                try {
                    bids = new JSONObject(result).getJSONArray("options");
                } catch (JSONException e) {
                    // an answer that is no list shows no bids
                }
                // Counts only the entries that were objects and so got a view; when none did,
                // including when the answer could not be read, the placeholder below is shown
                // instead.
                int shown = 0;
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject bid = bids.optJSONObject(i);
                    if (bid != null) {
                        JSONObject author = bid.optJSONObject("author");
                        // Each bid shows its driver's showName above the bid text; a bid without
                        // an author starts with an empty line.
                        currentLayout.addView(WuliushijieBidding.text(context, (author == null ? ""
                                : author.optString("showName")) + "\n" + WuliushijieBidding.bidText(bid)));
                        shown++;
                    }
                }
                if (shown == 0) {
                    currentLayout.addView(WuliushijieBidding.text(context, "暂无竞价"));
                }
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
        task.executeFirst(taskTag);
    }
}
