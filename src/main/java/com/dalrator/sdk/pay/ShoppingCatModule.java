/*
 * Fills the cart page from the shared cart, ShoppingPeople.shoppingPeople. On start it sets the
 * title and shows the no-data note when the cart has no lines. Otherwise it builds one text line
 * per Goods (name, number and line amount), then adds the cart's total and shows the text as a
 * page.
 */
package com.dalrator.sdk.pay;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The cart (module 100032): each line's product, number and amount, then the total; a note when
 * the cart is empty.
 */
public class ShoppingCatModule extends SpotliveModule {

    public ShoppingCatModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        setTitle("购物车");
        ShoppingPeople cart = ShoppingPeople.shoppingPeople;
        if (cart.getGoodsList().isEmpty()) {
            setNodataDesc("购物车是空的");
            showNodataLayout();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Goods goods : cart.getGoodsList()) {
            text.append(goods.product.getName()).append(" × ").append(goods.getGoodsNum())
                    .append("  ¥").append(money(goods.getTotal())).append('\n');
        }
        text.append("合计：¥").append(money(cart.getTotal()));
        showTextPage(text);
    }

    /**
     * Rounds half up to two decimals, then drops trailing zeros, so 12.345 shows as 12.35, 3.10 as
     * 3.1 and 5.0 as 5.
     */
    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
