/*
 * Holds the analytics config in a state flow that starts as null and changes only through init.
 * init rejects a config with a blank appName and emits any other one, so collectors of config or
 * observeConfig see each accepted value.
 */
package analytics.repository

import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import timber.log.Timber

@Singleton // One instance for the analytics, its batch manager and its API: they share the session, config and host.
class ConfigRepository @Inject constructor() {
    private val configState = MutableStateFlow<PriravikAnalyticsConfig?>(null)

    /**
     * A blank or whitespace-only appName fails with a log line, and any other config passes.
     */
    private fun validate(config: PriravikAnalyticsConfig): Boolean {
        if (config.appName.isBlank()) {
            Timber.tag("PriravikAnalytics").i("Application name is not set")
            return false
        }

        return true
    }

    fun observeConfig(): StateFlow<PriravikAnalyticsConfig?> = configState.asStateFlow()

    val config: StateFlow<PriravikAnalyticsConfig?>
        get() = observeConfig()

    suspend fun init(config: PriravikAnalyticsConfig): Boolean {
        if (!validate(config)) return false
        configState.emit(config)
        Timber.tag("PriravikAnalytics").i("Analytics config saved")
        return true
    }
}
