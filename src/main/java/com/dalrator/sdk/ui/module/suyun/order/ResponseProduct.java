package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * One product line of an order: the product and the booth that sells it.
 */
public class ResponseProduct {

    public MerchantsProduct product;
    /** "" when the product is sold by no booth. */
    String boothId;
}
