/*
 * Reads radio information from system services and turns any exception into an empty or null
 * result. getCellInfo returns the telephony cell list, or an empty list when the service is
 * absent, the list is null or the call throws. getWifiScanInfo pairs the connected access point's
 * BSSID with the latest Wi-Fi scan results. It returns null if either service or the connection
 * info is missing.
 */
package network.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

internal object NetworkInfoProvider {

    fun getCellInfo(context: Context): List<CellInfo> {
        return runCatching {
            ContextCompat.getSystemService(context, TelephonyManager::class.java)?.allCellInfo
        }.getOrNull().orEmpty()
    }

    fun getWifiScanInfo(context: Context): Pair<String?, List<ScanResult>>? {
        return runCatching {
            val appContext = context.applicationContext
            // Because runCatching is inline, return null here exits getWifiScanInfo itself, not
            // just the lambda.
            val wManager = ContextCompat.getSystemService(appContext, WifiManager::class.java) ?: return null
            val cManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return null
            // From Android 12 the connection info is read from the active network's transport info
            val info = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                wManager.connectionInfo
            } else {
                (cManager.getNetworkCapabilities(cManager.activeNetwork)?.transportInfo as? WifiInfo)
            } ?: return null
            Pair(info.bssid, wManager.scanResults.orEmpty())
        }.getOrNull()
    }
}
