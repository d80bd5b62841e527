/*
 * Fetches a list of created tickets and a list of ticket types from the server as GET requests.
 * Each call switches to Dispatchers2.IOOrUnconfined, resolves the endpoint through the host
 * service, sends it through the request executor and parses the body with the shared Gson
 * instance. The three dependencies come from dagger Lazy providers and are only obtained on first
 * use. Parse failures are logged, and then become an empty ticket response or a null type list.
 */
package app.ticketmessages

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.chat.remote.ChatListSource
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.KeyValuePair
import app.ticket.dto.TicketListResponseDto
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import coroutines.Dispatchers2
import kotlinx.coroutines.withContext
import dagger.Lazy as LazyProvider

internal class TicketsRepositoryImpl @Inject constructor(
        buildConfigurationLazy: LazyProvider<VendorInfo>,
        apiClientLazy: LazyProvider<RequestExecutor>,
        hostManagerLazy: LazyProvider<HostService>
) : ChatListSource {

    /**
     * Kotlin lazy wraps the provider so get() runs once, on the first request that reads this
     * field.
     */
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun getTickets(orderId: Long): TicketListResponseDto {
        return withContext(Dispatchers2.IOOrUnconfined) {
            val currency = buildConfiguration.currency
            // An order id of -1 means the tickets are requested without an order filter
            val query = if (orderId != -1L) mapOf("orderId" to orderId.toString()) else emptyMap()
            // The endpoint path is a format template that gets the configured currency before the
            // host service turns it into a full URL.
            val url = hostManager.getActualHost(ApiEndpoint.CreatedTickets.path.format(currency))
            val request = Request2(
                method = Request2.Method.Get,
                url = url,
                queryParams = query,
                properties = ApiEndpoint.CreatedTickets.params,
            )
            // The network call sits outside both runCatching blocks, so an exception thrown here
            // reaches the caller instead of becoming a default value.
            val response = apiClient.call(request)
            // The inner block logs Gson errors. The outer block covers reading the body, and the
            // elvis gives an empty DTO for any failure or for a null parse result.
            runCatching {
                val json = response.body
                runCatching {
                    GsonHelper.gson.fromJson<TicketListResponseDto>(json, object : TypeToken<TicketListResponseDto>() {}.type)
                }.onFailure {
                    GsonHelper.logErrorWithThrowable(it)
                }.getOrNull()
            }.getOrNull() ?: TicketListResponseDto()
        }
    }

    override suspend fun getTicketTypes(): List<KeyValuePair>? {
        return withContext(Dispatchers2.IOOrUnconfined) {
            val url = hostManager.getActualHost(ApiEndpoint.TicketTypes.path)
            val request = Request2(
                method = Request2.Method.Get,
                url = url,
                properties = ApiEndpoint.TicketTypes.params,
            )
            val response = apiClient.call(request)
            // Unlike getTickets, a failed or null parse gives null here and not an empty list, so
            // callers must handle null.
            runCatching {
                val json = response.body
                runCatching {
                    GsonHelper.gson.fromJson<List<KeyValuePair>>(json, object : TypeToken<List<KeyValuePair>>() {}.type)
                }.onFailure {
                    GsonHelper.logErrorWithThrowable(it)
                }.getOrNull()
            }.getOrNull()
        }
    }
}
