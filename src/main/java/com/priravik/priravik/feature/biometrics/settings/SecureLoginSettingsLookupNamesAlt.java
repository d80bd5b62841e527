/*
 * Holds the same class name string as SecureLoginSettingsLookupNames, also mutable.
 */
package com.priravik.priravik.feature.biometrics.settings;

public final class SecureLoginSettingsLookupNamesAlt {

    public static String className = "com.priravik.priravik.feature.biometrics.settings.r";
}
