/*
 * Each task sends one POST built on the background thread from the url and body given to
 * setRequestUrl. setRequestUrl must therefore be called before the task starts. deliver uses a
 * single listener, picked in a fixed order: AyCallBack first, then DefaultResponseAciton, then
 * BaseTask's ResponseListener.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * POSTs a JSON body (or an empty one) to a URL. The answer goes to the listener set last: an
 * AyCallBack, a DefaultResponseAciton or a BaseTask.ResponseListener.
 */
public class Task_Body_JsonEntity extends BaseTask {

    private String url;
    private JSONObject body;
    private AyCallBack callBack;
    private DefaultResponseAciton action;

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

    public void setResponseListener(DefaultResponseAciton action) {
        this.action = action;
    }

    @Override
    protected HttpUriRequest createRequest() {
        HttpPost post = new HttpPost(url);
        if (body != null) {
            // Without a body the POST is sent with no entity at all.
            post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON.withCharset("UTF-8")));
        }
        return post;
    }

    @Override
    protected void deliver(String content) {
        if (callBack != null) {
            // A null ResultEntity means no answer came. Any HTTP status, even 500, yields an
            // entity holding its status line and body.
            ResultEntity result = null;
            if (status != null) {
                result = new ResultEntity();
                result.status = status;
                result.content = content;
            }
            callBack.call(result);
        } else if (action != null) {
            Entity entity = new Entity(context, url);
            if (succeeded()) {
                action.onSuccess(entity, content);
            } else if (status == null) {
                action.onFail(entity);
            } else {
                action.onFail(entity, failureText(content));
            }
        } else {
            super.deliver(content);
        }
    }
}
