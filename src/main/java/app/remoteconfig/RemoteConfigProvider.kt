/*
 * Builds the shared Firebase Remote Config instance and picks its fetch settings from a debug flag
 * read through the given FieldInspector. The flag sets only the minimum fetch interval, either 0
 * or 30 minutes (1800 seconds); the 10-second fetch timeout is fixed.
 */
package app.remoteconfig

import app.debug.DebugKey
import app.debug.FieldInspector
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

interface RemoteConfigProvider {

    companion object {
        fun createRemoteConfig(debugManager: FieldInspector): FirebaseRemoteConfig {
            // Only an exact true enables debug mode, so a null or false result keeps the
            // 1800-second interval.
            val isDebugModeEnabled = debugManager.fetch(DebugKey.IsDebugManagerAvailable) == true
            return FirebaseRemoteConfig.getInstance().apply {
                // The returned task is not awaited, so callers may get the instance before these
                // settings take effect.
                setConfigSettingsAsync(
                    FirebaseRemoteConfigSettings
                        .Builder()
                        // No minimum fetch interval while the debug manager is available
                        .setMinimumFetchIntervalInSeconds(
                            if (isDebugModeEnabled) 0L else TimeUnit.MINUTES
                                .toSeconds(30L)
                        )
                        .setFetchTimeoutInSeconds(TimeUnit.SECONDS.toSeconds(10L))
                        .build()
                )
            }
        }
    }
}
