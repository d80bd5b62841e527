/*
 * Activity-component entry point; HtmlActivityBase casts its component to this type to inject an
 * HtmlActivity.
 */
package com.priravik.feature.webview.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface HtmlActivityInjector {
    void injectHtmlActivity(HtmlActivity activity);
}
