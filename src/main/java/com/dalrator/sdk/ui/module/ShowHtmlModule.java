/*
 * Puts one WebView in the module's content; setAndStart loads the transaction's URL when it has
 * one, else titles the module htmlTitle and loads the user agreement.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * A web page in a module (id 100047): the page of a web-page transaction, else the user agreement,
 * titled htmlTitle.
 */
public class ShowHtmlModule extends SpotliveModule {

    /**
     * Read only when the transaction carries no URL, so it must be set before setAndStart.
     */
    public static String htmlTitle;

    private final WebView webView;

    public ShowHtmlModule(Context context) {
        super(context);
        webView = new WebView(context);
        // A WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        currentLayout.addView(webView, params);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        if (transaction != null && transaction.getUrl() != null) {
            webView.loadUrl(transaction.getUrl());
            return;
        }
        setTitle(htmlTitle);
        webView.loadUrl(DalratorConfSetting.CR_User_Agreement_URL);
    }
}
