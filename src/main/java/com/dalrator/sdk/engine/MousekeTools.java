package com.dalrator.sdk.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The SDK's static helpers: navigation between modules, texts, images and the local items.
 */
public class MousekeTools {

    /** QrCodeScannerActivity's action extra and the actions it takes (its action_Key, action_*). */
    private static final String SCANNER_ACTIVITY = "com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity";
    private static final String SCANNER_ACTION_KEY = "qrcode_action_key";
    private static final int SCANNER_ACTION_DEFAULT = 1;
    private static final int SCANNER_ACTION_SAVE_ORDER = 3;

    /**
     * Opens the module of the given id on a stage of its own, with its title and back button. The
     * id SCANNER_MODULE opens the scanner: with cameraKey 7 (the LazyBoss order lists) a scanned
     * order is looked up and kept on the device, else the scanner takes its default action.
     */
    public static void displayNextUi(Item parentItem, AyTransaction transaction, int moduleId, String title,
                                     String options, UserInfo userInfo, Context context) {
        if (moduleId == UiModuleIds.SCANNER_MODULE) {
            Intent intent = new Intent();
            intent.setClassName(context, SCANNER_ACTIVITY);
            intent.putExtra(SCANNER_ACTION_KEY,
                    SpotLiveEngine.cameraKey == 7 ? SCANNER_ACTION_SAVE_ORDER : SCANNER_ACTION_DEFAULT);
            context.startActivity(intent);
            return;
        }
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

    /** Hides the soft keyboard shown for the window of the given view. */
    public static void hideInputManage(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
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

    /** The URL of a product's image: the image's own id, in the size and native form pis asks for. */
    public static String makeMerchantsImageUrl(MerchantsImage image, PostImageState pis) {
        return makeImageUrl(null, null, getImagePis(image.id, pis.getAyNative(), pis.getSize(), "image", "0_0"));
    }

    /** The drawable, size pixels wide and high (its bounds set, for TextView.setCompoundDrawables). */
    public static Drawable setDrawableSize(Context context, int drawableResId, int size) {
        Drawable drawable = context.getResources().getDrawable(drawableResId, context.getTheme());
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Sends the request and waits for the answer (call it off the main thread), with the session
     * token when one is kept. No answer at all gives DalratorConfSetting.NULL_result.
     */
    public static AyResponse sendRequest(HttpPost request, Context context) {
        try (CloseableHttpClient client = BaseTask.newClient()) {
            BaseTask.addSessionToken(request);
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            return new AyResponse(status == 200 ? 0 : status, content);
        } catch (IOException e) {
            return DalratorConfSetting.NULL_result;
        }
    }

    /**
     * Stores the items of a sync answer, {"parentId":..,"childChangedDate":..,"items":[..]}, under
     * their parent (the transaction's item when the answer names none). keep false: the answer
     * lists all the parent's children of that type, so those it no longer lists are dropped; keep
     * true: the answer only adds and updates. An answer that is not such a list changes nothing.
     */
    public static void saveDateToDB(AyTransaction transaction, String content, String type, boolean keep) {
        long parentId;
        try {
            JSONObject answer = new JSONObject(content);
            answer.getJSONArray("items");
            parentId = answer.optLong("parentId", transaction.getTransactionId());
        } catch (JSONException e) {
            AyLog.d("MousekeTools", "not an item list: " + content);
            return;
        }
        if (!keep) {
            SpotLiveEngine.itemDao.queryBuilder()
                    .where(ItemDao.Properties.ParentId.eq(parentId), ItemDao.Properties.Type.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        SpotLiveEngine.storeItems(content);
    }

    /**
     * True when the user's account is bound to the app (a login session is kept): the shake page's
     * details, phone and shake effects are for logged-in users.
     */
    public static boolean isParseBindingWechat(Context context) {
        return DalratorLoginAdapter.hasLogin();
    }

    /** Opens the dialer with the number (an empty number opens nothing). */
    public static void callDialActivity(Context context, String phoneNumber) {
        if (phoneNumber == null || phoneNumber.trim().length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True when the text is a web address (http or https). */
    public static boolean checkUrl(String text) {
        return text != null && URLUtil.isNetworkUrl(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /** Cancels the task unless it is absent or has finished. */
    public static void stopAsyncTask(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
