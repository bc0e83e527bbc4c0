package com.dalrator.sdk.pay;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopper (one for the app, shoppingPeople) and the cart: the goods chosen, one line per
 * product, each with its number.
 */
public class ShoppingPeople {

    public static ShoppingPeople shoppingPeople = new ShoppingPeople();

    private final List<Goods> goodsList = new ArrayList<Goods>();

    /** The cart's lines, in the order their products were first put in. */
    public List<Goods> getGoodsList() {
        return goodsList;
    }

    /** How many of the product the cart holds. */
    public int getGoodsNum(MerchantsProduct product) {
        Goods goods = find(product);
        return goods == null ? 0 : goods.getGoodsNum();
    }

    /** Puts num of the product in the cart; 0 or less takes the product out. */
    public void setGoodsNum(MerchantsProduct product, int num) {
        Goods goods = find(product);
        if (num <= 0) {
            goodsList.remove(goods);
            return;
        }
        if (goods == null) {
            goods = new Goods(product);
            goodsList.add(goods);
        }
        goods.setGoodsNum(num);
    }

    /** The number of pieces in the cart, all lines together. */
    public int getGoodsCount() {
        int count = 0;
        for (Goods goods : goodsList) {
            count += goods.getGoodsNum();
        }
        return count;
    }

    /** The cart's amount: the sum of its lines. */
    public double getTotal() {
        double total = 0;
        for (Goods goods : goodsList) {
            total += goods.getTotal();
        }
        return total;
    }

    private Goods find(MerchantsProduct product) {
        for (Goods goods : goodsList) {
            if (goods.product.getId() == product.getId()) {
                return goods;
            }
        }
        return null;
    }
}
