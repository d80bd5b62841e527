/*
 * Static helper that assigns a ConfirmCpfTracker to CPFActivity's analytics field, replacing any
 * earlier value.
 */
package com.priravik.priravik.feature.cpf;

import app.analytics5.ConfirmCpfTracker;

public final class CpfActivityNavigatorSetter {
    public static void setAnalytics(CPFActivity activity, ConfirmCpfTracker analytics) {
        activity.analytics = analytics;
    }
}
