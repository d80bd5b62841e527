package com.priravik.priravik.feature.calsavo;

/**
 * Holds a public, reassignable string key whose starting value matches
 * CalsavoPersonalInfoFragmentKey's.
 */
public final class CalsavoPersonalInfoActivityKey {
    public static String personalInfoActivityKey = "com.priravik.priravik.feature.calsavo.N";
}
