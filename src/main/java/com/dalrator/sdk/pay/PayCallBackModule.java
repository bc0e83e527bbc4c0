package com.dalrator.sdk.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * The result of an order's payment (ShoppingPeople.showPayCallBackModule): paid, or to be paid on
 * arrival, with the order's number and amount.
 */
public class PayCallBackModule extends SpotliveModule {

    public static final int MODE_PAY_LATER = 1;
    public static final int MODE_PAID = 2;

    /** What showPayCallBackModule hands over: the mode, the amount and the order number. */
    static int mode;
    static double amount;
    static String orderNumber;

    public PayCallBackModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(currentTxtSize);
        text.setText((mode == MODE_PAID ? "支付成功" : "下单成功，请下车时支付") + "\n订单号：" + orderNumber
                + "\n金额：¥" + amount);
        currentLayout.addView(text, params);
    }
}
