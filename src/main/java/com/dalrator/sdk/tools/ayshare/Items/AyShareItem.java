package com.dalrator.sdk.tools.ayshare.Items;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;

/**
 * What the share items have in common. The shared text is the title, and the description when
 * there is one, of the item the share panel was opened for (its extras share_itemId and
 * share_parentId); without such an item it is the app's name. The sending app is started for a
 * result, which the panel reports.
 */
abstract class AyShareItem implements AyShareItemFunctionInterface {

    static final int REQUEST_SHARE = 1;

    protected final Activity activity;
    private final String title;
    private final String iconName;

    AyShareItem(Activity activity, String title, String iconName) {
        this.activity = activity;
        this.title = title;
        this.iconName = iconName;
    }

    @Override
    public Bitmap getBitmap() {
        return BitmapFactory.decodeResource(activity.getResources(), ResourceIds.getId(iconName));
    }

    @Override
    public String getAyTitle() {
        return title;
    }

    protected String appName() {
        return MousekeTools.getTextFromResId(activity, ResourceIds.getId("R.string.app_name"));
    }

    protected String sharedText() {
        Intent intent = activity.getIntent();
        Item item;
        try {
            item = MousekeTools.getItemFromItemId(Long.valueOf(intent.getStringExtra("share_itemId")),
                    Long.valueOf(intent.getStringExtra("share_parentId")));
        } catch (NumberFormatException e) {
            item = null;
        }
        if (item == null) {
            return appName();
        }
        String description = item.getDescription();
        return description == null || description.length() == 0 ? item.getTitle()
                : item.getTitle() + "\n" + description;
    }

    protected void start(Intent intent) {
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }
}
