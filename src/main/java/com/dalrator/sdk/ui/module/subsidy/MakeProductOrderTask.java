package com.dalrator.sdk.ui.module.subsidy;

import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;

import java.util.List;

/**
 * Makes the orders of products.
 */
public class MakeProductOrderTask {

    /** The order of the goods (Goods) to the addresses (SuyunSingleAddressInfo). */
    public static OrderSubmitItem getOrderSubmitItem(List goodsList, List addressList) {
        return new OrderSubmitItem(goodsList, addressList);
    }
}
