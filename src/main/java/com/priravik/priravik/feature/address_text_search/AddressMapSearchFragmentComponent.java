/*
 * Hilt entry point on the fragment component; AddressTextSearchHiltFragment.inject casts
 * generatedComponent() to it to inject AddressMapSearchFragment.
 */
package com.priravik.priravik.feature.address_text_search;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AddressMapSearchFragmentComponent {

    void injectMapFragment(final AddressMapSearchFragment addressMapSearchFragment);
}
