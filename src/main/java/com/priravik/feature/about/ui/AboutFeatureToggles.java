/*
 * isEnabled returns true unconditionally and reads no setting or flag.
 */
package com.priravik.feature.about.ui;

public final class AboutFeatureToggles {
    public static boolean isEnabled() {
        return true;
    }
}
