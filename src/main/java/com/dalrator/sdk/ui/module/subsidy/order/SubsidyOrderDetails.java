package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

/**
 * An order's details (module 100068): its number, amount, time, addresses and the products its
 * viewer sees. The order is handed over in orderClass before the module opens; it becomes the last
 * opened order, whose state the order lists refresh when they show again.
 */
public class SubsidyOrderDetails extends SpotliveModule {

    public static OrderResponseItem orderClass;

    public SubsidyOrderDetails(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        setTitle("订单详情");
        OrderResponseItem order = orderClass;
        LazyBossOrderAdapter.invoiceNumber = order.invoiceNumber;
        StringBuilder text = new StringBuilder();
        text.append("订单号：").append(order.invoiceNumber);
        text.append("\n金额：¥").append(order.totalDue);
        text.append("\n时间：").append(ShopOrder.getStrTime(order.orderDate));
        for (SuyunSingleAddressInfo address : order.getAddresses()) {
            text.append("\n地址：").append(address.lastname);
        }
        for (Object line : order.getCurrentBoothProduct(order.isBuyer())) {
            MerchantsProduct product = ((ResponseProduct) line).product;
            text.append("\n商品：").append(product.getName());
        }
        showTextPage(text);
    }
}
