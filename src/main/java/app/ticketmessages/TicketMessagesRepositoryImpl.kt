/*
 * Fetches, rates and sends ticket messages over HTTP, each call switching to the IO dispatcher,
 * passing the URL through the host service, running it with the request executor and parsing the
 * body with the shared Gson instance. The three injected dependencies are wrapped in lazy
 * delegates, so none of them is obtained until a method first uses it. A failure while reading or
 * parsing the response makes the method return null instead of throwing, and parse errors are
 * logged. Exceptions from the executor call itself are not caught here and reach the caller.
 */
package app.ticketmessages

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.chat.remote.ChatRemoteSource
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.BaseResponseDto
import app.ticket.dto.RateTicketMessageRequestDto
import app.ticket.dto.SendTicketMessageRequestDto
import app.ticket.dto.TicketIdRequestDto
import app.ticket.dto.TicketMessageListResponseDto
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dagger.Lazy as LazyProvider

class TicketMessagesRepositoryImpl @Inject constructor(
    buildConfigurationLazy: LazyProvider<VendorInfo>,
    apiClientLazy: LazyProvider<RequestExecutor>,
    hostManagerLazy: LazyProvider<HostService>
) : ChatRemoteSource {

    /**
     * The lazy delegate calls the provider's get at most once per repository instance, on first
     * access.
     */
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }

    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }


    override suspend fun getTicketMessages(ticketId: Long): TicketMessageListResponseDto? =
        withContext(Dispatchers.IO) {
            // The path template is filled with the currency first and the ticket id second, so its
            // placeholders must take them in that order.
            val url = String.format(ApiEndpoint.TicketMessages.path, buildConfiguration.currency, ticketId)
            val hostManagedPath = hostManager.getActualHost(url)
            val response = apiClient.call(
                request = Request2(
                    method = Request2.Method.Get,
                    url = hostManagedPath,
                    properties = ApiEndpoint.TicketMessages.params
                )
            )
            // The outer runCatching turns a failure while reading response.body into null without
            // logging it; only failures inside the inner block are logged.
            runCatching {
                val body = response.body
                runCatching {
                    // The anonymous TypeToken subclass supplies the target type; a body that does
                    // not fit the DTO throws here and becomes null after logging.
                    GsonHelper.gson.fromJson<TicketMessageListResponseDto>(
                        body,
                        object : TypeToken<TicketMessageListResponseDto>() {}.type
                    )
                }.onFailure {
                    GsonHelper.logErrorWithThrowable(it)
                }.getOrNull()
            }.getOrNull()
        }

    override suspend fun rateTicketMessage(ticketId: Long, baseId: Int, rating: String): BaseResponseDto? =
        withContext(Dispatchers.IO) {
            val requestDto = RateTicketMessageRequestDto(baseId, rating)
            // ticketId goes into the URL, while baseId travels in the request body.
            val url = String.format(ApiEndpoint.TicketRating.path, buildConfiguration.currency, ticketId)

            val hostManagedPath = hostManager.getActualHost(url)
            // The request DTO is handed over as the body; how it is serialised is left to the
            // request executor.
            val response = apiClient.call(
                request = Request2(
                    method = Request2.Method.Post,
                    url = hostManagedPath,
                    body = requestDto,
                    properties = ApiEndpoint.TicketRating.params
                )
            )
            // Same handling as getTicketMessages: any read or parse failure yields null, and only
            // parse errors are logged.
            runCatching {
                val body = response.body
                runCatching {
                    GsonHelper.gson.fromJson<BaseResponseDto>(
                        body,
                        object : TypeToken<BaseResponseDto>() {}.type
                    )
                }.onFailure {
                    GsonHelper.logErrorWithThrowable(it)
                }.getOrNull()
            }.getOrNull()
        }

    /**
     * Every argument may be null and is copied into the request DTO unchanged, apart from the
     * ticket type sentinel.
     */
    override suspend fun sendTicketMessage(ticketId: Long?, ticketType: Int?, text: String?, rideId: Long?): TicketIdRequestDto? =
        withContext(Dispatchers.IO) {
            // -1 is sent as no ticket type
            val escapedTicketType = ticketType.takeIf { it != -1 }

            // With ticketType -1 the DTO gets null, while 0 or 3 pass through as they are; a null
            // ticketType also stays null.
            val requestDto = SendTicketMessageRequestDto(
                ticketId = ticketId,
                ticketType = escapedTicketType,
                text = text,
                rideId = rideId
            )

            // Unlike the other two calls, this path takes no currency or ticket id, so the ticket
            // id reaches the server only through the body.
            val hostManagedPath = hostManager.getActualHost(ApiEndpoint.SendTicket.path)
            val response = apiClient.call(
                request = Request2(
                    method = Request2.Method.Post,
                    url = hostManagedPath,
                    body = requestDto,
                    properties = ApiEndpoint.SendTicket.params
                )
            )
            // Returns the parsed ticket id DTO, or null when reading or parsing fails.
            runCatching {
                val body = response.body
                runCatching {
                    GsonHelper.gson.fromJson<TicketIdRequestDto>(
                        body,
                        object : TypeToken<TicketIdRequestDto>() {}.type
                    )
                }.onFailure {
                    GsonHelper.logErrorWithThrowable(it)
                }.getOrNull()
            }.getOrNull()
        }
}
