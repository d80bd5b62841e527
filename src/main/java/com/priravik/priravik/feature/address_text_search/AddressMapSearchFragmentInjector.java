/*
 * Static setters that write dependencies straight into AddressMapSearchFragment's fields: its
 * analytics tracker, its map view factory and its search view-model factory.
 */
package com.priravik.priravik.feature.address_text_search;

import app.analytics5.AddressSearchTracker;
import app.geo2.MapViewFactory;

public final class AddressMapSearchFragmentInjector {

    /**
     * Assigns the field directly with no null check, so a later call overwrites the earlier value;
     * the other two setters behave the same way.
     */
    public static void injectAnalytics(final AddressMapSearchFragment addressMapSearchFragment, final AddressSearchTracker analytics) {
        addressMapSearchFragment.analytics = analytics;
    }

    public static void injectMapInitializer(final AddressMapSearchFragment addressMapSearchFragment, final MapViewFactory mapInitializer) {
        addressMapSearchFragment.mapInitializer = mapInitializer;
    }

    public static void injectSearchViewModelFactory(final AddressMapSearchFragment addressMapSearchFragment, final AddressSearchFactory searchViewModelFactory) {
        addressMapSearchFragment.searchViewModelFactory = searchViewModelFactory;
    }
}
