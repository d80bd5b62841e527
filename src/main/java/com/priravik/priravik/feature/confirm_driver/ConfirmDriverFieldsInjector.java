package com.priravik.priravik.feature.confirm_driver;

import app.analytics5.GoOutTracker;

/**
 * setPresenter stores the GoOutTracker in analytics, and setRouter stores the factory in
 * viewModelFactory.
 */
public final class ConfirmDriverFieldsInjector {

    public static void setPresenter(ConfirmDriverActivity instance, GoOutTracker presenter) {
        instance.analytics = presenter;
    }

    public static void setRouter(ConfirmDriverActivity instance, ConfirmDriverViewModelFactory router) {
        instance.viewModelFactory = router;
    }
}
