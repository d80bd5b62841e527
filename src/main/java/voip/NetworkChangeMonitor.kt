/*
 * Watches cellular or Wi-Fi networks through ConnectivityManager and reports to callback: true at
 * once when a network becomes available, and after a loss, 300 ms later on handler, whether
 * another network is now active. The registered flag makes repeated register or unregister calls
 * do nothing, and unregister also cancels a pending loss check.
 */
package voip

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.SystemClock

class NetworkChangeMonitor(
    context: Context,
    private val handler: Handler,
    private val callback: ((isChanged: Boolean) -> Unit)
) : ConnectivityManager.NetworkCallback() {

    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private var registered = false

    fun unregister() {
        if (registered) {
            registered = false
            connectivityManager?.unregisterNetworkCallback(this)
            handler.removeCallbacksAndMessages(this)
        }
    }

    fun register() {
        if (!registered) {
            connectivityManager?.registerNetworkCallback(networkRequest, this)
            registered = true
        }
    }

    // True when some other network is active now; false when none is.
    private fun isNetworkChanged(lastNetwork: Network): Boolean {
        // A null connectivity manager also gives false.
        return lastNetwork != connectivityManager?.activeNetwork ?: return false
    }

    private fun notifyChanged(lastNetwork: Network) {
        // Unlike onAvailable, an exception from the callback here is swallowed.
        runCatching { callback(isNetworkChanged(lastNetwork)) }
    }

    override fun onAvailable(network: Network) {
        callback(true)
    }

    override fun onLost(network: Network) {
        // Posted with this object as token so unregister can remove it; a loss at uptime t is
        // checked at t + 300 ms.
        handler.postAtTime({ notifyChanged(network) }, this, SystemClock.uptimeMillis() + 300)
    }
}
