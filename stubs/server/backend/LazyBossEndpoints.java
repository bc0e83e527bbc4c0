package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The replacement server's calls of a booth owner (stubs/server): my booths, my
 * categories, creating a category, releasing or editing a product with
 * its picture and attributes, replacing a product's first picture, and the catalogue of kinds,
 * units and attribute sets.
 */
class LazyBossEndpoints {

    /** The product fields a release sends and the answers show as they came. */
    private static final String[] TEXTS = {"name", "description", "shortDescription", "brand", "sku",
            "quantityUnit", "endDate", "metaKeywords", "metaDescription", "city", "region", "country",
            "eDelivery", "unit", "shipping", "fromChinaMap"};
    private static final String[] DECIMALS = {"price", "minPrice", "maxPrice", "weight", "latitude", "longitude"};

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/booths/mine", request -> {
            JSONArray answer = new JSONArray();
            for (JSONObject booth : rows(store, "booths", "owner", server.sessionUser(request).get("id"))) {
                answer.add(wrap(booth(server, booth)));
            }
            return answer;
        });

        server.route("/ayrest/categories/mine", request -> {
            JSONArray answer = new JSONArray();
            for (JSONObject booth : rows(store, "booths", "owner", server.sessionUser(request).get("id"))) {
                for (JSONObject category : rows(store, "categories", "booth", booth.get("id"))) {
                    answer.add(wrap(category(server, category)));
                }
            }
            return answer;
        });

        server.route("/ayrest/categories/release", request -> {
            JSONObject booth = store.find("booths", "id", request.text("booth"));
            if (booth == null || !booth.getString("owner").equals(server.sessionUser(request).getString("id"))) {
                throw new ReplacementServer.Failure(403, 5, "没有这个商家");
            }
            String name = request.text("name");
            if (name.isEmpty()) {
                throw new ReplacementServer.Failure(400, 6, "请输入分类名");
            }
            JSONObject category = null;
            for (JSONObject c : rows(store, "categories", "booth", booth.get("id"))) {
                if (c.getString("name").equals(name)) {
                    category = c;
                }
            }
            if (category == null) {
                category = new JSONObject();
                category.put("booth", booth.get("id"));
                category.put("name", name);
                category.put("description", request.text("description"));
                category.put("metaKeywords", request.text("metaKeywords"));
                category.put("tag", "");
                store.insert("categories", category);
            }
            return ReplacementServer.ok("id", category.getString("id"));
        });

        server.route("/ayrest/products/release", request -> {
            JSONObject user = server.sessionUser(request);
            JSONObject category = store.find("categories", "id", request.text("categoryId"));
            JSONObject booth = category == null ? null : store.find("booths", "id", category.get("booth"));
            if (booth == null || !booth.getString("owner").equals(user.getString("id"))) {
                throw new ReplacementServer.Failure(403, 7, "没有这个分类");
            }
            JSONObject product;
            if (request.text("pid").isEmpty()) {
                product = new JSONObject();
                product.put("author", user.get("id"));
                product.put("attributes", new JSONObject());
            } else {
                product = store.find("products", "id", request.text("pid"));
                if (product == null || !product.getString("author").equals(user.getString("id"))) {
                    throw new ReplacementServer.Failure(404, 8, "没有这个商品");
                }
            }
            JSONObject fields = new JSONObject();
            for (String key : TEXTS) {
                fields.put(key, request.text(key));
            }
            try {
                for (String key : DECIMALS) {
                    String value = request.text(key);
                    fields.put(key, value.isEmpty() ? 0.0 : Double.parseDouble(value));
                }
                fields.put("quantity", Integer.parseInt(request.text("quantity")));
                fields.put("startDate", Long.parseLong(request.text("startDate")));
                fields.put("priority", request.text("priority").isEmpty() ? 0 : Integer.parseInt(request.text("priority")));
            } catch (NumberFormatException e) {
                throw new ReplacementServer.Failure(400, 9, "数字格式不对: " + e.getMessage());
            }
            product.putAll(fields);
            product.put("newFrom", request.text("startDate"));
            product.put("categoryId", category.get("id"));
            product.put("booth", booth.get("id"));
            setAttributes(store, product.getJSONObject("attributes"), request.data.getJSONArray("attrList"));
            if (!product.containsKey("id")) {
                store.insert("products", product);
            }
            int sortOrder = images(store, product).size();
            for (Request.FilePart file : request.files) {
                JSONObject image = new JSONObject();
                image.put("ownerType", "product");
                image.put("ownerId", product.get("id"));
                image.put("name", product.getString("name"));
                image.put("sortOrder", sortOrder++);
                image.put("time", System.currentTimeMillis() / 1000);
                image.put("mime", "image/jpeg");
                image.put("bytes", Base64.getEncoder().encodeToString(file.bytes));
                store.insert("images", image);
            }
            return ReplacementServer.ok("id", product.getLongValue("id"));
        });

        server.route("/ayrest/images/modify", request -> {
            JSONObject image = store.find("images", "id", request.text("sid"));
            JSONObject product = image == null || !"product".equals(image.getString("ownerType")) ? null
                    : store.find("products", "id", image.get("ownerId"));
            if (product == null || !product.getString("author").equals(server.sessionUser(request).getString("id"))) {
                throw new ReplacementServer.Failure(404, 10, "没有这张图片");
            }
            if (request.files.isEmpty()) {
                throw new ReplacementServer.Failure(400, 11, "没有上传图片");
            }
            image.put("bytes", Base64.getEncoder().encodeToString(request.files.get(0).bytes));
            image.put("name", request.text("name"));
            image.put("sortOrder", Integer.parseInt(request.text("sortOrder")));
            image.put("time", System.currentTimeMillis() / 1000);
            return ReplacementServer.ok();
        });

        server.route("/ayrest/kinds", request -> {
            JSONArray hostKeys = new JSONArray();
            JSONObject detailData = new JSONObject(new LinkedHashMap<String, Object>());
            for (Object o : store.table("kinds")) {
                JSONObject kind = (JSONObject) o;
                hostKeys.add(kind.getString("name"));
                detailData.put(kind.getString("name"), kind.getJSONArray("trees"));
            }
            JSONObject answer = ReplacementServer.ok("hostKeys", hostKeys, "detailData", detailData);
            answer.put("danwei", store.table("units"));
            answer.put("attributeSet", store.table("attributeSets"));
            return answer;
        });
    }

    /**
     * Stores the values of a release's attrList, {"attrSetId":..,"attr":{"<attribute id>":"<value>"}},
     * under the set name and code that the attribute id has in the catalogue; unknown ids are
     * ignored.
     */
    private static void setAttributes(Store store, JSONObject attributes, JSONArray attrList) {
        if (attrList == null) {
            return;
        }
        for (Object entry : attrList) {
            JSONObject attr = ((JSONObject) entry).getJSONObject("attr");
            if (attr == null) {
                continue;
            }
            for (Object o : store.table("attributeSets")) {
                JSONObject set = (JSONObject) o;
                for (Object p : set.getJSONArray("pool")) {
                    JSONObject def = (JSONObject) p;
                    if (attr.containsKey(def.getString("id"))) {
                        JSONObject values = attributes.getJSONObject(set.getString("name"));
                        if (values == null) {
                            attributes.put(set.getString("name"), values = new JSONObject());
                        }
                        values.put(def.getString("code"), attr.getString(def.getString("id")));
                    }
                }
            }
        }
    }

    /** The rows of a table whose key has the given value (compared as text). */
    static List<JSONObject> rows(Store store, String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : store.table(table)) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
                rows.add((JSONObject) o);
            }
        }
        return rows;
    }

    /** The uploaded images of a product (ImageEndpoints' "images" rows). */
    private static List<JSONObject> images(Store store, JSONObject product) {
        List<JSONObject> images = new ArrayList<JSONObject>();
        for (JSONObject image : rows(store, "images", "ownerId", product.get("id"))) {
            if ("product".equals(image.getString("ownerType"))) {
                images.add(image);
            }
        }
        return images;
    }

    /** A list entry of my booths and my categories: {"object": row}. */
    private static JSONObject wrap(JSONObject row) {
        JSONObject o = new JSONObject();
        o.put("object", row);
        return o;
    }

    /** A booth as the answers show it: ids as text, with its categories and addresses. */
    static JSONObject booth(ReplacementServer server, JSONObject row) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(row));
        o.remove("owner");
        o.put("id", row.getString("id"));
        JSONArray categories = new JSONArray();
        for (JSONObject category : rows(server.store, "categories", "booth", row.get("id"))) {
            categories.add(category(server, category));
        }
        o.put("categories", categories);
        if (!o.containsKey("addresses")) {
            o.put("addresses", new JSONArray());
        }
        o.put("images", new JSONArray());
        return o;
    }

    /** A category as the answers show it, with its products. */
    static JSONObject category(ReplacementServer server, JSONObject row) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(row));
        o.put("id", row.getString("id"));
        o.put("booth", row.getString("booth"));
        JSONArray products = new JSONArray();
        for (JSONObject product : rows(server.store, "products", "categoryId", row.get("id"))) {
            products.add(product(server, product));
        }
        o.put("products", products);
        o.put("cloudProducts", new JSONArray());
        return o;
    }

    /** A product as the answers show it: its category's name and its images in order. */
    static JSONObject product(ReplacementServer server, JSONObject row) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(row));
        o.remove("author");
        o.put("categoryId", row.getString("categoryId"));
        o.put("booth", row.getString("booth"));
        JSONObject category = server.store.find("categories", "id", row.get("categoryId"));
        o.put("cloudCategoryName", category == null ? "" : category.getString("name"));
        List<JSONObject> images = images(server.store, row);
        images.sort((a, b) -> a.getIntValue("sortOrder") - b.getIntValue("sortOrder"));
        JSONArray shown = new JSONArray();
        for (JSONObject image : images) {
            String url = server.url() + "/?id=" + image.get("id") + "&type=image&native=0&time=" + image.get("time");
            JSONObject view = new JSONObject(new LinkedHashMap<String, Object>());
            view.put("id", image.getLongValue("id"));
            view.put("url", url);
            view.put("thumb", url + "&size=200");
            view.put("name", image.getString("name"));
            view.put("sortOrder", image.getIntValue("sortOrder"));
            shown.add(view);
        }
        o.put("images", shown);
        o.put("addresses", new JSONArray());
        return o;
    }
}
