/*
 * Supplies BaseTask with a GET request and turns the answer it gets back into listener calls.
 * deliver receives the answer's text and picks onSuccess or onFailed by succeeded(). The listener
 * has to be set before the answer comes, or the answer is dropped.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Asks the server for the current payment, shipping and service states of one order:
 * GET CR_Order_State_URL + the order's serial number.
 */
public class SubsidyGetOrderStateTask extends BaseTask {

    /** onSuccess gets the answer's text, {"paymentStatus":..,"shippingStatus":..,"serviceStatus":..}. */
    public interface GetOrderStateListener {
        void onSuccess(String responseText);

        void onFailed();
    }

    private final String orderSerialNumber;
    private GetOrderStateListener listener;

    public SubsidyGetOrderStateTask(Context context, String orderSerialNumber) {
        super(context);
        this.orderSerialNumber = orderSerialNumber;
    }

    public void setGetOrderStateListener(GetOrderStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected HttpUriRequest createRequest() {
        // The serial number is appended to the URL as it is, with no separator or encoding added.
        return new HttpGet(DalratorConfSetting.CR_Order_State_URL + orderSerialNumber);
    }

    @Override
    protected void deliver(String content) {
        // Without a listener, nobody hears the answer.
        if (listener == null) {
            return;
        }
        if (succeeded()) {
            listener.onSuccess(content);
        } else {
            // A failure gets no text, only the call.
            listener.onFailed();
        }
    }
}
