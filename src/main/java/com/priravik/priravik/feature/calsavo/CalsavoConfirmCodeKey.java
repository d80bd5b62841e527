/*
 * Holds a public, reassignable string key whose starting value matches CalsavoConfirmCodeAltKey's.
 */
package com.priravik.priravik.feature.calsavo;

public final class CalsavoConfirmCodeKey {
    public static String confirmCodeKey = "com.priravik.priravik.feature.calsavo.r";
}
