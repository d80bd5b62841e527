package com.priravik.priravik.feature.address_search;

/**
 * AddressSearchActivityBase casts the result of generatedComponent() to this type; any other type fails with
 * ClassCastException.
 */
public interface AddressSearchActivityInjector {
    void injectAddressSearchActivity(AddressSearchActivity activity);
}
