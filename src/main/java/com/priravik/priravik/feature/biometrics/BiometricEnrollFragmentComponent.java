package com.priravik.priravik.feature.biometrics;

/**
 * Cast target in BiometricEnrollHiltFragmentBase.inject for the host's generatedComponent() result.
 */
public interface BiometricEnrollFragmentComponent {

    void injectEnrollFragment(final BiometricEnrollFragment biometricEnrollFragment);
}
