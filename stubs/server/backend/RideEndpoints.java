package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The replacement server's rides (stubs/server): ride
 * products are the products with the attribute set "SANJINXING", posted by the user named in their
 * cloudAuthor. The goods of drivers are those whose author's role is "driver"; the search lists
 * every ride; both newest first, PAGE_SIZE a page. A logged-in user bids on a product or on freight
 * goods open for bids (table "bids", as WuliushijieEndpoints reads it).
 */
class RideEndpoints {

    static final int PAGE_SIZE = 20;

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/products/ofDrivers", request -> {
            JSONArray options = new JSONArray();
            for (Object ride : MerchantsEndpoints.page(rides(store, true), page(request), PAGE_SIZE)) {
                JSONObject goods = new JSONObject();
                goods.put("productInfo", ride);
                options.add(goods);
            }
            return ReplacementServer.ok("options", options);
        });

        server.route("/ayrest/products/search", request ->
                ReplacementServer.ok("options", MerchantsEndpoints.page(rides(store, false), page(request), PAGE_SIZE)));

        server.route("/ayrest/bids/add", request -> {
            JSONObject bidder = server.sessionUser(request);
            if (!"add".equals(request.text("op"))) {
                throw new ReplacementServer.Failure(400, 20, "不支持的操作");
            }
            JSONObject goods = store.find("freightGoods", "id", request.text("pid"));
            if (store.find("products", "id", request.text("pid")) == null
                    && (goods == null || !WuliushijieEndpoints.openForBids(goods))) {
                throw new ReplacementServer.Failure(404, 11, "商品不存在");
            }
            String priceText = request.text("price");
            BigDecimal price = priceText.matches("\\d+(\\.\\d+)?") ? new BigDecimal(priceText) : null;
            long minutes = request.data.getLongValue("nbMinutes");
            if (price == null || price.signum() <= 0 || minutes <= 0) {
                throw new ReplacementServer.Failure(400, 21, "请填写正确的竞标价格");
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject author = new JSONObject();
            author.put("id", bidder.getLongValue("id"));
            author.put("showName", UserEndpoints.view(bidder).getString("showName"));
            JSONObject bid = new JSONObject();
            bid.put("pid", request.data.getLongValue("pid"));
            bid.put("title", request.text("title"));
            bid.put("message", request.text("message"));
            bid.put("price", price);
            bid.put("nbMinutes", minutes);
            bid.put("createdAt", String.valueOf(now));
            bid.put("expiresAt", String.valueOf(now + minutes * 60));
            bid.put("author", author);
            store.insert("bids", bid);
            return ReplacementServer.ok("id", bid.getLongValue("id"));
        });
    }

    /** The ride products, newest first (the id breaking ties); ofDrivers: only those of drivers. */
    private static List<JSONObject> rides(Store store, boolean ofDrivers) {
        List<JSONObject> rides = new ArrayList<JSONObject>();
        for (Object o : store.table("products")) {
            JSONObject product = (JSONObject) o;
            JSONObject attributes = product.getJSONObject("attributes");
            if (attributes == null || !attributes.containsKey("SANJINXING")) {
                continue;
            }
            JSONObject author = product.getJSONObject("cloudAuthor");
            JSONObject user = author == null ? null : store.find("users", "id", author.getString("id"));
            if (!ofDrivers || user != null && "driver".equals(user.getString("role"))) {
                rides.add(MerchantsEndpoints.productView(product));
            }
        }
        rides.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("newFrom"))
                .thenComparingLong(p -> p.getLongValue("id")).reversed());
        return rides;
    }

    private static int page(Request request) {
        String page = request.text("page");
        return page.matches("\\d{1,6}") ? Integer.parseInt(page) : 1;
    }
}
