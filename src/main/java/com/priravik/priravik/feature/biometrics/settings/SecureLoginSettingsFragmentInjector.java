/*
 * Entry point on the fragment component through which SecureLoginSettingsFragmentBase.inject()
 * fills a SecureLoginSettingsFragment.
 */
package com.priravik.priravik.feature.biometrics.settings;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SecureLoginSettingsFragmentInjector {
    void injectSecureLoginSettingsFragment(SecureLoginSettingsFragment fragment);
}
