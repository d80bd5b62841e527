/*
 * Sends chat and call requests over HTTP GET and turns the JSON replies into DTOs. Each request
 * method resolves an endpoint path to a full URL through the host service, then runs the executor
 * call on the IO dispatcher. It parses the body with the shared Gson instance. Parse errors are
 * logged and swallowed, but exceptions thrown by the executor call itself reach the caller.
 */
package chat.remote

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.language.Response2
import app.logging.logErrorWithThrowable
import app.network.BaseResponseDto
import app.notes.dto.NoteRecord
import app.tickets.api.TicketRemoteSource
import com.google.gson.reflect.TypeToken
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatRemoteRepositoryImpl @Inject constructor(
    apiClientLazy: Provider<RequestExecutor>,
    hostManagerLazy: Provider<HostService>
): TicketRemoteSource {

    /**
     * Wrapping the Provider in lazy defers resolving the executor until the first request and then
     * reuses that one instance.
     */
    private val apiClient: Lazy<RequestExecutor> = lazy { apiClientLazy.get() }

    private val hostManager: Lazy<HostService> = lazy { hostManagerLazy.get() }

    /**
     * Sends the id and text as query params to the SendChatMessage endpoint. Unlike callTo, it
     * never returns null, because a failed or null parse falls back to an empty BaseResponseDto.
     */
    override suspend fun cancelTicket(id: Long, message: String): BaseResponseDto {
        return withContext(Dispatchers.IO) {
            val request = Request2(
                method = Request2.Method.Get,
                url = hostManager.value.getActualHost(ApiEndpoint.SendChatMessage.path),
                queryParams = mapOf(Pair("id", "$id"), Pair("text", message)),
                properties = ApiEndpoint.SendChatMessage.params
            )
            val resp: Response2 = apiClient.value.call(request = request)
            // The anonymous TypeToken subclass keeps the full generic type at runtime for Gson.
            val type = object : TypeToken<BaseResponseDto>() {}.type
            // Parse failures are logged; any failure, including in logging, yields null
            val data: BaseResponseDto? = runCatching {
                runCatching { GsonHelper.gson.fromJson<BaseResponseDto>(resp.body, type) }
                    .onFailure { logErrorWithThrowable(GsonHelper, it) }
                    .getOrNull()
            }.getOrNull()
            return@withContext data ?: BaseResponseDto()
        }
    }

    /**
     * SendChatMessage takes only the id and the text, so the guid stays on the client.
     */
    override suspend fun sendMessage(ticketId: Long, text: String, guid: String): BaseResponseDto =
        cancelTicket(ticketId, text)

    /**
     * Returns null when the body cannot be parsed, so callers must treat null as a failure and not
     * as an empty chat.
     */
    override suspend fun getTickets(id: Long): List<NoteRecord>? {
        return withContext(Dispatchers.IO) {
            val request = Request2(
                method = Request2.Method.Get,
                url = hostManager.value.getActualHost(ApiEndpoint.ChatMessages.path),
                queryParams = mapOf(Pair("id", "$id")),
                properties = ApiEndpoint.ChatMessages.params
            )
            val resp: Response2 = apiClient.value.call(request = request)
            // Without this token, erasure would leave Gson unable to tell that the list elements
            // are NoteRecord objects.
            val type = object : TypeToken<List<NoteRecord>>() {}.type
            val data: List<NoteRecord>? = runCatching {
                runCatching { GsonHelper.gson.fromJson<List<NoteRecord>>(resp.body, type) }
                    .onFailure { logErrorWithThrowable(GsonHelper, it) }
                    .getOrNull()
            }.getOrNull()
            return@withContext data
        }
    }

    /**
     * Takes orderId, contactType and callType as query params in that map. It returns null on a
     * parse failure, with no default object.
     */
    override suspend fun callTo(orderId: Long, contactType: String, callType: String): BaseResponseDto? {
        return withContext(Dispatchers.IO) {
            val request = Request2(
                method = Request2.Method.Get,
                url = hostManager.value.getActualHost(ApiEndpoint.CallTo.path),
                queryParams = mapOf(
                    Pair("orderId", "$orderId"),
                    Pair("contactType", contactType),
                    Pair("callType", callType)
                ),
                properties = ApiEndpoint.CallTo.params
            )
            val resp: Response2 = apiClient.value.call(request = request)
            val type = object : TypeToken<BaseResponseDto>() {}.type
            val data: BaseResponseDto? = runCatching {
                runCatching { GsonHelper.gson.fromJson<BaseResponseDto>(resp.body, type) }
                    .onFailure { logErrorWithThrowable(GsonHelper, it) }
                    .getOrNull()
            }.getOrNull()
            return@withContext data
        }
    }

}
