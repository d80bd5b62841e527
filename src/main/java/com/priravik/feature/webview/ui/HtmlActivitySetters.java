package com.priravik.feature.webview.ui;

import app.push.PushDisplayHelper;

// Field setter used by the generated component to inject the activity.
public final class HtmlActivitySetters {
    /**
     * Writes the package-visible field directly. A null argument is stored as given.
     */
    public static void setNavigator(HtmlActivity injectedField, PushDisplayHelper displayPushDialogHelper) {
        injectedField.displayPushDialogHelper = displayPushDialogHelper;
    }
}
