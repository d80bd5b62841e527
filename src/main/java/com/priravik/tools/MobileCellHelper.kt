package com.priravik.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import app.json.GsonHelper
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import network.info.NetworkInfoProvider

/**
 * Reads the mobile cells around the device for the requests that send them, and tells whether the
 * current connection is fast enough for a VoIP call.
 */
class MobileCellHelper(private val context: Context) {

    /**
     * "cells" holds the visible cells as a JSON list; without cells (no permission, no radio) the
     * map is empty and the request goes out without them.
     */
    fun mobileCellsParamMap(): Map<String, String> {
        val cells = runCatching {
            GeoMobileCellData.fromCellInfo(NetworkInfoProvider.getCellInfo(context))
        }.getOrNull().orEmpty()
        if (cells.isEmpty()) return emptyMap()
        return mapOf(PARAM_CELLS to GsonHelper.gson.toJson(cells))
    }

    /**
     * Wi-Fi and Ethernet count as fast; a cellular link counts when its estimated downstream
     * bandwidth reaches [FAST_DOWNSTREAM_KBPS]. No active network is not fast.
     */
    fun isFastConnection(context: Context): Boolean {
        val manager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return false
        val capabilities = runCatching {
            manager.getNetworkCapabilities(manager.activeNetwork)
        }.getOrNull() ?: return false
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> capabilities.linkDownstreamBandwidthKbps >= FAST_DOWNSTREAM_KBPS
        }
    }

    private companion object {
        const val PARAM_CELLS = "cells"
        const val FAST_DOWNSTREAM_KBPS = 1_000
    }
}
