/*
 * Forwards navigation events to Firebase Analytics after cutting names and parameters to fixed
 * lengths. An InitAnalytics event creates the Firebase instance, sets user properties and asks for
 * the app instance id. Until that request succeeds with a non-empty id, every other event is
 * queued in pendingEvents. Once ready, the queue is flushed ahead of each new event, and USER_INFO
 * events also copy their parameters into user properties.
 */
package app.analytics7

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import app.debug.DebugKey
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.language2.LanguageManager
import app.logging.logInfoWithTag
import app.network2.ConnectionHelper
import app.user.DebugUserProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.priravik.tools.location.other.LocationUtils
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean

class AnalyticsLogger internal constructor (
    private val context: Context,
    private val debugManager: FieldInspector,
    private val deviceManager: ServiceInfo,
    private val getUserUseCase: DebugUserProvider,
    private val languageHandler: LanguageManager
) : NavigationListener {

    private var analytics: FirebaseAnalytics? = null
    /**
     * Set only by onInitResult; each non-init event reads it to choose between sending and
     * queuing.
     */
    private val ready = AtomicBoolean(false)
    /**
     * Holds events that arrive before ready; every access synchronizes on this list, so queuing
     * and flushing never interleave.
     */
    private val pendingEvents: MutableList<PendingEvent> = Vector()

    override fun onEvent(event: NavigationRoute) {
        var eventName = event.name
        var params = event.params

        // optimize
        eventName = truncateName(eventName)
        // Example: a 120-character value keeps its first 100 characters, and a 50-character key
        // keeps its first 40.
        params = truncateParams(params)

        // convert params
        val bundle = Bundle()
        if (params.isNotEmpty()) {
            // Entries whose key or value is empty are dropped, so an empty map gives an empty
            // Bundle.
            for ((key, value) in params) {
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    bundle.putString(key, value)
                }
            }
        }

        // check if it was init event
        val isInit = event is Destination.InitAnalytics
        if (isInit) {
            try {

                // get instance
                val instance = FirebaseAnalytics.getInstance(context)

                // set default properties
                try {
                    instance.setUserProperty("mcc", deviceManager.getMcc() ?: "")
                    instance.setUserProperty("id_phone", getUserUseCase.applyDebugOverrides().idPhone.toString())
                    val userId = deviceManager.userId
                    if (!userId.isNullOrEmpty()) {
                        instance.setUserProperty("user", userId)
                    }
                    instance.setUserProperty("net_type", ConnectionHelper.getConnectionType(context))
                    instance.setUserProperty("lang", languageHandler.getCurrentLanguage().serverCode)
                    instance.setUserProperty(
                        "lang_locale", languageHandler.getCurrentLanguage()
                            .toLocale().toString()
                    )
                    // Stored as "1" when either the GPS or the network provider is enabled, and as
                    // "0" only when both are off.
                    val isGps = LocationUtils.isProviderEnabled(
                        context,
                        LocationManager.GPS_PROVIDER
                    ) || LocationUtils.isProviderEnabled(
                        context,
                        LocationManager.NETWORK_PROVIDER
                    )
                    instance.setUserProperty("gps", if (isGps) "1" else "0")

                    // set default user
                    var defaultUserId: String? = deviceManager.userId
                    // With no device user id, a new random UUID is used, so each such init gets a
                    // different id.
                    if (defaultUserId == null || defaultUserId.isEmpty()) {
                        defaultUserId = UUID.randomUUID().toString()
                    }
                    instance.setUserId(defaultUserId)
                } catch (ignore: Throwable) {
                    // just ignore
                }

                // now get AppId
                instance.getAppInstanceId()
                    .addOnCompleteListener {
                        // A failed task or an empty id leaves ready false, so later events keep
                        // going to the queue.
                        onInitResult(this@AnalyticsLogger, it)
                    }
                // Assigned even if setting user properties threw above; only a throw from
                // getInstance or getAppInstanceId leaves analytics null.
                analytics = instance
            } catch (ignore: Throwable) {
                analytics = null
            }
        } else {
            try {
                if (ready.get()) {
                    // Queued events go out first, so they stay ahead of the current one.
                    flushPending()
                    dispatchEvent(event, eventName, bundle)
                    if ("USER_INFO" == eventName) {
                        for (key in bundle.keySet()) {
                            // Names are cut to 24 characters and values to 36, tighter than the
                            // 40/100 limits applied earlier.
                            analytics?.setUserProperty(
                                key.take(24),
                                bundle.getString(key)?.take(36)
                            )
                        }
                        // Falls back to "0" when id_base is absent or was dropped as empty.
                        analytics?.setUserProperty("city_id", bundle.getString("id_base") ?: "0")
                    }
                } else {
                    enqueuePending(event, eventName, bundle)
                }
            } catch (ignore: Throwable) {
                // just ignore
            }
        }
    }

    private fun truncateName(name: String): String {
        // optimize name
        return name.take(40)
    }

    /**
     * Cutting can make two keys equal; toMap then keeps the later entry's value.
     */
    private fun truncateParams(params: Map<String, String>): Map<String, String> {
        // optimize params
        return params.map { (key, value) ->
            key.take(40) to value.take(100)
        }.toMap()
    }


    private fun shouldLog(event: NavigationRoute): Boolean {
        return !event.isEnabled
    }

    private fun logDebug(text: String) {
        val isLoggingEnabled = debugManager.fetch(DebugKey.IsAnalyticsLoggingEnabled)
        if (isLoggingEnabled == true) {
            logInfoWithTag("FirebaseAnalytics", text)
        }
    }

    private fun dispatchEvent(event: NavigationRoute, name: String, bundle: Bundle?) {
        try {
            // Events with an empty name are never sent, and an exception from one event does not
            // stop a flush.
            if (shouldLog(event) && name.isNotEmpty()) {
                logDebug("Log event: $event")
                analytics?.logEvent(name, bundle)
            }
        } catch (ignore: Throwable) {
            // just ignore
        }
    }

    private fun enqueuePending(event: NavigationRoute, name: String, bundle: Bundle?) {
        synchronized(pendingEvents) {
            try {
                pendingEvents.add(
                    PendingEvent(
                        event,
                        name,
                        bundle
                    )
                )
            } catch (ignore: Throwable) {
                // just ignore
            }
        }
    }

    private fun flushPending() {
        synchronized(pendingEvents) {
            if (pendingEvents.isNotEmpty()) {
                // The lock is held through every dispatch, so a concurrent enqueue waits until the
                // list is cleared.
                for (pendingEvent in pendingEvents) {
                    dispatchEvent(
                        pendingEvent.event,
                        pendingEvent.name,
                        pendingEvent.params
                    )
                }
                pendingEvents.clear()
            }
        }
    }

    data class PendingEvent(
        val event: NavigationRoute,
        val name: String,
        val params: Bundle?
    )

    companion object {
        private fun onInitResult(analyticsLogger: AnalyticsLogger, task: Task<*>) {
            // Ready is set only when the task succeeds with a non-empty id, and the queue is
            // flushed at once instead of waiting for the next event.
            if (task.isSuccessful && (task.result as CharSequence?)?.isNotEmpty() == true) {
                analyticsLogger.ready.set(true)
                analyticsLogger.flushPending()
            }
        }
    }
}
