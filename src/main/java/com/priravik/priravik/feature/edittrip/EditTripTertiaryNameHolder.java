/*
 * Stores the same class name as EditTripQuaternaryNameHolder, in a non-final public field.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripTertiaryNameHolder {
    public static String className = "com.priravik.priravik.feature.edittrip.i0";
}
