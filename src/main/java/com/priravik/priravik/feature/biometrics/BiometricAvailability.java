/*
 * Reports biometrics as available: isAvailable always returns true.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricAvailability {
    public static boolean isAvailable() {
        return true;
    }
}
