/*
 * isEnabled returns true unconditionally; it has no other input.
 */
package com.priravik.priravik.feature.trip;

public final class TripFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
