package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingFetchOrderModule;

/**
 * The user's order list that the pay screens open (ShoppingPeople.showOrderListModule): the ride
 * orders' list. Shown again after an order was submitted meanwhile (Just_submit_an_order), it
 * loads its first page anew.
 */
public class SuyunOrderListModule extends SanjinxingFetchOrderModule {

    /** An order was submitted since the list last loaded. */
    public static boolean Just_submit_an_order;

    public SuyunOrderListModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction trans) {
        Just_submit_an_order = false;
        super.setAndStart(trans);
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (Just_submit_an_order) {
            Just_submit_an_order = false;
            getOrders(true, listView);
        }
    }
}
