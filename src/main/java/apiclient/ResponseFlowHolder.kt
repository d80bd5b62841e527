package apiclient

import app.language.Response2
import javax.inject.Inject
import javax.inject.Singleton
import app.language.ResponseSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Holds the flow of responses from the API client; the latest response is replayed to new collectors.
 */
@Singleton
class ResponseFlowHolder @Inject constructor() : ResponseSource {
    /**
     * With replay 1, a new collector immediately receives the most recent response.
     */
    private val flow = MutableSharedFlow<Response2>(replay = 1)
    suspend fun emit(value: Response2) = flow.emit(value)
    /**
     * The read-only view keeps emitting limited to `emit`.
     */
    override fun get(): Flow<Response2> = flow.asSharedFlow()
}
