/*
 * Derives a connection label and a referral organisation id from Android system services and an
 * Intent. Neither function keeps state. Each one wraps its work in runCatching, so any exception
 * turns into a null result.
 */
package app.network2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object ConnectionHelper {

    fun getConnectionType(context: Context?): String? =
        runCatching {
            // A null context, or a service of the wrong type, returns null from the whole
            // function.
            val manager = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null)
            val netInfo = manager.activeNetworkInfo
            // "WIFI" is returned only for an active, connected Wi-Fi network. In every other case
            // the label comes from the phone radio type, not from whether mobile data is up.
            if (netInfo != null && netInfo.isConnected && netInfo.type == ConnectivityManager.TYPE_WIFI) {
                "WIFI"
            } else {
                val telephonyManager = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null)
                when (telephonyManager.phoneType) {
                    TelephonyManager.PHONE_TYPE_NONE -> "NONE"
                    TelephonyManager.PHONE_TYPE_GSM -> "GSM"
                    TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
                    TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                    else -> "NONE"
                }
            }
        }.getOrNull()

    fun getReferralOrgId(intent: Intent?): String? =
        runCatching {
            // Checks extras "refOrgId", then extras "client_id", then the same two as URI query
            // parameters. The first non-null value wins.
            intent?.extras?.getString("refOrgId")
                ?: intent?.extras?.getString("client_id")
                ?: intent?.data?.getQueryParameter("refOrgId")
                ?: intent?.data?.getQueryParameter("client_id")
        }.getOrNull()
}
