package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to the server on a background thread; the answer reaches the listener on the main
 * thread. Tasks started with executeFirst(tag) are cancelled together by cancelTasks(tag).
 */
public abstract class BaseTask extends AsyncTask<String, Integer, String> {

    private static final Map<Integer, List<BaseTask>> running = new HashMap<Integer, List<BaseTask>>();

    protected Context context;
    /** Status line of the answer ("200 OK"); null when no answer came. */
    protected String status;
    protected int statusCode;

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

    protected abstract HttpUriRequest createRequest() throws IOException;

    /** Hands the answer body (null when no answer came) to the listener. */
    protected abstract void deliver(String content);

    @Override
    protected String doInBackground(String... strings) {
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpResponse response = client.execute(createRequest());
            statusCode = response.getStatusLine().getStatusCode();
            status = statusCode + " " + response.getStatusLine().getReasonPhrase();
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            status = null;
            return null;
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(String content) {
        synchronized (running) {
            for (List<BaseTask> tasks : running.values()) {
                tasks.remove(this);
            }
        }
        deliver(content);
    }
}
