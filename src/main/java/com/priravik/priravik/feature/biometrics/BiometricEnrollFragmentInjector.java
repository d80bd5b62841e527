/*
 * A static setter that assigns the BiometricAuthenticator directly to BiometricEnrollFragment's
 * field, overwriting any earlier value.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricEnrollFragmentInjector {

    public static void injectBiometricSensorsManager(final BiometricEnrollFragment biometricEnrollFragment, final BiometricAuthenticator biometricSensorsManager) {
        biometricEnrollFragment.biometricSensorsManager = biometricSensorsManager;
    }
}
