/*
 * Stores the same class name as EditTripPrimaryNameHolder; the field is public and reassignable.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripSecondaryNameHolder {
    public static String className = "com.priravik.priravik.feature.edittrip.e0";
}
