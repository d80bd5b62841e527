/*
 * Static helper that writes a ConfirmChooseTracker directly into ConfirmIdentityActivity's
 * analytics field.
 */
package com.priravik.priravik.feature.cpf;

import app.analytics5.ConfirmChooseTracker;

public final class ConfirmIdentityPresenterSetter {
    public static void setAnalytics(ConfirmIdentityActivity activity, ConfirmChooseTracker analytics) {
        activity.analytics = analytics;
    }
}
