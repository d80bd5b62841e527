package com.priravik.priravik.feature.address_text_search;

/**
 * Component type that AddressTextSearchHiltActivity.injectActivity casts the result of generatedComponent() to.
 */
public interface TripDetails {

    void injectActivity(final AddressTextSearchActivity activity);
}
