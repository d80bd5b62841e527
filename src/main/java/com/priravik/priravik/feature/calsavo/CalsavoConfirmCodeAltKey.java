/*
 * Holds a public, reassignable string key whose starting value matches CalsavoConfirmCodeKey's.
 */
package com.priravik.priravik.feature.calsavo;

public final class CalsavoConfirmCodeAltKey {
    public static String confirmCodeAltKey = "com.priravik.priravik.feature.calsavo.r";
}
