/*
 * Constant flag whose isEnabled always returns true; nothing can switch it.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripSecondFeatureFlag {
    public static boolean isEnabled() {
        return true;
    }

}
