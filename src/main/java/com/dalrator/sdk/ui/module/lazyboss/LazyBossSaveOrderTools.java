package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders kept on the device (the logistics app's scanned orders), in preferences as a JSON
 * array of the orders' texts, the latest saved first.
 */
public class LazyBossSaveOrderTools {

    private static final String PREFS = "lazyboss_orders";
    private static final String ORDERS = "orders";

    private final SharedPreferences prefs;

    public LazyBossSaveOrderTools(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the order first; an order kept before with the same invoice number is replaced. */
    public void saveOrder(OrderResponseItem order) {
        JSONArray saved = new JSONArray();
        saved.put(order.toJson());
        for (Object o : readyToReader()) {
            OrderResponseItem kept = (OrderResponseItem) o;
            if (!kept.invoiceNumber.equals(order.invoiceNumber)) {
                saved.put(kept.toJson());
            }
        }
        prefs.edit().putString(ORDERS, saved.toString()).apply();
    }

    /** The kept orders, a new list each time; empty when none is kept. */
    public List readyToReader() {
        List<OrderResponseItem> orders = new ArrayList<OrderResponseItem>();
        try {
            JSONArray saved = new JSONArray(prefs.getString(ORDERS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                OrderResponseItem order = OrderResponseItem.getOrderResponseItem(saved.getString(i));
                if (order != null) {
                    orders.add(order);
                }
            }
        } catch (JSONException e) {
            // an unreadable store gives the orders read before the error
        }
        return orders;
    }
}
