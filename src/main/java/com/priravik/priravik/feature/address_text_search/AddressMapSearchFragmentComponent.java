package com.priravik.priravik.feature.address_text_search;

/**
 * Cast target in AddressTextSearchHiltFragment.inject, despite that class's text-search name.
 */
public interface AddressMapSearchFragmentComponent {

    void injectMapFragment(final AddressMapSearchFragment addressMapSearchFragment);
}
