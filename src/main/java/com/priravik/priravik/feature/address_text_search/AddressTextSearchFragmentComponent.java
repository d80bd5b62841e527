package com.priravik.priravik.feature.address_text_search;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Cast target in AddressTextSearchHiltFragmentBase.inject for the host's generatedComponent() result.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AddressTextSearchFragmentComponent {

    void injectFragment(final AddressTextSearchFragment addressSearchFragment);
}
