/*
 * Reports biometric login as available: isAvailable returns true unconditionally.
 */
package com.priravik.priravik.feature.biometrics.settings;

public final class BiometricsAvailability {
    public static boolean isAvailable() {
        return true;
    }
}
