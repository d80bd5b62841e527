/*
 * A static setter that writes the BiometricAuthenticator straight into BiometricPinFragment's
 * biometricManager field.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricPinFragmentInjector {

    public static void injectBiometricManager(final BiometricPinFragment biometricPinFragment, final BiometricAuthenticator biometricManager) {
        biometricPinFragment.biometricManager = biometricManager;
    }
}
