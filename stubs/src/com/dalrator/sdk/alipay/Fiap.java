package com.dalrator.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app's Alipay payment service (stubs/src): no payment can be made here, so a
 * payment answers unpaid, its listener hearing onFailed on the main thread, as Alipay's result
 * would come. Nothing in the app sets pays; only test code may make payments go through, by setting
 * the field itself, to reach the paid path; the listener then hears onSuccess.
 */
public class Fiap {

    /** Hears how the payment ended. */
    public interface AlipayListener {
        void onSuccess();

        void onFailed();

        void onCancel();
    }

    private static boolean pays;

    private final String orderNumber;
    private AlipayListener listener;

    /** The last argument (true from every caller) chooses nothing in the stand-in. */
    public Fiap(Activity activity, String orderNumber, String productName, boolean flag) {
        this.orderNumber = orderNumber;
    }

    public void setAlipayListener(AlipayListener listener) {
        this.listener = listener;
    }

    /** Asks to pay amount for the order; the answer comes to the listener. */
    public void android_pay(double amount) {
        final boolean paid = pays && orderNumber != null && amount > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }
}
