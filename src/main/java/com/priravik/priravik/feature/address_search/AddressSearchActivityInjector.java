package com.priravik.priravik.feature.address_search;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * AddressSearchActivityBase casts the result of generatedComponent() to this type; any other type fails with
 * ClassCastException.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface AddressSearchActivityInjector {
    void injectAddressSearchActivity(AddressSearchActivity activity);
}
