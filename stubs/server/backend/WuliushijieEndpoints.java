package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The replacement server's freight goods and their bids (stubs/server)
 * over the store's tables "freightGoods" (products of 2.4 with OTHERINFO attributes, addresses and
 * the author's user id) and "bids" (pid, price, message, createdAt, expiresAt, author {id, showName}):
 * the goods open for bids with the caller's latest bid, the session user's own goods, and the bids
 * on one of them.
 */
class WuliushijieEndpoints {

    static final int PAGE_SIZE = 20;

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/bids/products", request -> {
            JSONObject caller = store.sessionUser(request.token());
            List<JSONObject> entries = new ArrayList<JSONObject>();
            for (JSONObject goods : newestFirst(store.table("freightGoods"))) {
                if (openForBids(goods)) {
                    JSONObject entry = new JSONObject();
                    entry.put("productInfo", goods);
                    List<JSONObject> mine = caller == null ? new ArrayList<JSONObject>()
                            : bidsOn(store, goods, caller.getLongValue("id"));
                    if (!mine.isEmpty()) {
                        entry.put("goodsBid", mine.get(0));
                    }
                    entries.add(entry);
                }
            }
            return ReplacementServer.ok("options", MerchantsEndpoints.page(entries, page(request), PAGE_SIZE));
        });

        server.route("/ayrest/products/mine", request -> {
            long userId = server.sessionUser(request).getLongValue("id");
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject goods : newestFirst(store.table("freightGoods"))) {
                if (goods.getLongValue("author") == userId) {
                    mine.add(goods);
                }
            }
            return ReplacementServer.ok("options", MerchantsEndpoints.page(mine, page(request), PAGE_SIZE));
        });

        server.route("/ayrest/bids/ofProduct", request -> {
            long userId = server.sessionUser(request).getLongValue("id");
            JSONObject goods = store.find("freightGoods", "id", request.text("pid"));
            if (goods == null) {
                throw new ReplacementServer.Failure(404, 404, "货物不存在");
            }
            if (goods.getLongValue("author") != userId) {
                throw new ReplacementServer.Failure(403, 403, "只能查看自己货物的报价");
            }
            return ReplacementServer.ok("options", bidsOn(store, goods, 0));
        });
    }

    /** Goods with no end date, or one still to come, take bids (here and in RideEndpoints' bids/add). */
    static boolean openForBids(JSONObject goods) {
        long endDate = goods.getLongValue("endDate");
        return endDate == 0 || endDate > System.currentTimeMillis() / 1000;
    }

    /** The bids on the goods, newest first; of one bidder only, unless bidderId is 0. */
    private static List<JSONObject> bidsOn(Store store, JSONObject goods, long bidderId) {
        List<JSONObject> bids = new ArrayList<JSONObject>();
        for (Object o : store.table("bids")) {
            JSONObject bid = (JSONObject) o;
            JSONObject author = bid.getJSONObject("author");
            if (goods.getString("id").equals(bid.getString("pid"))
                    && (bidderId == 0 || author != null && author.getLongValue("id") == bidderId)) {
                bids.add(bid);
            }
        }
        bids.sort(Comparator.comparingLong((JSONObject b) -> b.getLongValue("createdAt"))
                .thenComparingLong(b -> b.getLongValue("id")).reversed());
        return bids;
    }

    /** The rows, newest first by newFrom, the id breaking ties so that pages stay disjoint. */
    private static List<JSONObject> newestFirst(JSONArray rows) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : rows) {
            list.add((JSONObject) o);
        }
        list.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("newFrom"))
                .thenComparingLong(g -> g.getLongValue("id")).reversed());
        return list;
    }

    private static int page(Request request) {
        try {
            return Integer.parseInt(request.text("page"));
        } catch (NumberFormatException e) {
            throw new ReplacementServer.Failure(400, 6, "page 不是整数");
        }
    }
}
