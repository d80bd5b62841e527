package com.priravik.feature.webview.ui;

/**
 * WebViewFragmentBase casts the result of Y() to this type; any other type fails with
 * ClassCastException.
 */
public interface WebViewFragmentInjector {
    void injectWebViewFragment(WebViewFragment fragment);
}
