package com.dalrator.sdk.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites: saved and deleted on the server, and kept in the app's database (table
 * FAVORITE: the item's id, the server's favourite id and the kind) next to the items themselves.
 * A favourite is kept or dropped here once the server has taken the request; the listener then
 * hears of it. A failed request is told in a toast.
 */
public class FavoriteTools {

    /** One favourite: the saved item's id, the server's id of the favourite and its kind. */
    public static class Favorite {
        public final long itemId;
        public final long favoriteId;
        public final String kind;

        Favorite(long itemId, long favoriteId, String kind) {
            this.itemId = itemId;
            this.favoriteId = favoriteId;
            this.kind = kind;
        }
    }

    /** What the title-bar button of the shake pages saves (YaoyiyaoModule, the only saver). */
    private static final String SAVE_KIND = "yaoyiyao";

    private static SQLiteDatabase tableDb;

    private static SQLiteDatabase db() {
        SQLiteDatabase db = SpotLiveEngine.itemDao.getDatabase();
        if (db != tableDb) {
            db.execSQL("CREATE TABLE IF NOT EXISTS FAVORITE (ITEM_ID INTEGER PRIMARY KEY, FAVORITE_ID INTEGER,"
                    + " KIND TEXT)");
            tableDb = db;
        }
        return db;
    }

    private static Favorite find(Long itemId) {
        Cursor c = db().rawQuery("SELECT ITEM_ID, FAVORITE_ID, KIND FROM FAVORITE WHERE ITEM_ID = ?",
                new String[]{String.valueOf(itemId)});
        try {
            return c.moveToFirst() ? new Favorite(c.getLong(0), c.getLong(1), c.getString(2)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The favourite of an item: its own, else that of the page that shows it (its parent), so the
     * items a saved shake page shows count as saved. Null when neither is a favourite.
     */
    public static Favorite getFavoriteItemFromItemId(Long itemId) {
        Favorite favorite = find(itemId);
        if (favorite == null) {
            Item item = SpotLiveEngine.itemDao.load(itemId);
            if (item != null && item.getParentId() != null) {
                favorite = find(item.getParentId());
            }
        }
        return favorite;
    }

    /** The stored item of a favourite, or null when the item is not one. */
    public static Item getItemFromItemId(Long itemId) {
        return find(itemId) == null ? null : SpotLiveEngine.itemDao.load(itemId);
    }

    /** The items saved as favourites of that kind, oldest first. */
    public static List getAllMyFavoriteItems(String kind) {
        List<Item> items = new ArrayList<Item>();
        Cursor c = db().rawQuery("SELECT ITEM_ID FROM FAVORITE WHERE KIND = ? ORDER BY FAVORITE_ID",
                new String[]{kind});
        try {
            while (c.moveToNext()) {
                Item item = SpotLiveEngine.itemDao.load(c.getLong(0));
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** Saves the transaction's item as a favourite. The third argument is unused. */
    public static void sendFavoriteSaveRequest(AyTransaction transaction, final Context context, Object unusedNull,
                                               final FavoriteListener listener) {
        final Item item = MousekeTools.getItemWithTransaction(transaction);
        if (item == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("itemId", item.getItemId());
            body.put("type", item.getType());
            body.put("parentId", item.getParentId());
            body.put("parentType", item.getParentType());
            body.put("expandItemId", item.getExpandItemId());
            body.put("kind", SAVE_KIND);
            body.put("title", item.getTitle());
            body.put("description", item.getDescription());
            body.put("image", item.getImage());
            body.put("time", item.getTime());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(DalratorConfSetting.CR_Favorite_Save_URL, body, context, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                long favoriteId;
                try {
                    favoriteId = new JSONObject(result).getLong("favoriteId");
                } catch (JSONException e) {
                    onFailed(result);
                    return;
                }
                db().execSQL("INSERT OR REPLACE INTO FAVORITE (ITEM_ID, FAVORITE_ID, KIND) VALUES (?, ?, ?)",
                        new Object[]{item.getItemId(), favoriteId, SAVE_KIND});
                listener.setFavorite();
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
    }

    /** Deletes a favourite (null: nothing to delete); kind tells the server what the list calls it. */
    public static void sendFavoriteDeleteRequest(final Favorite favoriteItem, final Context context,
                                                 final FavoriteListener listener, String kind) {
        if (favoriteItem == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("favoriteId", favoriteItem.favoriteId);
            body.put("itemId", favoriteItem.itemId);
            body.put("kind", kind);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(DalratorConfSetting.CR_Favorite_Delete_URL, body, context, new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                db().execSQL("DELETE FROM FAVORITE WHERE ITEM_ID = ?", new Object[]{favoriteItem.itemId});
                listener.setFavorite();
            }

            @Override
            public void onFailed(String result) {
                MousekeTools.showToast(BaseTask.failureText(result), context);
            }
        });
    }

    private static void send(String url, JSONObject body, Context context, BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(url, body);
        task.setResponseListener(listener);
        task.execute();
    }
}
