package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;

/**
 * The LazyBoss apps' order details (module 100108): the order details of SubsidyOrderDetails,
 * whose orderClass it shares.
 */
public class LazyBossOrderDetailsModule extends SubsidyOrderDetails {

    public LazyBossOrderDetailsModule(Context context) {
        super(context);
    }
}
