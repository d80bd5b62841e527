/*
 * Keeps the analytics session identity: an instance id that is regenerated on construction and on
 * clear, a client id persisted through PseudoUuidStorage, and a session id fetched from the API by
 * init. init reports its progress through the state flow as InProgress, then Success or Failed.
 * Session params are kept one per concrete class in a mutex-guarded list seeded with empty
 * defaults, and addParam replaces any entry of the same class.
 */
package analytics.repository

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import analytics.api.PriravikAnalyticsApi
import app.preferences2.PseudoUuidStorage
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import timber.log.Timber
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.CancellationException
import java.util.UUID
import java.util.Vector

@Singleton // One instance for the analytics, its batch manager and its API: they share the session, config and host.
class SessionRepository @Inject constructor(
        private val preferences: PseudoUuidStorage,
        private val api: PriravikAnalyticsApi
) {
    /**
     * Elapsed-realtime millis of the last init call, null before init and after clear, and read as
     * 0 by getStartTime.
     */
    @Volatile private var startTime: Long? = null
    @Volatile private var sessionId: String? = null
    @Volatile private var instanceId: String? = null
    @Volatile private var clientId: String? = null

    private val state = MutableStateFlow<InitializationState>(InitializationState.Unknown)

    private val mutex = Mutex()
    /**
     * Holds at most one entry per SessionParam class, and after construction is read and written
     * only under mutex.
     */
    private var params: Vector<SessionParam> = Vector()

    init {
        generateInstanceId()
        loadClientId()

        // Init default empty params
        params.add(SessionParam.IdLogin(0))
        params.add(SessionParam.IdBase(0))
        params.add(SessionParam.Locale(""))
    }

    private fun generateInstanceId() {
        instanceId = UUID.randomUUID().toString()
    }

    private fun loadClientId() {
        // Reuses a stored non-blank pseudo UUID, otherwise generates a random one and stores it,
        // so the client id stays stable for anything sharing that storage.
        clientId = preferences.getPseudoUuid().takeIf(String::isNotBlank) ?: UUID.randomUUID().toString().also { preferences.setPseudoUuid(it) }
    }

    fun getStartTime(): Long = startTime ?: 0L

    fun observeState(): StateFlow<InitializationState> = state.asStateFlow()

    fun getInstanceId() = instanceId ?: ""

    fun getClientId() = clientId ?: ""

    fun getSessionId() = sessionId ?: ""

    private suspend fun getSessionIdFromApi(): String = api.initAnalytics(getClientId(), getInstanceId())?.sessionId ?: ""

    suspend fun addParam(param: SessionParam) {
        mutex.withLock {
            // Matches on the exact runtime class, so adding IdLogin(5) replaces the default
            // IdLogin(0) instead of adding a second entry.
            params.indexOfFirst { it.javaClass == param.javaClass }.let {
                if (it >= 0) {
                    params.removeAt(it)
                }
            }

            params.add(param)
        }
    }

    suspend fun <T: SessionParam> getParam(clazz: Class<T>): T? {
        mutex.withLock {
            @Suppress("UNCHECKED_CAST")
            return params.firstOrNull { it.javaClass.name == clazz.name } as? T
        }
    }

    suspend fun init(): Boolean {
        state.emit(InitializationState.InProgress)
        startTime = SystemClock.elapsedRealtime()

        return try {
            sessionId = getSessionIdFromApi()
            // A null API response yields a blank id and counts as failure, like a thrown error,
            // while cancellation is rethrown above so the coroutine still cancels.
            if (sessionId.isNullOrBlank()) {
                Timber.tag("PriravikAnalytics").i("SessionId is empty")
                state.emit(InitializationState.Failed)
                false
            } else {
                Timber.tag("PriravikAnalytics").i("Session initialized: $sessionId")
                state.emit(InitializationState.Success)
                true
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            Timber.tag("PriravikAnalytics").i("Failed to initialize session")
            state.emit(InitializationState.Failed)
            false
        }
    }

    /**
     * Keeps the client id and params and leaves the state flow unchanged.
     */
    fun clear() {
        sessionId = null
        generateInstanceId()
        startTime = null
    }
}
