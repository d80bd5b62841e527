package com.priravik.priravik.feature.calsavo;

/**
 * Holds a public, reassignable string key whose starting value matches
 * CalsavoPersonalInfoActivityKey's.
 */
public final class CalsavoPersonalInfoFragmentKey {
    public static String personalInfoFragmentKey = "com.priravik.priravik.feature.calsavo.N";
}
