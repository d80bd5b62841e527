/*
 * Contract for supplying the analytics host as an observable flow and loading the config.
 */
package analytics.impl

import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import kotlinx.coroutines.flow.StateFlow

interface AnalyticsInitializer {
    fun getHost(): StateFlow<String>
    suspend fun loadConfig(): PriravikAnalyticsConfig?
}
