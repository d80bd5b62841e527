package analytics.repository

import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber

@Singleton // One instance for the analytics, its batch manager and its API: they share the session, config and host.
class HostRepository @Inject constructor() {
    /**
     * Null until saveHostProvider runs; get returns an empty string until then.
     */
    private var hostProvider: StateFlow<String>? = null

    /**
     * Uses the current host if it is non-blank; otherwise suspends until the provider emits a
     * non-blank one, since a StateFlow never completes.
     */
    suspend fun get(): String = hostProvider?.value
        ?.takeIf { it.isNotBlank() }
        ?: hostProvider?.let { HostFlow(it).firstOrNull() }
        ?: ""

    suspend fun saveHostProvider(provider: StateFlow<String>) {
        hostProvider = provider
        Timber.tag("PriravikAnalytics").i("Analytics host provider saved")
    }

    // Passes on only the non-blank hosts of the wrapped flow
    private class HostFlow(private val flow: Flow<String>): Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(FilterCollector(collector))
        }

        class FilterCollector(private val collector: FlowCollector<String>): FlowCollector<String> {
            override suspend fun emit(value: String) {
                if (value.isNotBlank()) collector.emit(value)
            }
        }
    }
}
