package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * The replacement server's favourites (stubs/server), one per user
 * and item, for the session user: POST /ayrest/favorites/save saves or updates the item's
 * favourite and answers its favoriteId; POST /ayrest/favorites/delete deletes it by favoriteId or
 * itemId, and answers {"err":0} also when it was already gone.
 */
class FavoriteEndpoints {

    /** The item fields a favourite keeps. */
    private static final String[] FIELDS = {"type", "parentId", "parentType", "expandItemId", "kind", "title",
            "description", "image", "time"};

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/favorites/save", request -> {
            long userId = server.sessionUser(request).getLongValue("id");
            String itemId = request.text("itemId");
            if (!itemId.matches("\\d+")) {
                throw new ReplacementServer.Failure(400, 400, "bad itemId " + itemId);
            }
            JSONObject favorite = null;
            for (Object o : store.table("favorites")) {
                JSONObject row = (JSONObject) o;
                if (row.getLongValue("userId") == userId && itemId.equals(row.getString("itemId"))) {
                    favorite = row;
                }
            }
            if (favorite == null) {
                favorite = new JSONObject();
                favorite.put("userId", userId);
                favorite.put("itemId", Long.parseLong(itemId));
                store.insert("favorites", favorite);
            }
            for (String key : FIELDS) {
                favorite.put(key, request.text(key));
            }
            return ReplacementServer.ok("favoriteId", favorite.getLongValue("id"));
        });

        server.route("/ayrest/favorites/delete", request -> {
            long userId = server.sessionUser(request).getLongValue("id");
            String favoriteId = request.text("favoriteId");
            String itemId = request.text("itemId");
            for (Iterator<Object> i = store.table("favorites").iterator(); i.hasNext(); ) {
                JSONObject row = (JSONObject) i.next();
                if (row.getLongValue("userId") == userId && (favoriteId.equals(row.getString("id"))
                        || itemId.equals(row.getString("itemId")))) {
                    i.remove();
                }
            }
            return ReplacementServer.ok();
        });
    }
}
