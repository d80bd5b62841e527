/*
 * Stateless check: isEnabled returns true on every call.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfFeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
