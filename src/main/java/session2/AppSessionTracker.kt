/*
 * Holds per-launch session state for the app, taken from preferences at construction.
 * restorePreferences reads each stored value and then overwrites it with the current one. After
 * that, firstOpen, lastVersionCode and previousLaunchTime describe the previous launch. Screen
 * names go out through a StateFlow, but only while tracking is enabled. The constructor also
 * registers a one-shot lifecycle callback that records the class name of the first activity
 * created.
 */
package session2

import android.app.Activity
import javax.inject.Inject
import javax.inject.Singleton
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.debug.DebugKey
import app.debug.FieldInspector
import app.logging.logErrorWithThrowable
import app.vendor.VendorInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import prefs.SettingsStore
import java.net.URLDecoder

@Singleton
class AppSessionTracker @Inject constructor(
    private val context: Context,
    private val preferencesStore: SettingsStore,
    private val debugManager: FieldInspector,
    private val buildConfiguration: VendorInfo
) {
    private val currentScreenName = MutableStateFlow("")
    val currentScreenFlow = currentScreenName.asStateFlow()

    private var firstOpen = true

    private var previousLaunchTime: Long? = null

    var isSessionPending = true
        private set

    var currentActivityName = ""
        private set

    private var lastVersionCode: Int? = null

    /**
     * Seconds since the previous launch, clamped at zero. A launch 90 500 ms earlier gives 90. A
     * null time gives 0, and so does a clock that has moved backwards.
     */
    val sessionDurationSeconds: Long
        get() {
            val now = System.currentTimeMillis()
            val duration = (now - (previousLaunchTime ?: now)) / 1000
            return if (duration > 0) duration else 0
        }

    /**
     * If the E2ESecondAppLaunch debug flag is true, tracking is off. Otherwise tracking is on only
     * during the first launch.
     */
    val isTrackingEnabled: Boolean
        get() = when (debugManager.fetch(DebugKey.E2ESecondAppLaunch) == true) {
            true -> false
            else -> firstOpen
        }

    /**
     * The stored code is read with the current priority as its default. A missing entry therefore
     * compares equal, so the result is false.
     */
    val isVersionChanged: Boolean
        get() = lastVersionCode == null || lastVersionCode != buildConfiguration.priority

    /**
     * restorePreferences runs first, so the getters never see the field defaults once construction
     * is done.
     */
    init {
        restorePreferences()

        try {
            // Obtain exact activity name
            (context as? Application)?.registerActivityLifecycleCallbacks(
                object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        currentActivityName = activity.localClassName

                        // Unregister this callback after the first activity creation
                        (context as? Application)?.unregisterActivityLifecycleCallbacks(this)
                    }

                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivityResumed(activity: Activity) {}
                    override fun onActivityPaused(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {}
                }
            )
        } catch (e: Throwable) {
            // If registration fails, the error is only logged and currentActivityName stays "".
            logErrorWithThrowable(e)
        }
    }

    private fun restorePreferences() {
        // Each key is read before it is written. Swapping the two steps would make every launch
        // look like a repeat of itself.
        firstOpen = preferencesStore.getBoolean("first_open", true)
        preferencesStore.putBoolean("first_open", false)

        lastVersionCode = preferencesStore.getInt("version_code", buildConfiguration.priority)
        preferencesStore.putInt("version_code", buildConfiguration.priority)

        //Saving last application launch time
        previousLaunchTime = preferencesStore.getLong("previous_launch_time", System.currentTimeMillis())
        preferencesStore.putLong("previous_launch_time", System.currentTimeMillis())
    }

    /**
     * This class never sets the flag back to false.
     */
    fun markSessionPending() {
        isSessionPending = true
    }

    fun updateScreenName(screenName: String) {
        if (isTrackingEnabled) {
            currentScreenName.value = screenName
        }
    }

    fun trackScreen(url: String) {
        if (isTrackingEnabled) {
            val screenName = extractDeeplink(url)
            if (screenName.isNotBlank()) {
                updateScreenName(screenName)
            }
        }
    }

    companion object {
        fun extractDeeplink(url: String): String {
            val decodedUrl = try {
                URLDecoder.decode(url, Charsets.UTF_8.name())
            } catch (e: IllegalArgumentException) {
                url
            }
            val regex = "deeplink=(.+)"
            // The greedy group takes the rest of the string, so "deeplink=a&b=c" yields "a&b=c".
            return Regex(regex).find(decodedUrl)?.groupValues?.getOrNull(1) ?: ""
        }
    }
}
