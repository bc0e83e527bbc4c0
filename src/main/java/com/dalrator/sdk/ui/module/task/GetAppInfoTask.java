package com.dalrator.sdk.ui.module.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalrator.sdk.engine.MousekeTools;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Looks up a scanned web address: an app-info document shows the app's name and
 * its download address; any other answer, or none, shows the address as a link.
 */
public class GetAppInfoTask extends AsyncTask<String, Integer, String> {

    private final String url;
    private final Context context;

    public GetAppInfoTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /** Shows a scanned text; one that is a web address can be opened. */
    public static void showLinkWebUrlDialog(String text, Context context) {
        show("扫描结果", text, context);
    }

    private static void show(String title, final String text, final Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setNegativeButton("关闭", null);
        if (MousekeTools.checkUrl(text)) {
            dialog.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
                }
            });
        }
        dialog.show();
    }

    /** The answer of the address given to the constructor, or null when it failed. */
    @Override
    protected String doInBackground(String... params) {
        try (CloseableHttpClient client = BaseTask.newClient()) {
            HttpResponse response = client.execute(new HttpGet(url));
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            return response.getStatusLine().getStatusCode() == 200 ? body : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String content) {
        JSONObject app = null;
        try {
            app = content == null ? null : new JSONObject(content);
        } catch (JSONException notAnApp) {
            // a web page or other text
        }
        if (app != null && app.has("name") && app.has("store_url")) {
            show(app.optString("name"), app.optString("store_url"), context);
        } else {
            show("扫描结果", url, context);
        }
    }
}
