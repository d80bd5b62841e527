package com.priravik.feature.webview.ui;

/**
 * WebViewActivityBase casts the result of Y() to this type; any other type fails with
 * ClassCastException.
 */
public interface WebViewActivityInjector {
    void injectWebViewActivity(WebViewActivity activity);
}
