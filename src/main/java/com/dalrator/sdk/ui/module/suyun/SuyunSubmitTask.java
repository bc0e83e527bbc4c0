package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits an order (OrderSubmitItem, as a JSON body) to the URL set with setRequestUrl.
 * The listener hears the answer with the order's total, the amount to pay,
 * which the server computes.
 */
public class SuyunSubmitTask extends Task_Body_JsonEntity {

    public interface SuyunSubmitSuccessListener {
        /** totalCost: the answer's "totalDue". */
        void onSuccess(String response, double totalCost);

        void onFailed();
    }

    private final OrderSubmitItem orderSubmitItem;
    private SuyunSubmitSuccessListener listener;

    public SuyunSubmitTask(Context context, OrderSubmitItem orderSubmitItem) {
        super(context);
        this.orderSubmitItem = orderSubmitItem;
    }

    /** The order goes to url. */
    public void setRequestUrl(String url) {
        setRequestUrl(url, orderSubmitItem.toJson());
    }

    public void setSuyunSubmitSuccessListener(SuyunSubmitSuccessListener listener) {
        this.listener = listener;
    }

    /** An answer that is no JSON object counts as a failure. */
    @Override
    protected void deliver(String content) {
        if (listener == null) {
            return;
        }
        try {
            if (succeeded()) {
                listener.onSuccess(content, new JSONObject(content).getDouble("totalDue"));
                return;
            }
        } catch (JSONException e) {
            // no total to pay: the order went wrong
        }
        listener.onFailed();
    }
}
