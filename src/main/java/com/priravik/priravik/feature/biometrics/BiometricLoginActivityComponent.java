package com.priravik.priravik.feature.biometrics;

/**
 * Cast target in BiometricLoginHiltActivity.injectActivity for the Y() result.
 */
public interface BiometricLoginActivityComponent {

    void injectActivity(final BiometricLoginActivity biometricLoginActivity);
}
