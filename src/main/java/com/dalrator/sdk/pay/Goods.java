package com.dalrator.sdk.pay;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * A line of the cart or of an order: a product and how many of it.
 */
public class Goods {

    public final MerchantsProduct product;
    private int goodsNum;

    public Goods(MerchantsProduct product) {
        this.product = product;
    }

    public void setGoodsNum(int num) {
        goodsNum = num;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    /** The line's amount: the product's price times the number. */
    public double getTotal() {
        return product.getPricing().getDefaultPrice().price * goodsNum;
    }
}
