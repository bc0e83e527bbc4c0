/*
 * Maps Item to the ITEM table for greenDAO. createTable builds the table, bindValues writes an
 * item's twelve fields into a statement, and the readEntity methods build or refill items from a
 * cursor. Column positions are shared by Properties, the CREATE statement, the bind indices and
 * the cursor offsets, so adding a column means changing all four together. The key is ITEM_ID,
 * taken from Item.itemId.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ITEM.
 */
public class ItemDao extends AbstractDao<Item, Long> {

    public static final String TABLENAME = "ITEM";

    public static class Properties {
        /**
         * Ordinals 0 to 11 are the amounts readEntity adds to offset. The bind indices in
         * bindValues are these ordinals plus one.
         */
        public final static Property ItemId = new Property(0, Long.class, "itemId", true, "ITEM_ID");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property ParentType = new Property(3, String.class, "parentType", false, "PARENT_TYPE");
        public final static Property ExpandItemId = new Property(4, Long.class, "expandItemId", false, "EXPAND_ITEM_ID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property Image = new Property(7, String.class, "image", false, "IMAGE");
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property MyOrder = new Property(9, Integer.class, "myOrder", false, "MY_ORDER");
        public final static Property Options = new Property(10, String.class, "options", false, "OPTIONS");
        public final static Property ChildChangedDate = new Property(11, Long.class, "childChangedDate", false, "CHILD_CHANGED_DATE");
    }

    public ItemDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call do nothing. ITEM_ID INTEGER PRIMARY KEY is SQLite's
        // rowid alias, so a row inserted with no bound key gets a number from SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'ITEM' ('ITEM_ID' INTEGER PRIMARY KEY, 'PARENT_ID' INTEGER, 'TYPE' TEXT,"
                + " 'PARENT_TYPE' TEXT, 'EXPAND_ITEM_ID' INTEGER, 'TITLE' TEXT, 'DESCRIPTION' TEXT, 'IMAGE' TEXT,"
                + " 'TIME' INTEGER, 'MY_ORDER' INTEGER, 'OPTIONS' TEXT, 'CHILD_CHANGED_DATE' INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Item entity) {
        // Null fields skip binding below. Clearing first makes those slots NULL, rather than
        // leaving the previous item's value in a reused statement.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getItemId());
        bindLong(stmt, 2, entity.getParentId());
        bindString(stmt, 3, entity.getType());
        bindString(stmt, 4, entity.getParentType());
        bindLong(stmt, 5, entity.getExpandItemId());
        bindString(stmt, 6, entity.getTitle());
        bindString(stmt, 7, entity.getDescription());
        bindString(stmt, 8, entity.getImage());
        bindLong(stmt, 9, entity.getTime());
        // myOrder is widened because SQLiteStatement binds integers only as long; readEntity reads
        // it back with getInt.
        bindLong(stmt, 10, entity.getMyOrder() == null ? null : entity.getMyOrder().longValue());
        bindString(stmt, 11, entity.getOptions());
        bindLong(stmt, 12, entity.getChildChangedDate());
    }

    private static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset points at ITEM_ID, the first column, which holds the key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Item readEntity(Cursor cursor, int offset) {
        return new Item(getLong(cursor, offset), getLong(cursor, offset + 1), getString(cursor, offset + 2),
                getString(cursor, offset + 3), getLong(cursor, offset + 4), getString(cursor, offset + 5),
                getString(cursor, offset + 6), getString(cursor, offset + 7), getLong(cursor, offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), getString(cursor, offset + 10),
                getLong(cursor, offset + 11));
    }

    @Override
    protected void readEntity(Cursor cursor, Item entity, int offset) {
        // A fresh Item is built and then copied in, so the cursor is read in one place. The
        // target's transaction field is left as it was.
        entity.copy(readEntity(cursor, offset));
    }

    private static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        // The key stays the item's own itemId and rowId is not written back. Items from
        // Item.fromJson always carry an id, 0 when the JSON has none.
        return entity.getItemId();
    }

    @Override
    protected Long getKey(Item entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getItemId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // SpotLiveEngine.storeItems loads a parent item and calls update on it.
        return true;
    }
}
