/*
 * Adds a form POST to the merchants URL and a second, simpler listener to BaseTask. onPreExecute
 * first runs BaseTask's setup, which counts the task and shows the dialog, and then calls onStart.
 * deliver routes the answer: when a MerchantsDataListener is set it gets the answer alone, and any
 * ResponseListener is skipped. handleMerchantsClick is a static helper that sends no request: it
 * sets the shared currentBooth and then opens the booth module.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothDetailsModule;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up booths (type 4) or products (type 7) by keyword, one page at a time: a form POST of id, type, name (left out when null) and page. The answer goes to the
 * MerchantsDataListener when one is set, else to the ResponseListener.
 */
public class MerchantsTask extends BaseTask {

    /** Hears the request start, then its answer body or its failure. */
    public interface MerchantsDataListener {
        /**
         * Called on the main thread before the request is sent, after the progress dialog has been
         * shown.
         */
        void onStart();

        void onSuccess(String response);

        /**
         * Gets no body or message, so the server's failure text is dropped on this path.
         */
        void onFailed();
    }

    private final String id;
    private final int type;
    private final String keyWords;
    private final int page;
    private MerchantsDataListener merchantsDataListener;

    public MerchantsTask(Context context, String id, int type, String keyWords, int page) {
        super(context);
        this.id = id;
        this.type = type;
        this.keyWords = keyWords;
        this.page = page;
    }

    /**
     * The same task with its arguments in another order; it delegates to the first constructor.
     */
    public MerchantsTask(String id, int type, String keyWords, int page, Context context) {
        this(context, id, type, keyWords, page);
    }

    public void setMerchantsDataListener(MerchantsDataListener listener) {
        merchantsDataListener = listener;
    }

    /** Opens the booth's page: the booth goes to LazyBossBoothDetailsModule.currentBooth. */
    public static void handleMerchantsClick(Context context, AyTransaction transaction, Merchants merchants) {
        // Set before displayNextUi, so the static already holds this booth when the next UI opens.
        LazyBossBoothDetailsModule.currentBooth = merchants;
        MousekeTools.displayNextUi(null, transaction, UiModuleIds.BOOTH_DETAILS_MODULE, merchants.getName(), null,
                SpotLiveEngine.userInfo, context);
    }

    @Override
    protected HttpUriRequest createRequest() {
        List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
        form.add(new BasicNameValuePair("id", id));
        form.add(new BasicNameValuePair("type", String.valueOf(type)));
        // A null keyword leaves out the name field, while an empty string is still sent as
        // "name=".
        if (keyWords != null) {
            form.add(new BasicNameValuePair("name", keyWords));
        }
        // Numbers go out as decimal text, e.g. type 7 and page 2 become "type=7" and "page=2".
        form.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpPost post = new HttpPost(DalratorConfSetting.CR_Merchants_URL);
        // UTF-8 form encoding keeps Chinese keywords intact once they are URL-encoded.
        post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
        return post;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (merchantsDataListener != null) {
            merchantsDataListener.onStart();
        }
    }

    @Override
    protected void deliver(String content) {
        // With no MerchantsDataListener, BaseTask's onSuccess/onFailed path to the
        // ResponseListener is used.
        if (merchantsDataListener == null) {
            super.deliver(content);
        } else if (succeeded()) {
            merchantsDataListener.onSuccess(content);
        } else {
            merchantsDataListener.onFailed();
        }
    }
}
