package com.priravik.feature.webview.ui;

/**
 * HtmlActivityBase casts the result of Y() to this type; any other type fails with
 * ClassCastException.
 */
public interface HtmlActivityInjector {
    void injectHtmlActivity(HtmlActivity activity);
}
