package com.dalrator.sdk.pay;

import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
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

    /**
     * Shows an order's payment result on the screen in front: mode PayCallBackModule.MODE_PAY_LATER
     * (1) or MODE_PAID (2), with the amount and the order number.
     */
    public void showPayCallBackModule(int mode, double amount, String orderNumber) {
        PayCallBackModule.mode = mode;
        PayCallBackModule.amount = amount;
        PayCallBackModule.orderNumber = orderNumber;
        show(UiModuleIds.PAY_CALLBACK_MODULE, "支付结果");
    }

    /** Shows the user's order list on the screen in front. */
    public void showOrderListModule() {
        show(UiModuleIds.SUYUN_ORDER_LIST_MODULE, "我的订单");
    }

    private static void show(int moduleId, String title) {
        MousekeTools.displayNextUi(null, null, moduleId, title, null, SpotLiveEngine.userInfo,
                AppRefresher.getActivityRef().get());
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
