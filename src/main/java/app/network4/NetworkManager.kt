/*
 * Tracks whether the device has a connected active network and tells registered observers when
 * that changes. Construction registers a connectivity callback, and each available or lost event
 * launches a coroutine that re-reads the state under a mutex and notifies observers only when it
 * differs from the stored value. Observers are added and removed under the same mutex, either
 * directly as suspend calls or through companion helpers that launch a coroutine. Whenever a check
 * finds the device connected with a VPN up, the VoIP connection is shut down.
 */
package app.network4

import android.content.Context
import javax.inject.Inject
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.getSystemService
import app.logging.logErrorWithThrowable
import app.phone.AppUtils
import com.priravik.priravik.feature.voip.VoIpConnection
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class NetworkManager @Inject constructor(private val context: Context, private val voIpInteractor: VoIpConnection) {
    /**
     * Seeded at construction, so the first callback notifies only if the state differs from this
     * snapshot; the init block at the end runs after this initializer.
     */
    private val connectedState: AtomicReference<Boolean> = AtomicReference(isConnected())
    /**
     * Keyed by the observer's class name, so a second observer of the same class replaces the
     * first.
     */
    private val observers: MutableMap<String, NetworkObserver> = ConcurrentHashMap()
    private val mutex = Mutex()

    /**
     * Logs exceptions thrown inside notifyStatus coroutines so they are reported against this
     * manager.
     */
    private class NotifyStatusExceptionHandler(private val manager: NetworkManager) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logErrorWithThrowable(manager, exception)
        }
    }

    private fun notifyStatus() {
        GlobalScope.launch(NotifyStatusExceptionHandler(this)) {
            mutex.withLock {
                val isConnected = isConnected()
                // Example: stored false, now true, so previous is false and observers receive
                // true; a repeated onAvailable with the same state notifies nobody.
                val previous = connectedState.getAndSet(isConnected)
                if (previous != isConnected) {
                    // Observer callbacks run inside the launched coroutine while the mutex is
                    // held.
                    observers.forEach {
                        it.value.onNetworkStatusChanged(isConnected)
                    }
                }

                // Checked on every callback, not only on a state change.
                if (isConnected && AppUtils.isVpnConnected(context)) {
                    voIpInteractor.shutdown()
                }
            }
        }
    }

    suspend fun addNetworkObserver(callback: NetworkObserver) {
        mutex.withLock {
            // Classes without a canonical name, such as anonymous ones, all share the key "?".
            val key = callback.javaClass.canonicalName ?: "?"
            this.observers[key] = callback
        }
    }

    suspend fun removeNetworkObserver(callback: NetworkObserver): NetworkObserver? {
        return mutex.withLock {
            val key = callback.javaClass.canonicalName ?: "?"
            // Removes whatever is stored under the class name, which may be a different instance
            // of the same class; returns null if none.
            this.observers.remove(key)
        }
    }

    /**
     * Falls back to false when the service is missing or the query throws.
     */
    fun isConnected(): Boolean {
        return runCatching {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager?.activeNetworkInfo?.isConnected ?: false
        }.getOrElse { false }
    }

    init {
        // A failure here is swallowed, and then no status updates ever arrive.
        runCatching {
            val connectivityManager = context.getSystemService<ConnectivityManager>()
            val networkCallback = object : ConnectivityManager.NetworkCallback() {

                override fun onAvailable(network: Network) {
                    notifyStatus()
                }

                override fun onLost(network: Network) {
                    notifyStatus()
                }
            }

            // Matches cellular, Wi-Fi or VPN networks; dropping NOT_VPN lets VPN networks match
            // too.
            val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .build()

            connectivityManager?.registerNetworkCallback(request, networkCallback)
        }
    }

    interface NetworkObserver {
        /**
         * Called with the new state only when it differs from the previous one.
         */
        fun onNetworkStatusChanged(isConnected: Boolean)
    }

    companion object {
        private class AddObserverExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logErrorWithThrowable(NetworkManager, exception)
            }
        }

        /**
         * Returns before the observer is stored.
         */
        fun addNetworkObserver(networkManager: NetworkManager, callback: NetworkObserver) {
            GlobalScope.launch(AddObserverExceptionHandler()) {
                networkManager.addNetworkObserver(callback)
            }
        }

        private class RemoveObserverExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logErrorWithThrowable(NetworkManager, exception)
            }
        }

        /**
         * Launched separately from any add, so the order relative to a pending add is not
         * guaranteed.
         */
        fun removeNetworkObserver(networkManager: NetworkManager, callback: NetworkObserver) {
            GlobalScope.launch(RemoveObserverExceptionHandler()) {
                networkManager.removeNetworkObserver(callback)
            }
        }
    }
}
