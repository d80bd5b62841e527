/*
 * Static setters, each writing one WebViewFragment field named after the parameter, not the
 * method: setViewModel sets analytics, setPresenter sets buildConfiguration, setLogger sets
 * webViewComponent (a StringManager), and setDependencies sets viewModelFactory. The fields must
 * not be private for these writes to compile.
 */
package com.priravik.feature.webview.ui;

import app.events2.NavigationListener;
import app.vendor.VendorInfo;

import core.stringmanager.StringManager;

// Field setters used by the generated component to inject the fragment.
public final class WebViewFragmentSetters {
    public static void setViewModel(WebViewFragment injectedField, NavigationListener analytics) {
        injectedField.analytics = analytics;
    }

    public static void setPresenter(WebViewFragment injectedField, VendorInfo buildConfiguration) {
        injectedField.buildConfiguration = buildConfiguration;
    }

    public static void setLogger(WebViewFragment injectedField, StringManager webViewComponent) {
        injectedField.webViewComponent = webViewComponent;
    }

    public static void setDependencies(WebViewFragment injectedField, WebViewViewModelFactory viewModelFactory) {
        injectedField.viewModelFactory = viewModelFactory;
    }
}
