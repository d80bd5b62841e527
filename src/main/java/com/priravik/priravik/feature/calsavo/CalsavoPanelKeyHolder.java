package com.priravik.priravik.feature.calsavo;

/**
 * Holds a public, reassignable string key whose starting value matches CalsavoWalletKey's.
 */
public final class CalsavoPanelKeyHolder {
    public static String panelKey = "com.priravik.priravik.feature.calsavo.x0";
}
