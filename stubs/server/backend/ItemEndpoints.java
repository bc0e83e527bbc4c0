package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The replacement server's item sync (stubs/server): POST /ayrest/isupdate
 * with op=readSyncStatus, type, parentId and changeDate. It answers "0" when changeDate is set and
 * no child of that type under the parent changed after it, else all those children by myOrder:
 * {"parentId":..,"childChangedDate":<latest time>,"items":[..]}. The children are the seed's
 * "shakeItems"; a details url in their options that starts with "/" is on this server. The
 * route's other ops are BoothEndpoints'.
 */
class ItemEndpoints {

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/isupdate", request -> {
            String op = request.text("op");
            if (!op.equals("readSyncStatus")) {
                return BoothEndpoints.byOp(store, op, request);
            }
            long parentId = number(request.text("parentId"), "parentId");
            long changeDate = number(request.text("changeDate"), "changeDate");
            String type = request.text("type");
            List<JSONObject> children = new ArrayList<JSONObject>();
            long latest = 0;
            for (Object o : store.table("shakeItems")) {
                JSONObject item = (JSONObject) o;
                if (item.getLongValue("parentId") == parentId && type.equals(item.getString("type"))) {
                    children.add(item);
                    latest = Math.max(latest, item.getLongValue("time"));
                }
            }
            if (changeDate > 0 && latest <= changeDate) {
                return new ReplacementServer.Reply("text/plain; charset=UTF-8", "0".getBytes(StandardCharsets.UTF_8));
            }
            children.sort(Comparator.comparingInt(item -> item.getIntValue("myOrder")));
            JSONArray items = new JSONArray();
            for (JSONObject child : children) {
                items.add(view(child, server.url()));
            }
            JSONObject answer = new JSONObject();
            answer.put("parentId", parentId);
            answer.put("childChangedDate", latest);
            answer.put("items", items);
            return answer;
        });
    }

    private static long number(String text, String name) {
        if (!text.matches("\\d+")) {
            throw new ReplacementServer.Failure(400, 400, "bad " + name + " " + text);
        }
        return Long.parseLong(text);
    }

    /** The item as the app stores it: its options as JSON text, with the details url made whole. */
    private static JSONObject view(JSONObject item, String base) {
        JSONObject o = new JSONObject(item);
        JSONObject options = new JSONObject(item.getJSONObject("options"));
        String url = options.getString("url");
        if (url != null && url.startsWith("/")) {
            options.put("url", base + url);
        }
        o.put("options", options.toJSONString());
        return o;
    }
}
