/*
 * Shows one goods entry and the driver's current bid, both read from statics that must be set
 * before setAndStart, and lets the driver enter a new price. The button opens an edit dialog, and
 * a price above zero is posted as a JSON bid through Task_Body_JsonEntity. Only on a 2xx answer is
 * the bid stamped with the device time, stored back in currentGoodsBid and shown in the same view.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A driver's bid on goods (module 100079): the goods, and the price and message the driver offered,
 * both handed over in the statics by the goods list. Its button bids (anew) on the goods.
 */
public class WuliushijieBidding extends SpotliveModule {

    /**
     * Read by setAndStart for the text and by sendBid for the product id; a null value fails on
     * first use.
     */
    public static MerchantsProduct currentProduct;
    /** The driver's bid (WuliushijieSijiGoods.goodsBid); null while the driver has not bid. */
    public static JSONObject currentGoodsBid;

    public WuliushijieBidding(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        setTitle("我的报价");
        currentLayout.addView(text(context, productText(currentProduct)));
        // Kept final so the success callback can later update this same view.
        final TextView bidView = text(context, currentGoodsBid == null ? "尚未报价" : bidText(currentGoodsBid));
        currentLayout.addView(bidView);
        Button bidButton = new Button(context);
        bidButton.setText("竞标");
        bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AyEditDialog.showBiddingDialog(context, new AyEditDialog.AyEditDialogListener() {
                    @Override
                    public void afterClick(String value) {
                        // Starts at 0 so unparsable input takes the same rejection path as a zero
                        // price.
                        double price = 0;
                        try {
                            price = Double.parseDouble(value);
                        } catch (NumberFormatException e) {
                            // not a number: rejected below like a price of 0
                        }
                        // The negated test also rejects NaN, which parseDouble returns for "NaN".
                        // For example "abc" gives 0 and is rejected, "-5" is rejected, and "12.5"
                        // is sent.
                        if (!(price > 0)) {
                            AyDialog.showSimpleMsg(context, "请填写正确的竞标价格");
                            return;
                        }
                        sendBid(price, bidView);
                    }
                });
            }
        });
        currentLayout.addView(bidButton);
    }

    /** Posts the bid with the fields of SanjinxingProductSearchModule.sendBiddingRequest; a stored bid is shown. */
    private void sendBid(double price, final TextView bidView) {
        // Final so onSuccess can add createdAt to this same object before storing it.
        final JSONObject bid = new JSONObject();
        try {
            bid.put("op", "add");
            bid.put("pid", currentProduct.getId());
            bid.put("price", price);
            bid.put("message", "选我!");
            bid.put("nbMinutes", 7200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_bidding_product, bid);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String rsp) {
                try {
                    // Device time in whole seconds as a string, e.g. 12345678 ms becomes "12345".
                    bid.put("createdAt", String.valueOf(System.currentTimeMillis() / 1000));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentGoodsBid = bid;
                bidView.setText(bidText(bid));
                AyDialog.showSimpleMsg(context, "竞标成功");
            }

            @Override
            public void onFailed(String rsp) {
                // A failure that hasError does not flag shows nothing, and the view keeps the
                // previous bid.
                if (AyResponseTool.hasError(rsp)) AyDialog.showSimpleMsg(context, "竞标失败");
            }
        });
        // Registered under taskTag, so BaseTask.cancelTasks with that tag also cancels this bid.
        task.executeFirst(taskTag);
    }

    /** The goods: name, car type, use time, mileage and the street of each address. */
    static String productText(MerchantsProduct product) {
        StringBuilder text = new StringBuilder(product.getName())
                .append("\n车型: ").append(WuliushijieTools.getResultOfAttr(product, "OTHERINFO", "CARTYPE"))
                .append("\n用车时间: ").append(WuliushijieTools.getResultOfAttr(product, "OTHERINFO", "USETIME"))
                .append("\n里程: ").append(WuliushijieTools.getResultOfAttr(product, "OTHERINFO", "MILEAGE"));
        // Each element is cast to SuyunSingleAddressInfo, and each one adds a line with its
        // street.
        for (Object address : WuliushijieTools.getAddressListFromProduct(product)) {
            text.append('\n').append(((SuyunSingleAddressInfo) address).street);
        }
        return text.toString();
    }

    /** A bid: price, message and when it was made. */
    static String bidText(JSONObject bid) {
        // optDouble prints in Java double form, e.g. a price of 12 shows as "12.0"; a missing
        // price shows NaN.
        return "报价: ¥" + bid.optDouble("price") + "\n留言: " + bid.optString("message")
                + "\n报价时间: " + ShopOrder.getStrTime(bid.optString("createdAt"));
    }

    static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        // 12 dp converted to pixels, e.g. density 2.0 gives 24 px. The bottom padding is 0, so
        // stacked views sit closer together.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, 0);
        view.setText(text);
        return view;
    }
}
