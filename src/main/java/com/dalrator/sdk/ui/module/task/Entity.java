package com.dalrator.sdk.ui.module.task;

import android.content.Context;

/**
 * The request an answer belongs to, handed to DefaultResponseAciton: the caller's context and the URL.
 */
public class Entity {

    public final Context context;
    public final String url;

    public Entity(Context context, String url) {
        this.context = context;
        this.url = url;
    }
}
