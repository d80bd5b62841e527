package com.priravik.priravik.feature.address_text_search;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Component type that AddressTextSearchHiltActivity.injectActivity casts the result of generatedComponent() to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface TripDetails {

    void injectActivity(final AddressTextSearchActivity activity);
}
