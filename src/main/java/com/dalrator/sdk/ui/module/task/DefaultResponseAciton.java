package com.dalrator.sdk.ui.module.task;

import android.widget.Toast;

import com.dalrator.sdk.tools.AyLog;

/**
 * Answer handler of Task_Body_JsonEntity: onFail(entity) when no answer came, onFail(entity, message)
 * for an error answer. Subclasses call the default handlings onSucessResult and onFailResult.
 */
public abstract class DefaultResponseAciton {

    public abstract void onSuccess(Entity entity, String sucessResult);

    public abstract void onFail(Entity entity);

    public abstract void onFail(Entity entity, String message);

    /** Logs the answer with the URL that gave it. */
    public void onSucessResult(Entity entity, String sucessResult) {
        AyLog.d("DefaultResponseAciton", entity.url + " -> " + sucessResult);
    }

    /** Tells the user that the server could not be reached. */
    public void onFailResult(Entity entity) {
        Toast.makeText(entity.context, BaseTask.failureText(null), Toast.LENGTH_SHORT).show();
    }

    /** Shows the server's message. */
    public void onFailResult(Entity entity, String message) {
        Toast.makeText(entity.context, message, Toast.LENGTH_SHORT).show();
    }
}
