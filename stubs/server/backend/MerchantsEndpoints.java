package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The replacement server's keyword search of booths and products (stubs/server):
 * POST /ayrest/merchants with type 4 (booths) or 7 (products), the keyword "name" and a
 * 1-based "page" of PAGE_SIZE rows in a fixed order; a page past the end is empty. Without a
 * "name", type 7 gives the product of that "id".
 */
class MerchantsEndpoints {

    static final int PAGE_SIZE = 20;
    static final int BOOTHS = 4;
    static final int PRODUCTS = 7;

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/merchants", request -> {
            if (!request.data.containsKey("name") && integer(request, "type") == PRODUCTS) {
                JSONObject product = store.find("products", "id", request.text("id"));
                if (product == null) {
                    throw new ReplacementServer.Failure(404, 11, "商品不存在");
                }
                JSONArray options = new JSONArray();
                options.add(productView(product));
                return ReplacementServer.ok("options", options);
            }
            String keyword = request.text("name");
            if (keyword.isEmpty()) {
                throw new ReplacementServer.Failure(400, 5, "请输入关键词");
            }
            int type = integer(request, "type");
            List<JSONObject> found = new ArrayList<JSONObject>();
            if (type == BOOTHS) {
                for (Object o : store.table("booths")) {
                    if (boothMatches(store, (JSONObject) o, keyword)) {
                        found.add(boothView(store, (JSONObject) o));
                    }
                }
                // the better placed booths first, then by id
                found.sort(Comparator.comparingInt((JSONObject b) -> -b.getIntValue("priority"))
                        .thenComparingLong(b -> b.getLongValue("id")));
            } else if (type == PRODUCTS) {
                for (Object o : store.table("products")) {
                    if (productMatches((JSONObject) o, keyword)) {
                        found.add(productView((JSONObject) o));
                    }
                }
                // a scanned barcode: the product whose sku it is first
                found.sort(Comparator.comparing((JSONObject p) -> !keyword.equals(p.getString("sku")))
                        .thenComparingLong(p -> p.getLongValue("id")));
            }
            return ReplacementServer.ok("options", page(found, integer(request, "page"), PAGE_SIZE));
        });
    }

    /** A keyword of a booth: part of its name, kind, keywords, description or a category name. */
    static boolean boothMatches(Store store, JSONObject booth, String keyword) {
        if (contains(booth, keyword, "name", "kind", "metaKeywords", "description")) {
            return true;
        }
        for (JSONObject category : categoriesOf(store, booth)) {
            if (contains(category, keyword, "name")) {
                return true;
            }
        }
        return false;
    }

    /** A keyword of a product: part of its name, brand, sku or keywords. */
    static boolean productMatches(JSONObject product, String keyword) {
        return contains(product, keyword, "name", "brand", "sku", "metaKeywords");
    }

    /**
     * A booth as answers show it: with its addresses and images, and its
     * categories without their products.
     */
    static JSONObject boothView(Store store, JSONObject booth) {
        JSONObject view = new JSONObject(new LinkedHashMap<String, Object>(booth));
        JSONArray categories = new JSONArray();
        for (JSONObject category : categoriesOf(store, booth)) {
            JSONObject c = new JSONObject(new LinkedHashMap<String, Object>(category));
            c.put("products", new JSONArray());
            c.put("cloudProducts", new JSONArray());
            categories.add(c);
        }
        view.put("categories", categories);
        view.putIfAbsent("addresses", new JSONArray());
        view.putIfAbsent("images", new JSONArray());
        return view;
    }

    /** A product as answers show it: with its images, even none. */
    static JSONObject productView(JSONObject product) {
        JSONObject view = new JSONObject(new LinkedHashMap<String, Object>(product));
        view.putIfAbsent("images", new JSONArray());
        return view;
    }

    /** Rows of the 1-based page; page <= 0 means all of them. */
    static JSONArray page(List<JSONObject> rows, int page, int size) {
        JSONArray result = new JSONArray();
        int from = page <= 0 ? 0 : (page - 1) * size;
        int to = page <= 0 ? rows.size() : Math.min(rows.size(), from + size);
        for (int i = from; i < to; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    private static List<JSONObject> categoriesOf(Store store, JSONObject booth) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (Object o : store.table("categories")) {
            if (booth.getString("id").equals(((JSONObject) o).getString("booth"))) {
                result.add((JSONObject) o);
            }
        }
        return result;
    }

    private static boolean contains(JSONObject row, String keyword, String... keys) {
        for (String key : keys) {
            String value = row.getString(key);
            if (value != null && value.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static int integer(Request request, String key) {
        try {
            return Integer.parseInt(request.text(key));
        } catch (NumberFormatException e) {
            throw new ReplacementServer.Failure(400, 6, key + " 不是整数");
        }
    }
}
