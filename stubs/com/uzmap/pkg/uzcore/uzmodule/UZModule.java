/*
 * Stand-in for the APICloud engine's module base class: a module is created with the web view
 * that hosts it and reads its feature config through it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    protected Context mContext;
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = webView.getContext();
    }

    public Context getContext() {
        return mContext;
    }

    public String getFeatureValue(String feature, String key) {
        return webView.getFeatureValue(feature, key);
    }
}
