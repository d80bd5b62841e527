package com.priravik.priravik.feature.biometrics;

/**
 * Cast target in BiometricEnrollHiltFragmentBase.inject for the host's Y() result.
 */
public interface BiometricEnrollFragmentComponent {

    void injectEnrollFragment(final BiometricEnrollFragment biometricEnrollFragment);
}
