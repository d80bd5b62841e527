package com.priravik.priravik.feature.biometrics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Cast target in BiometricEnrollHiltFragmentBase.inject for the host's generatedComponent() result.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BiometricEnrollFragmentComponent {

    void injectEnrollFragment(final BiometricEnrollFragment biometricEnrollFragment);
}
