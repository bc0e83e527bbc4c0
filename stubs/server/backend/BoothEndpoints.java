package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement server's booth browsing (stubs/server): the ops of
 * /ayrest/isupdate other than readSyncStatus (ItemEndpoints hands them on), each with "params" and
 * a 1-based "page".
 * <ul>
 * <li>getBoothsWithAddress: params "place;keyword" or "keyword": the booths with the keyword
 * (MerchantsEndpoints.boothMatches) and, with a place, an address in it (its province, city and
 * district together hold the place, or the place holds its city); "pageSize" a page.</li>
 * <li>getCateNamesWithBoothIdAndCateId: params "boothIds=[..]&amp;categoryIds=[..]": "options" the
 * booths, the asked categories with their first page of products; "option9" all the booths'
 * categories as {id, name "level 1|level 2"}, a name without exactly one "|" followed by its first
 * keyword.</li>
 * <li>getProductsWithCategoryIds: params "categoryIds=[..]": their products by id.</li>
 * </ul>
 */
class BoothEndpoints {

    static Object byOp(Store store, String op, Request request) {
        String params = request.text("params");
        int page = number(request, "page", 1);
        switch (op) {
            case "getBoothsWithAddress":
                return ReplacementServer.ok("options", MerchantsEndpoints.page(booths(store, params), page,
                        number(request, "pageSize", MerchantsEndpoints.PAGE_SIZE)));
            case "getCateNamesWithBoothIdAndCateId":
                return boothCategories(store, params);
            case "getProductsWithCategoryIds":
                return ReplacementServer.ok("options", MerchantsEndpoints.page(products(store, ids(params, "categoryIds")),
                        page, MerchantsEndpoints.PAGE_SIZE));
            default:
                throw new ReplacementServer.Failure(400, 400, "unknown op " + op);
        }
    }

    private static List<JSONObject> booths(Store store, String params) {
        String[] terms = params.split(";", -1);
        String place = terms.length > 1 ? terms[0] : "";
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.table("booths")) {
            JSONObject booth = (JSONObject) o;
            if (MerchantsEndpoints.boothMatches(store, booth, terms[terms.length - 1])
                    && (place.isEmpty() || isIn(booth, place))) {
                found.add(MerchantsEndpoints.boothView(store, booth));
            }
        }
        // the better placed booths first, then by id
        found.sort(Comparator.comparingInt((JSONObject b) -> -b.getIntValue("priority"))
                .thenComparingLong(b -> b.getLongValue("id")));
        return found;
    }

    private static boolean isIn(JSONObject booth, String place) {
        JSONArray addresses = booth.getJSONArray("addresses");
        for (int i = 0; addresses != null && i < addresses.size(); i++) {
            JSONObject a = addresses.getJSONObject(i);
            String city = a.getString("city");
            String whole = a.getString("province") + city + a.getString("district");
            if (whole.contains(place) || city != null && place.contains(city)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject boothCategories(Store store, String params) {
        List<String> categoryIds = ids(params, "categoryIds");
        JSONArray options = new JSONArray();
        JSONArray option9 = new JSONArray();
        for (String boothId : ids(params, "boothIds")) {
            JSONObject booth = store.find("booths", "id", boothId);
            if (booth == null) {
                continue;
            }
            JSONObject view = MerchantsEndpoints.boothView(store, booth);
            for (Object o : view.getJSONArray("categories")) {
                JSONObject category = (JSONObject) o;
                String id = category.getString("id");
                if (categoryIds.contains(id)) {
                    category.put("products", MerchantsEndpoints.page(products(store, Arrays.asList(id)), 1,
                            MerchantsEndpoints.PAGE_SIZE));
                }
                String name = category.getString("name");
                if (name.split("\\|", -1).length != 2) {
                    String keywords = category.getString("metaKeywords");
                    name += "|" + (keywords == null || keywords.isEmpty() ? name : keywords.split(";")[0]);
                }
                JSONObject entry = new JSONObject(new LinkedHashMap<String, Object>());
                entry.put("id", Long.parseLong(id));
                entry.put("name", name);
                option9.add(entry);
            }
            options.add(view);
        }
        return ReplacementServer.ok("options", options, "option9", option9);
    }

    private static List<JSONObject> products(Store store, List<String> categoryIds) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.table("products")) {
            if (categoryIds.contains(((JSONObject) o).getString("categoryId"))) {
                found.add(MerchantsEndpoints.productView((JSONObject) o));
            }
        }
        found.sort(Comparator.comparingLong(p -> p.getLongValue("id")));
        return found;
    }

    /** The ids listed in params as key=[1,2]. */
    private static List<String> ids(String params, String key) {
        List<String> ids = new ArrayList<String>();
        Matcher m = Pattern.compile(key + "=\\[([^\\]]*)\\]").matcher(params);
        if (m.find()) {
            for (String id : m.group(1).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static int number(Request request, String key, int absent) {
        String text = request.text(key);
        if (text.isEmpty()) {
            return absent;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ReplacementServer.Failure(400, 6, key + " 不是整数");
        }
    }
}
