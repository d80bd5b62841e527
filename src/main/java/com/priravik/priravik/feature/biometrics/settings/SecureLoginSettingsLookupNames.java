/*
 * Holds a fully qualified class name in a mutable public static string.
 */
package com.priravik.priravik.feature.biometrics.settings;

public final class SecureLoginSettingsLookupNames {

    public static String className = "com.priravik.priravik.feature.biometrics.settings.r";
}
