package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The replacement server's order list and order states (stubs/server; PROTOCOL.md I22, I32, E4,
 * E7) over the store's table "orders", whose rows are order objects of PROTOCOL.md 2.5 (buyer
 * {"id":..}, product lines with boothId).
 */
class OrderEndpoints {

    static final int PAGE_SIZE = 20;

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/orders/list", request -> {
            long userId = server.sessionUser(request).getLongValue("id");
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (Object o : store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (isBuyer(order, userId) || sellsTo(store, order, userId)) {
                    mine.add(order);
                }
            }
            // newest first, the row id breaking ties, so that pages stay disjoint
            mine.sort(Comparator.comparingLong((JSONObject order) -> order.getLongValue("orderDate"))
                    .thenComparingLong(order -> order.getLongValue("id")).reversed());
            String pageText = request.text("page");
            int page = pageText.isEmpty() ? 1 : Integer.parseInt(pageText);
            JSONArray options = new JSONArray();
            int from = page <= 0 ? 0 : (page - 1) * PAGE_SIZE;
            int to = page <= 0 ? mine.size() : Math.min(mine.size(), from + PAGE_SIZE);
            for (int i = from; i < to; i++) {
                options.add(mine.get(i));
            }
            return ReplacementServer.ok("options", options);
        });

        server.route("/ayrest/orders/state/", request -> {
            JSONObject order = store.find("orders", "orderSerialNumber", request.rest);
            if (order == null) {
                throw new ReplacementServer.Failure(404, 404, "no order " + request.rest);
            }
            return ReplacementServer.ok("paymentStatus", order.getIntValue("paymentStatus"),
                    "shippingStatus", order.getIntValue("shippingStatus"),
                    "serviceStatus", order.getIntValue("serviceStatus"));
        });
    }

    private static boolean isBuyer(JSONObject order, long userId) {
        JSONObject buyer = order.getJSONObject("buyer");
        return buyer != null && buyer.getLongValue("id") == userId;
    }

    /** True when the user owns the booth of one of the order's lines (booths' ownerUserId). */
    private static boolean sellsTo(Store store, JSONObject order, long userId) {
        JSONArray lines = order.getJSONArray("products");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject booth = store.find("booths", "id", lines.getJSONObject(i).getString("boothId"));
            if (booth != null && booth.getLongValue("ownerUserId") == userId) {
                return true;
            }
        }
        return false;
    }
}
