package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * A product's details (module 100065): its name, brand, price, stock and description. The product
 * is handed over in currentProduct before the module opens.
 */
public class MerchantsGoodsDetailsModule extends SpotliveModule {

    public static MerchantsProduct currentProduct;

    public MerchantsGoodsDetailsModule(Context context) {
        super(context);
    }

    /** The product as an order line of one piece; the second argument is unused. */
    public static Goods getGoodsFromMerchantsGoods(MerchantsProduct product, Object unusedNull) {
        Goods goods = new Goods(product);
        goods.setGoodsNum(1);
        return goods;
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        setTitle("商品详情");
        MerchantsProduct product = currentProduct;
        MerchantsProduct.MerchantsInventoryItem stock = product.getInventory().getDefaultInventory();
        StringBuilder text = new StringBuilder(product.getName());
        text.append("\n品牌：").append(product.getBrand());
        text.append("\n价格：¥").append(product.getPricing().getDefaultPrice().price);
        text.append("\n库存：").append(stock.quantity).append(stock.quantityUnit);
        text.append("\n\n").append(product.getDescription());
        showTextPage(text);
    }
}
