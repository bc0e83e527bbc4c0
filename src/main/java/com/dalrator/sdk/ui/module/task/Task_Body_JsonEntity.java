package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * POSTs a JSON body (or an empty one) to a URL.
 */
public class Task_Body_JsonEntity extends BaseTask {

    private String url;
    private JSONObject body;
    private AyCallBack callBack;

    public Task_Body_JsonEntity(Context context) {
        super(context);
    }

    public void setRequestUrl(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    public void setResponseListener(AyCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected HttpUriRequest createRequest() {
        HttpPost post = new HttpPost(url);
        if (body != null) {
            post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON.withCharset("UTF-8")));
        }
        return post;
    }

    @Override
    protected void deliver(String content) {
        if (callBack != null) {
            ResultEntity result = null;
            if (status != null) {
                result = new ResultEntity();
                result.status = status;
                result.content = content;
            }
            callBack.call(result);
        }
    }
}
