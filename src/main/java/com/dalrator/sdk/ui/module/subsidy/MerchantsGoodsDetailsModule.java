package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.math.BigDecimal;

/**
 * A product's details (module 100065): its name, price and description. The product is handed
 * over in currentProduct before the module opens.
 */
public class MerchantsGoodsDetailsModule extends SpotliveModule {

    public static MerchantsProduct currentProduct;

    public MerchantsGoodsDetailsModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        MerchantsProduct product = currentProduct;
        setTitle(product.getName());
        TextView details = new TextView(context);
        details.setText(product.getName() + "\n¥" + BigDecimal.valueOf(product.getPricing().getDefaultPrice().price)
                .stripTrailingZeros().toPlainString() + "\n" + product.getDescription());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        details.setPadding(padding, padding, padding, padding);
        currentLayout.addView(details, params);
    }
}
