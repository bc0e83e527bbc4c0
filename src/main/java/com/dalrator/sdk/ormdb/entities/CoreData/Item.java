/*
 * Holds one stored content row, builds it from server or home-data JSON, and opens the module its
 * type names when action() runs. ItemDao reads and writes the twelve column fields in the
 * constructor's order, and refills existing instances through copy. The transaction field lives
 * only in memory. action() turns the type into a module id through UiModuleIds.moduleIdOfType and
 * passes the rest to MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.content.Context;

import com.dalrator.myapp.AppRefresher;
import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;

import org.json.JSONObject;

/**
 * A content item (greenDAO entity). Its type names the module that shows it.
 */
public class Item {

    /**
     * itemId is the table's primary key. The other Long and Integer fields come back null when
     * read from NULL columns.
     */
    private Long itemId;
    private Long parentId;
    private String type;
    private String parentType;
    private Long expandItemId;
    private String title;
    private String description;
    private String image;
    private Long time;
    private Integer myOrder;
    private String options;
    private Long childChangedDate;
    /** The transaction action() runs the item for; not stored. */
    private AyTransaction transaction;

    public Item() {
    }

    /**
     * The argument order matches the column order of ItemDao.Properties and readEntity. Swapping
     * two arguments of the same type still compiles but puts data in the wrong column.
     */
    public Item(Long itemId, Long parentId, String type, String parentType, Long expandItemId, String title,
                String description, String image, Long time, Integer myOrder, String options, Long childChangedDate) {
        this.itemId = itemId;
        this.parentId = parentId;
        this.type = type;
        this.parentType = parentType;
        this.expandItemId = expandItemId;
        this.title = title;
        this.description = description;
        this.image = image;
        this.time = time;
        this.myOrder = myOrder;
        this.options = options;
        this.childChangedDate = childChangedDate;
    }

    /** An item as the server and the home data file write it; absent keys stay empty. */
    public static Item fromJson(JSONObject o) {
        // optLong and optInt give 0 for an absent key. So an item with no itemId gets key 0, and
        // insertOrReplace then overwrites any other item stored under 0.
        return new Item(o.optLong("itemId"), o.optLong("parentId"), o.optString("type"),
                o.optString("parentType"), o.optLong("expandItemId"), o.optString("title"),
                o.optString("description"), o.optString("image"), o.optLong("time"),
                o.optInt("myOrder"), o.optString("options"), o.optLong("childChangedDate"));
    }

    /**
     * Package-private for ItemDao.readEntity, which refreshes an existing instance. transaction is
     * not copied, so a transaction set before a reload survives it.
     */
    void copy(Item o) {
        itemId = o.itemId;
        parentId = o.parentId;
        type = o.type;
        parentType = o.parentType;
        expandItemId = o.expandItemId;
        title = o.title;
        description = o.description;
        image = o.image;
        time = o.time;
        myOrder = o.myOrder;
        options = o.options;
        childChangedDate = o.childChangedDate;
    }

    public Long getItemId() {
        return itemId;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getParentType() {
        return parentType;
    }

    public Long getExpandItemId() {
        return expandItemId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Long getTime() {
        return time;
    }

    public Integer getMyOrder() {
        return myOrder;
    }

    public String getOptions() {
        return options;
    }

    public Long getChildChangedDate() {
        return childChangedDate;
    }

    public void setChildChangedDate(Long childChangedDate) {
        this.childChangedDate = childChangedDate;
    }

    /**
     * Passing null makes action() build its transaction from the item's own fields again.
     */
    public void setTransaction(AyTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Opens the module of the item's type afresh on a stage of its own, for the transaction set
     * last, else for the item itself.
     */
    public void action() {
        // Even when a transaction has been set, the module id below still comes from the item's
        // type, not from the transaction's type.
        AyTransaction t = transaction != null ? transaction
                : new AyTransaction(itemId, type, parentId, parentType, expandItemId);
        // When the reference yields no activity, the application instance is passed to
        // displayNextUi instead.
        Context context = AppRefresher.getActivityRef().get();
        MousekeTools.displayNextUi(null, t, UiModuleIds.moduleIdOfType(type), title, null, SpotLiveEngine.userInfo,
                context != null ? context : CrashApplication.getInstance());
    }
}
