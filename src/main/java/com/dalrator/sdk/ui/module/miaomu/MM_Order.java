/*
 * Sends one order request whose body is {"products":[{"productId":id,"quantity":1}]} through
 * Task_Body_JsonEntity to the order-number URL. The listener shows an AyDialog with either the
 * order number and the amount due, read from the answer, or a failure message. The transaction
 * decides whether the task starts with executeFirst and its tag or with plain execute.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyDialog;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders one unit of a product for the logged-in user and shows
 * the order number and the amount due, or why the order failed.
 */
public class MM_Order {

    /** The request runs under the transaction's task tag when it carries one. */
    public static void createOrder(final Context context, MerchantsProduct product, AyTransaction transaction) {
        JSONObject body = new JSONObject();
        try {
            JSONObject line = new JSONObject();
            line.put("productId", product.getId());
            line.put("quantity", 1);
            body.put("products", new JSONArray().put(line));
        } catch (JSONException e) {
            // put declares JSONException; the keys here are fixed, so the exception is rethrown
            // unchecked instead of being handled.
            throw new IllegalStateException(e);
        }
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao, body);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject order = new JSONObject(result);
                    // The amount is formatted like the product prices: 25.0 shows as "25", 12.50
                    // as "12.5".
                    String due = BigDecimal.valueOf(order.getDouble("totalDue")).stripTrailingZeros().toPlainString();
                    new AyDialog(context).show("下单成功",
                            "订单号：" + order.getString("orderNumber") + "\n应付：¥" + due);
                } catch (JSONException e) {
                    // Reached when the answer is no JSON object or lacks totalDue or orderNumber.
                    new AyDialog(context).show("下单失败", "订单信息有误");
                }
            }

            @Override
            public void onFailed(String result) {
                // The message is the text BaseTask.failureText makes from the answer.
                new AyDialog(context).show("下单失败", BaseTask.failureText(result));
            }
        });
        if (transaction.isNeedChangeTag()) {
            task.executeFirst(transaction.getTag());
        } else {
            task.execute();
        }
    }
}
