/*
 * Holds a public static string prefix built from this package's name.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricPreferences {

    public static String keyPrefix = "com.priravik.priravik.feature.biometrics.p";
}
