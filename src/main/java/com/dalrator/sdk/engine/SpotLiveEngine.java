package com.dalrator.sdk.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The engine's global state, set up once when the app starts.
 */
public class SpotLiveEngine {

    /** App key of the running app. */
    public static String SecretKey;
    public static UserInfo userInfo;
    /** 7 when the scanner is opened from the LazyBoss order lists. */
    public static int cameraKey;
    public static ItemDao itemDao;
    /** The user's last known position, in degrees; the location service keeps it up to date. */
    public static double lastLatitude;
    public static double lastLongitude;
    /** The app's cloud configuration (its products' attribute sets), loaded with the kinds catalogue. */
    public static AyfoCloud ayfoCloud = new AyfoCloud();

    private static final String DB_NAME = "dalrator.db";

    /** Mounts the resources, reads the settings and opens the item database; run as the app starts. */
    public static void start(Context context) {
        Context app = context.getApplicationContext();
        if (ResourceIds.size() == 0) {
            ResourceIds.mountRessources(app.getPackageName() + ".R");
        }
        SecretKey = app.getString(ResourceIds.getId("R.string.secret_key"));
        DalratorConfSetting.init(app);
        SQLiteDatabase db = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ItemDao.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        itemDao = new ItemDao(new DaoConfig(db, ItemDao.class));
        if (itemDao.count() == 0) {
            InputStream in = app.getResources().openRawResource(ResourceIds.getId("R.raw.home_items"));
            storeItems(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * Stores the items of a sync answer, {"parentId":..,"childChangedDate":..,"items":[..]}, and
     * records the change date on the parent item when it is stored.
     */
    public static void storeItems(String content) {
        try {
            JSONObject o = new JSONObject(content);
            JSONArray items = o.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                itemDao.insertOrReplace(Item.fromJson(items.getJSONObject(i)));
            }
            Item parent = itemDao.load(o.optLong("parentId"));
            if (parent != null && o.has("childChangedDate")) {
                parent.setChildChangedDate(o.optLong("childChangedDate"));
                itemDao.update(parent);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an item list: " + content, e);
        }
    }
}
