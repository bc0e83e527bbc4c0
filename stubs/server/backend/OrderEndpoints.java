package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The replacement server's orders (stubs/server) over the
 * store's table "orders", whose rows are order objects (buyer {"id":..}, product
 * lines with boothId): the session user orders products (the total computed from the stored prices,
 * the order awaiting payment, 200/0/0), lists its orders and reads an order's states; a scanned
 * order is looked up.
 */
class OrderEndpoints {

    static final int PAGE_SIZE = 20;

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/orders/new", request -> {
            JSONObject buyer = server.sessionUser(request);
            JSONArray wanted = request.data.getJSONArray("products");
            if (wanted == null || wanted.isEmpty()) {
                throw new ReplacementServer.Failure(400, 10, "订单中没有商品");
            }
            JSONArray lines = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : wanted) {
                JSONObject line = (JSONObject) o;
                JSONObject product = store.find("products", "id", line.getString("productId"));
                if (product == null) {
                    throw new ReplacementServer.Failure(404, 11, "商品不存在");
                }
                int quantity = line.getIntValue("quantity");
                if (quantity <= 0) {
                    throw new ReplacementServer.Failure(400, 12, "数量须大于0");
                }
                BigDecimal price = product.getBigDecimal("price");
                total = total.add(price.multiply(BigDecimal.valueOf(quantity)));
                JSONObject stored = new JSONObject();
                stored.put("boothId", product.getString("booth"));
                stored.put("quantity", quantity);
                stored.put("price", price);
                stored.put("product", MerchantsEndpoints.productView(product));
                lines.add(stored);
            }
            long now = System.currentTimeMillis();
            JSONObject order = new JSONObject();
            JSONObject buyerRef = new JSONObject();
            buyerRef.put("id", buyer.getLongValue("id"));
            order.put("buyer", buyerRef);
            order.put("orderDate", String.valueOf(now / 1000));
            order.put("totalDue", total);
            order.put("paymentStatus", 200);
            order.put("shippingStatus", 0);
            order.put("serviceStatus", 0);
            order.put("products", lines);
            order.put("addresses", request.data.containsKey("addresses") ? request.data.getJSONArray("addresses")
                    : new JSONArray());
            order.put("options", request.data.containsKey("options") ? request.data.getJSONObject("options")
                    : new JSONObject());
            store.insert("orders", order);
            String number = String.format("%tY%<tm%<td%04d", now, order.getLongValue("id"));
            order.put("orderSerialNumber", order.getString("id"));
            order.put("orderNumber", number);
            order.put("invoiceNumber", number);
            return ReplacementServer.ok("orderNumber", number, "orderSerialNumber", order.getString("id"),
                    "totalDue", total);
        });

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

        // a scanned order: by its number, or by its serial number
        server.route("/ayrest/orders/check/", request -> {
            for (String key : new String[] {"invoiceNumber", "orderNumber", "orderSerialNumber"}) {
                JSONObject order = store.find("orders", key, request.rest);
                if (order != null) {
                    return order;
                }
            }
            throw new ReplacementServer.Failure(404, 404, "no order " + request.rest);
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

    /** True when the user owns the booth of one of the order's lines (booths' owner). */
    private static boolean sellsTo(Store store, JSONObject order, long userId) {
        JSONArray lines = order.getJSONArray("products");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject booth = store.find("booths", "id", lines.getJSONObject(i).getString("boothId"));
            if (booth != null && booth.getLongValue("owner") == userId) {
                return true;
            }
        }
        return false;
    }
}
