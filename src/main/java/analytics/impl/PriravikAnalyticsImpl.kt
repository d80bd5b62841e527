/*
 * Records analytics events and session parameters by launching repository writes on its own
 * background scope. A start-session event is not stored but starts initialization instead.
 * Initialization reads the host flow and config from the initializer, stores them, initializes the
 * session and only then starts the batch manager. It runs only while the session state is Unknown
 * and no earlier initialization job is active, and each failure path clears the session. Errors
 * that escape other launches are only logged.
 */
package analytics.impl

import analytics.domain.BatchManager
import javax.inject.Inject
import com.priravik.analytics.data.entity.SystemEvent
import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.DataResponse
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import analytics.repository.ConfigRepository
import analytics.repository.EventsRepository
import analytics.repository.HostRepository
import analytics.repository.SessionRepository
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class PriravikAnalyticsImpl @Inject constructor(
    private val initializer: AnalyticsInitializer,
    private val hostRepository: HostRepository,
    private val configRepository: ConfigRepository,
    private val sessionRepository: SessionRepository,
    private val eventsRepository: EventsRepository,
    private val batchManager: BatchManager
) : PriravikAnalytics {

    /**
     * SupervisorJob keeps one failed launch, such as a throwing saveEvent, from cancelling the
     * scope and blocking later launches; the handler logs such errors.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + LoggingExceptionHandler())
    /**
     * Holds the latest initialization launch so that a second start-session call is skipped while
     * the first is still running.
     */
    private var job: Job? = null

    override fun logEvent(name: String, params: Map<String, String>) {
        Timber.tag("PriravikAnalytics").i("Log event: $name [${params.map { "${it.key}:${it.value}" }.joinToString(" | ")}]")

        // Returns true only for the start-session name, so that event is never passed to
        // saveEvent.
        if (!handleStartSession(name)) {
            scope.launch {
                eventsRepository.saveEvent(name, params)
            }
        }
    }

    override suspend fun getData(request: DataRequest): DataResponse {
        // The when has one branch per DataRequest subtype; the pseudo UUID request returns the
        // session repository's client id.
        return when (request) {
            is DataRequest.SessionPseudoUuid -> DataResponse.StringValue(sessionRepository.getClientId())
        }
    }

    override fun addSessionParam(value: SessionParam) {
        Timber.tag("PriravikAnalytics").i("Add session param: $value")

        scope.launch {
            sessionRepository.addParam(value)
        }
    }

    private fun handleStartSession(name: String): Boolean {
        when (name) {
            SystemEvent.StartSession.name -> {
                initialize()
                return true
            }
        }

        return false
    }

    private fun initialize() {
        // Any state other than Unknown makes a repeated start-session call a no-op, as does an
        // initialization that is still running.
        if (job?.isActive == true) return

        val sessionState = sessionRepository.observeState().value
        if (sessionState != InitializationState.Unknown) {
            return
        }

        job = scope.launch {
            runCatching {
                Timber.tag("PriravikAnalytics").i("Initialize analytics...")

                // The StateFlow itself is passed to hostRepository, not a value read from it at
                // this moment.
                val host = initializer.getHost()
                val config = initializer.loadConfig()

                // A null config stops initialization before anything is stored; return@launch only
                // ends this coroutine.
                if (config == null) {
                    Timber.tag("PriravikAnalytics").i("AnalyticsConfig must be not null")
                    Timber.tag("PriravikAnalytics").e("Failed to initialize analytics")
                    sessionRepository.clear()
                    return@launch
                }

                hostRepository.saveHostProvider(host)
                val isConfigInitialized = configRepository.init(config)

                // The session is only initialized once the config was accepted
                if (isConfigInitialized && sessionRepository.init()) {
                    // Reached only when both configRepository.init and sessionRepository.init
                    // return true.
                    batchManager.start()
                } else {
                    Timber.tag("PriravikAnalytics").e("Failed to initialize analytics")
                    sessionRepository.clear()
                }
            }.onFailure {
                Timber.tag("PriravikAnalytics").e("Failed to initialize analytics")
                sessionRepository.clear()
                Timber.e(it)
                // runCatching also catches cancellation, so it is rethrown after cleanup to keep
                // coroutine cancellation working.
                if (it is CancellationException) throw it
            }
        }
    }

    /**
     * Installed in the scope context and logs exceptions that escape a launch.
     */
    private inner class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }
    }
}
