package com.priravik.priravik.feature.biometrics;

/**
 * Cast target in BiometricLoginHiltActivity.injectActivity for the generatedComponent() result.
 */
public interface BiometricLoginActivityComponent {

    void injectActivity(final BiometricLoginActivity biometricLoginActivity);
}
