package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * The replacement server's orders (stubs/server; PROTOCOL.md I16, I17, E5): the session user
 * orders products; the total is computed from the stored prices, and the order starts awaiting
 * payment (200/0/0) with an order number of its own.
 */
class OrderEndpoints {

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
            order.put("buyerId", buyer.getLongValue("id"));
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
    }
}
