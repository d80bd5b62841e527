/*
 * Static setters that write the analytics tracker and the AddressSearchStateFactory straight into
 * AddressTextSearchActivity's fields.
 */
package com.priravik.priravik.feature.address_text_search;

import app.analytics5.AddressSearchTracker;

public final class AddressTextSearchActivityInjector {

    public static void injectAnalytics(final AddressTextSearchActivity addressTextSearchActivity, final AddressSearchTracker analytics) {
        addressTextSearchActivity.analytics = analytics;
    }

    /**
     * Overwrites viewModelFactory on every call and accepts whatever value is passed.
     */
    public static void injectViewModelFactory(final AddressTextSearchActivity addressTextSearchActivity, final AddressSearchStateFactory viewModelFactory) {
        addressTextSearchActivity.viewModelFactory = viewModelFactory;
    }
}
