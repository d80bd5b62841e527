package com.priravik.priravik.feature.confirm_driver;

import app.analytics5.GoOutTracker;

/**
 * setAnalytics stores the GoOutTracker in analytics, and setViewModelFactory stores the factory in
 * viewModelFactory.
 */
public final class ConfirmDriverFieldsInjector {

    public static void setAnalytics(ConfirmDriverActivity instance, GoOutTracker analytics) {
        instance.analytics = analytics;
    }

    public static void setViewModelFactory(ConfirmDriverActivity instance, ConfirmDriverViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
