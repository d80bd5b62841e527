/*
 * Static setters, each writing one WebViewActivity field named after the parameter, not the
 * method: setPresenter sets dataset (a VendorInfo), setNavigator sets displayPushDialogHelper, and
 * setLogger sets stringManager. Each field must be reachable from this package.
 */
package com.priravik.feature.webview.ui;

import app.push.PushDisplayHelper;
import app.vendor.VendorInfo;

import core.stringmanager.StringManager;

// Field setters used by the generated component to inject the activity.
public final class WebViewActivitySetters {
    public static void setPresenter(WebViewActivity injectedField, VendorInfo dataset) {
        injectedField.dataset = dataset;
    }

    public static void setNavigator(WebViewActivity injectedField, PushDisplayHelper displayPushDialogHelper) {
        injectedField.displayPushDialogHelper = displayPushDialogHelper;
    }

    public static void setLogger(WebViewActivity injectedField, StringManager stringManager) {
        injectedField.stringManager = stringManager;
    }
}
