package com.priravik.priravik.feature.biometrics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Cast target in BiometricPinHiltFragmentBase.inject for the host's generatedComponent() result.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BiometricPinFragmentComponent {

    void injectPinFragment(final BiometricPinFragment biometricPinFragment);
}
