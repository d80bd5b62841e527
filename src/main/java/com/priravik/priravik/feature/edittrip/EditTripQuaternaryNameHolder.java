/*
 * Mutable public static string holding a class name within the edittrip package.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripQuaternaryNameHolder {
    public static String className = "com.priravik.priravik.feature.edittrip.i0";
}
