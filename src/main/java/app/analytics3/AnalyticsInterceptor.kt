package app.analytics3

import analytics.impl.PriravikAnalytics
import javax.inject.Inject
import app.analytics.api.DataLoader
import app.debug.DebugKey
import app.debug.FieldInspector
import app.language.Request2
import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.asStringValue

/**
 * Интерцептор, который добавляет заголовок `x-abtests-profile-id` к
 * исходящим запросам [Request2]. Заголовок содержит псевдоанонимный UUID сессии,
 * полученный из [PriravikAnalytics]. Если для e2e тестов задано
 * отладочное значение, оно используется вместо UUID сессии.
 *
 * @see DataLoader для понимания схемы загрузки и изменения запросов.
 */
class AnalyticsInterceptor @Inject constructor(
    private val analytics: PriravikAnalytics,
    private val debugManager: FieldInspector,
) : DataLoader {

    /**
     * Cached after the first non-empty fetch. Volatile makes the write visible across threads, but
     * concurrent first calls may each fetch.
     */
    @Volatile
    private var sessionPseudoUuid: String = ""

    override suspend fun load(request: Request2): Request2 {
        val headers = request.headers.toMutableMap()
        // Drops any caller-supplied value so the header holds only this interceptor's value, or
        // nothing.
        headers.remove(HEADER_NAME)

        // An empty answer from the client is not cached, so the fetch repeats on the next request.
        if (sessionPseudoUuid.isEmpty()) {
            val response = analytics.getData(DataRequest.SessionPseudoUuid)
            sessionPseudoUuid = response.asStringValue()
        }

        // A non-blank debug value overrides the session UUID.
        val uuid = debugManager.fetch(DebugKey.E2EMockUserPseudoId)?.takeIf { it.isNotBlank() }
            ?: sessionPseudoUuid

        // A blank result leaves the header absent.
        uuid.takeIf { it.isNotBlank() }?.let { headers[HEADER_NAME] = it }

        return request.copy(headers = headers)
    }

    companion object {
        private const val HEADER_NAME = "x-abtests-profile-id"
    }
}
