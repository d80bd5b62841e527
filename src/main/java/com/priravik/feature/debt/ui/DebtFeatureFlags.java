/*
 * isEnabled always returns true; it reads no state and takes no input.
 */
package com.priravik.feature.debt.ui;

public final class DebtFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
