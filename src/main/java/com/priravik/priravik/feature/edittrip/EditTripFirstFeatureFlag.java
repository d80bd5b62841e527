/*
 * Constant flag: isEnabled always returns true, and there is no stored state.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripFirstFeatureFlag {
    public static boolean isEnabled() {
        return true;
    }

}
