package com.dalrator.sdk.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * The SDK's static helpers: navigation between modules, texts, images and the local items.
 */
public class MousekeTools {

    /** Opens the module of the given id on a stage of its own, with its title and back button. */
    public static void displayNextUi(Item parentItem, AyTransaction transaction, int moduleId, String title,
                                     String options, UserInfo userInfo, Context context) {
        Intent intent = new Intent(context, SpotliveTabBarRootActivity.class);
        intent.putExtra(SpotliveTabBarRootActivity.MODULE_ID, moduleId);
        intent.putExtra(SpotliveTabBarRootActivity.MODULE_TITLE, title);
        intent.putExtra(SpotliveTabBarRootActivity.TRANSACTION, transaction);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void displayNextUi(Item parentItem, AyTransaction transaction, int moduleId, String title,
                                     String options, UserInfo userInfo, Object extra, Context context) {
        displayNextUi(parentItem, transaction, moduleId, title, options, userInfo, context);
    }

    /** Opens the module that the transaction's type names. */
    public static void startActivity(AyTransaction transaction, Context context) {
        Item item = getItemWithTransaction(transaction);
        displayNextUi(null, transaction, UiModuleIds.moduleIdOfType(transaction.getType()),
                item == null ? "" : item.getTitle(), null, SpotLiveEngine.userInfo, context);
    }

    public static Item getItemWithTransaction(AyTransaction transaction) {
        return transaction == null || transaction.getTransactionId() == null ? null
                : SpotLiveEngine.itemDao.load(transaction.getTransactionId());
    }

    public static Item getItemFromItemId(Long itemId, Long parentId) {
        Item item = itemId == null ? null : SpotLiveEngine.itemDao.load(itemId);
        return item != null && (parentId == null || parentId.equals(item.getParentId())) ? item : null;
    }

    /**
     * Scales a size made for a screen 360dp wide to this screen's width, kept within min and max
     * (0: no bound).
     */
    public static float getRightSize(int size, int min, int max) {
        DisplayMetrics dm = SpotliveTabBarRootActivity.dm;
        float scaled = size * dm.widthPixels / dm.density / 360f;
        if (min != 0 && scaled < min) {
            scaled = min;
        }
        if (max != 0 && scaled > max) {
            scaled = max;
        }
        return scaled;
    }

    public static String getTextFromResId(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Releases the drawables of a view and of all views inside it. */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Connects the messaging client with the user's token. */
    public static void connect(String token) {
        MessageInterfacer.getInstence().connect(token);
    }

    /** True for a tap that comes too soon after the previous one (AvoidDoubleClick). */
    public static boolean isFastDoubleClick() {
        return !AvoidDoubleClick.clickAble();
    }

    /**
     * The priority a new product is released with: the minutes since 1970, so that lists ordered by
     * priority show the latest releases first.
     */
    public static int getCustomPriority() {
        return (int) (System.currentTimeMillis() / 60000);
    }

    /** The digits of a text, in order (a closing date "2000000000" stays as it is). */
    public static String getNumFromString(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /**
     * The request for the image of what id names: its type ("flyer", "explorer", "item", ...), the
     * native flag and the size. crop is "0_0" (uncropped) from every caller; the server serves
     * whole images.
     */
    public static PostImageState getImagePis(String id, String ayNative, String size, String type, String crop) {
        PostImageState pis = new PostImageState();
        pis.setId(id);
        pis.setAyNative(ayNative);
        pis.setSize(size);
        pis.setType(type);
        return pis;
    }

    /**
     * The URL of the image pis asks for. time is when the image last changed (null: unknown); a new
     * time gives a new URL, so the cache fetches the new image and drops the old one. The URL keeps
     * "id=..&type=..&native=" together, as WebImageCache reads them. parentItem is not needed by
     * the server's image URLs.
     */
    public static String makeImageUrl(Item parentItem, Long time, PostImageState pis) {
        return DalratorConfSetting.CR_Image_URL + "?id=" + pis.getId() + "&type=" + pis.getType()
                + "&native=" + pis.getAyNative() + "&size=" + pis.getSize() + (time == null ? "" : "&time=" + time);
    }
}
