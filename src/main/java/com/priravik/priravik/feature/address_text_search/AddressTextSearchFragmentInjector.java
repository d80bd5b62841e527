/*
 * Static setters that assign the analytics tracker, and the MemoryCache held in speechRecognizer,
 * straight onto AddressTextSearchFragment's fields.
 */
package com.priravik.priravik.feature.address_text_search;

import app.analytics5.AddressSearchTracker;
import cache.MemoryCache;

public final class AddressTextSearchFragmentInjector {

    public static void injectAnalytics(final AddressTextSearchFragment addressTextSearchFragment, final AddressSearchTracker analytics) {
        addressTextSearchFragment.analytics = analytics;
    }

    /**
     * Each setter overwrites its field on every call, with no null check.
     */
    public static void injectSpeechRecognizer(final AddressTextSearchFragment addressTextSearchFragment, final MemoryCache speechRecognizer) {
        addressTextSearchFragment.speechRecognizer = speechRecognizer;
    }
}
