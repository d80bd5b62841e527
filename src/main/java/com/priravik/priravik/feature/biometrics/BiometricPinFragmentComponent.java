package com.priravik.priravik.feature.biometrics;

/**
 * Cast target in BiometricPinHiltFragmentBase.inject for the host's generatedComponent() result.
 */
public interface BiometricPinFragmentComponent {

    void injectPinFragment(final BiometricPinFragment biometricPinFragment);
}
