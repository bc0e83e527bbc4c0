package com.dalrator.sdk.ui.module.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to the server on a background thread; the answer reaches the listener on the main
 * thread. Every request carries the session token when one is kept. A progress dialog shows on the
 * calling activity while it runs, unless hideDialog(true). Tasks started with executeFirst(tag) are
 * cancelled together by cancelTasks(tag).
 */
public abstract class BaseTask extends AsyncTask<String, Integer, String> {

    /** Answer of a request: onSuccess with the body of a 2xx answer, else onFailed. */
    public interface ResponseListener {
        void onSuccess(String result);

        /** result: the error body, or "" when no answer came. */
        void onFailed(String result);
    }

    private static final Map<Integer, List<BaseTask>> running = new HashMap<Integer, List<BaseTask>>();
    /** How many tasks have started; RefreshListView tells by it whether a load-more sent a request. */
    private static int started;

    protected Context context;
    /** Status line of the answer ("200 OK"); null when no answer came. */
    protected String status;
    protected int statusCode;
    private ResponseListener responseListener;
    private boolean hideDialog;
    /** The module tag that executeFirst() registers the task under; null for none. */
    private Integer tag;
    private CustomProgressDialog dialog;

    protected BaseTask(Context context) {
        this.context = context;
    }

    /** Registers the task under the module's tag, then starts it. */
    public void executeFirst(int tag) {
        synchronized (running) {
            List<BaseTask> tasks = running.get(tag);
            if (tasks == null) {
                running.put(tag, tasks = new ArrayList<BaseTask>());
            }
            tasks.add(this);
        }
        execute();
    }

    /** Starts the task, registered under the tag given to setTag when there is one. */
    public void executeFirst() {
        if (tag != null) {
            executeFirst(tag);
        } else {
            execute();
        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public static void cancelTasks(int tag) {
        List<BaseTask> tasks;
        synchronized (running) {
            tasks = running.remove(tag);
        }
        if (tasks != null) {
            for (BaseTask task : tasks) {
                task.cancel(true);
            }
        }
    }

    public void hideDialog(boolean hide) {
        hideDialog = hide;
    }

    public void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    /** The text to show for a failed answer: its "msg", or the network failure when none came. */
    public static String failureText(String result) {
        if (result == null || result.length() == 0) {
            return "网络连接失败";
        }
        try {
            return new JSONObject(result).getString("msg");
        } catch (JSONException e) {
            return result;
        }
    }

    protected abstract HttpUriRequest createRequest() throws IOException;

    /** A plain-HTTP client for one request (callers close it). */
    public static CloseableHttpClient newClient() {
        // Plain HTTP only: the platform keeps old org.apache.http.conn.ssl classes that hide
        // httpclient's, so its TLS socket factory must not be loaded.
        return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
    }

    /** Adds the session token to the request when one is kept. */
    public static void addSessionToken(HttpRequest request) {
        String token = DalratorLoginAdapter.getToken();
        if (token != null) {
            request.setHeader(DalratorLoginAdapter.TOKEN_HEADER, token);
        }
    }

    /** True when a 2xx answer came. */
    protected boolean succeeded() {
        return status != null && statusCode / 100 == 2;
    }

    /** Hands the answer body (null when no answer came) to the ResponseListener. */
    protected void deliver(String content) {
        if (responseListener != null) {
            if (succeeded()) {
                responseListener.onSuccess(content);
            } else {
                responseListener.onFailed(content == null ? "" : content);
            }
        }
    }

    public static int started() {
        return started;
    }

    @Override
    protected void onPreExecute() {
        started++;
        if (!hideDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new CustomProgressDialog(context, 0);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try (CloseableHttpClient client = newClient()) {
            HttpUriRequest request = createRequest();
            addSessionToken(request);
            HttpResponse response = client.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            status = statusCode + " " + response.getStatusLine().getReasonPhrase();
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            status = null;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String content) {
        dismissDialog();
        synchronized (running) {
            for (List<BaseTask> tasks : running.values()) {
                tasks.remove(this);
            }
        }
        deliver(content);
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
