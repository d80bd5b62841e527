package app.analytics

import app.debug.DebugManager
import app.debug.DebugSetting
import app.logging.logDebug
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Отправляет события аналитики в Crashlytics в виде записей лога
 */
class CrashlyticsAnalytics(
    private val debugManager: DebugManager
) : AnalyticsTracker {

    /**
     * Events marked isExcluded are never sent.
     */
    private fun shouldTrack(event: AnalyticsEvent): Boolean = !event.isExcluded

    private fun debugLog(message: String) {
        // Logs only when the setting is exactly true; false or null skips it.
        if (debugManager.getValue(DebugSetting.CrashlyticsLogging) == true) {
            logDebug("CrashlyticsAnalytics", message)
        }
    }

    override fun track(event: AnalyticsEvent) {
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
