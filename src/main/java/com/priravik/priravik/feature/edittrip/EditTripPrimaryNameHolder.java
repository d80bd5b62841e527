/*
 * Holds a fully qualified class name in a public, mutable static field.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripPrimaryNameHolder {
    public static String className = "com.priravik.priravik.feature.edittrip.e0";
}
