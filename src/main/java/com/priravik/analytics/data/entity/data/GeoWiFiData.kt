/*
 * Maps a Wi-Fi scan into records, flagging the entry whose BSSID matches the connected one.
 */
package com.priravik.analytics.data.entity.data

import android.net.wifi.ScanResult
import network.info.scanChannelWidth

data class GeoWiFiData(
    val bssid: String,
    val level: Int,
    val frequency: Int,
    val channelWidth: Int?,
    val isConnected: Int
) {
    companion object {
        /**
         * The pair's first is the connected BSSID and its second the scan list; a null pair or
         * list returns null, and a null BSSID is stored as empty but compared as null, so it
         * matches only a null connected BSSID.
         */
        fun fromScanResult(connectedAndScan: Pair<String?, List<ScanResult>?>?): List<GeoWiFiData>? {
            return connectedAndScan?.second?.map { scanResult ->
                GeoWiFiData(
                    bssid = scanResult.BSSID.orEmpty(),
                    level = scanResult.level,
                    frequency = scanResult.frequency,
                    channelWidth = scanResult.scanChannelWidth,
                    isConnected = if (connectedAndScan.first == scanResult.BSSID) 1 else 0
                )
            }
        }
    }
}
