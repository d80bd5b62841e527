package com.priravik.priravik.feature.address_text_search;

/**
 * Cast target in AddressTextSearchHiltFragmentBase.inject for the host's generatedComponent() result.
 */
public interface AddressTextSearchFragmentComponent {

    void injectFragment(final AddressTextSearchFragment addressSearchFragment);
}
