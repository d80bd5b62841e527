/*
 * Holds a public, reassignable string key whose starting value matches CalsavoPanelKeyHolder's.
 */
package com.priravik.priravik.feature.calsavo;

public final class CalsavoWalletKey {
    public static String walletKey = "com.priravik.priravik.feature.calsavo.x0";
}
