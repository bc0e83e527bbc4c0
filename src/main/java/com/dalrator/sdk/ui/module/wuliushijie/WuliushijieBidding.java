package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

import org.json.JSONObject;

/**
 * A driver's bid on goods (module 100079): the goods, and the price and message the driver offered,
 * both handed over in the statics by the goods list.
 */
public class WuliushijieBidding extends SpotliveModule {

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
        currentLayout.addView(text(context, currentGoodsBid == null ? "尚未报价" : bidText(currentGoodsBid)));
    }

    /** The goods: name, car type, use time, mileage and the street of each address. */
    static String productText(MerchantsProduct product) {
        StringBuilder text = new StringBuilder(product.getName())
                .append("\n车型: ").append(WuliushijieTools.getResultOfAttr(product, "OTHERINFO", "CARTYPE"))
                .append("\n用车时间: ").append(WuliushijieTools.getResultOfAttr(product, "OTHERINFO", "USETIME"))
                .append("\n里程: ").append(WuliushijieTools.getResultOfAttr(product, "OTHERINFO", "MILEAGE"));
        for (Object address : WuliushijieTools.getAddressListFromProduct(product)) {
            text.append('\n').append(((SuyunSingleAddressInfo) address).street);
        }
        return text.toString();
    }

    /** A bid: price, message and when it was made. */
    static String bidText(JSONObject bid) {
        return "报价: ¥" + bid.optDouble("price") + "\n留言: " + bid.optString("message")
                + "\n报价时间: " + ShopOrder.getStrTime(bid.optString("createdAt"));
    }

    static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, 0);
        view.setText(text);
        return view;
    }
}
