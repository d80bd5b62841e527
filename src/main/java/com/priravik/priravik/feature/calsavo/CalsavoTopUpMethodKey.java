package com.priravik.priravik.feature.calsavo;

/**
 * Holds a public, reassignable string key whose starting value matches CalsavoTopUpMethodAltKey's.
 */
public final class CalsavoTopUpMethodKey {
    public static String topUpMethodKey = "com.priravik.priravik.feature.calsavo.g0";
}
