package app.analytics

import app.debug.DebugKey
import javax.inject.Inject
import app.debug.FieldInspector
import app.logging.logDebugWithTag
import app.events2.NavigationListener
import app.events2.NavigationRoute
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Отправляет события аналитики в Crashlytics в виде записей лога
 */
class CrashlyticsAnalytics @Inject constructor(
    private val debugManager: FieldInspector
) : NavigationListener {

    /**
     * Events marked isEnabled (the flag that keeps them out of the logs) are never sent.
     */
    private fun shouldTrack(event: NavigationRoute): Boolean = !event.isEnabled

    private fun debugLog(message: String) {
        // Logs only when the setting is exactly true; false or null skips it.
        if (debugManager.fetch(DebugKey.IsAnalyticsLoggingEnabled) == true) {
            logDebugWithTag("CrashlyticsAnalytics", message)
        }
    }

    override fun onEvent(event: NavigationRoute) {
        if (shouldTrack(event)) {
            val name = event.name
            // Failures are swallowed, so tracking never throws to the caller. Only the event name
            // is logged.
            runCatching {
                debugLog("Log event: $name")
                FirebaseCrashlytics.getInstance().log(name)
            }
        }
    }
}
