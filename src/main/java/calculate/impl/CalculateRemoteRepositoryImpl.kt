/*
 * Sends POST requests for a trip or price calculation and for tariff and carrier price lists, then
 * parses each JSON reply with Gson. Every fetch switches to Dispatchers.IO, fills an endpoint path
 * with the vendor currency, gets the full URL from the host service, and sends the body with the
 * endpoint params as headers. Parse errors are logged and turned into null instead of being
 * thrown.
 */
package calculate.impl

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.chat.repository.ChatRemoteSource
import app.dto.CalculatePricesResponseDto
import app.dto.CalculateResponseDto
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalculateRemoteRepositoryImpl @Inject constructor(
    buildConfigurationLazy: Lazy<VendorInfo>,
    apiClientLazy: Lazy<RequestExecutor>,
    hostManagerLazy: Lazy<HostService>,
) : ChatRemoteSource {

    /**
     * Each dependency is taken from its Dagger Lazy only on first read, so building this class
     * does not build them.
     */
    private val buildConfiguration: VendorInfo by lazy { buildConfigurationLazy.get() }
    private val apiClient: RequestExecutor by lazy { apiClientLazy.get() }
    private val hostManager: HostService by lazy { hostManagerLazy.get() }

    override suspend fun fetchChatSettings(
        id: Long,
        body: Map<String, Any?>,
    ): CalculateResponseDto =
        withContext(Dispatchers.IO) {
            val currency = buildConfiguration.currency
            // An id of -1 selects the price endpoint, formatted with the currency alone; any other
            // id, such as 42, selects the trip endpoint and is passed as a second format argument
            // after the currency.
            val path = if (id != -1L) {
                String.format(
                    format = ApiEndpoint.CalculateTrip.path,
                    currency,
                    id
                )
            } else {
                String.format(
                    format = ApiEndpoint.CalculatePrice.path,
                    currency
                )
            }
            // The same id test picks the headers, so the path and params always come from the same
            // endpoint.
            val params = if (id != -1L) ApiEndpoint.CalculateTrip.params else ApiEndpoint.CalculatePrice.params
            val request = Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(path),
                body = body,
                headers = params
            )
            // The call is outside runCatching, so an exception thrown by the call itself reaches
            // the caller.
            val response = apiClient.call(request)
            // The inner block logs a parse error and yields null, so the outer getOrNull only ever
            // sees a value or null.
            runCatching {
                runCatching {
                    GsonHelper.gson.fromJson<CalculateResponseDto?>(
                        response.body,
                        CalculateResultType().type
                    )
                }.onFailure { GsonHelper.logErrorWithThrowable(thrown = it) }
                    .getOrNull()
            }.getOrNull()
                ?.let {
                    // Only a reply whose success is true is returned; a false or null success, or
                    // a null parse, falls through to the elvis, which returns an empty
                    // CalculateResponseDto, so this method never returns null.
                    return@withContext if (it.success == true) it else null
                }
        } ?: CalculateResponseDto()

    /**
     * TypeToken subclasses keep the generic type at runtime for Gson.
     */
    internal class CalculateResultType : TypeToken<CalculateResponseDto?>()

    internal class PricesTariffsResultType : TypeToken<List<CalculatePricesResponseDto>?>()
    /**
     * This token describes the same list type as the one above, so the two parse replies
     * identically.
     */
    internal class PricesCarriersResultType : TypeToken<List<CalculatePricesResponseDto>?>()

    override suspend fun fetchMessages(body: Map<String, Any?>): List<CalculatePricesResponseDto>? {
        return withContext(Dispatchers.IO) {
            val currency = buildConfiguration.currency
            val path = String.format(ApiEndpoint.TariffsCalculate.path, currency)
            val params = ApiEndpoint.TariffsCalculate.params
            val request = Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(path),
                body = body,
                headers = params
            )
            // Unlike fetchChatSettings, a failed parse or a null body returns null to the caller.
            val response = apiClient.call(request)
            runCatching {
                runCatching {
                    GsonHelper.gson.fromJson<List<CalculatePricesResponseDto>?>(
                        response.body,
                        PricesCarriersResultType().type
                    )
                }.onFailure { GsonHelper.logErrorWithThrowable(thrown = it) }
                    .getOrNull()
            }.getOrNull()
        }
    }

    override suspend fun fetchArchivedMessages(body: Map<String, Any?>): List<CalculatePricesResponseDto>? {
        return withContext(Dispatchers.IO) {
            val currency = buildConfiguration.currency
            val path = String.format(ApiEndpoint.CarriersCalculate.path, currency)
            val params = ApiEndpoint.CarriersCalculate.params
            val request = Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(path),
                body = body,
                headers = params
            )
            // The call result is parsed the same way as in fetchMessages, and null is returned on
            // failure.
            val response = apiClient.call(request)
            runCatching {
                runCatching {
                    GsonHelper.gson.fromJson<List<CalculatePricesResponseDto>?>(
                        response.body,
                        PricesTariffsResultType().type
                    )
                }.onFailure { GsonHelper.logErrorWithThrowable(thrown = it) }
                    .getOrNull()
            }.getOrNull()
        }
    }
}
