package com.priravik.priravik.feature.calsavo;

/**
 * Holds a public, reassignable string key whose starting value matches CalsavoTopUpMethodKey's.
 */
public final class CalsavoTopUpMethodAltKey {
    public static String topUpMethodAltKey = "com.priravik.priravik.feature.calsavo.g0";
}
