/*
 * Fetches the debt summary and the debt order list over HTTP for the vendor's currency, and turns
 * each JSON reply into a DTO. Each load method puts the currency into an endpoint path and lets
 * the host service turn that path into a full URL. It then sends a GET through the request
 * executor on the IO dispatcher and parses the body with Gson. The two methods share only the
 * lazily resolved dependencies.
 */
package app.debt2

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.dto2.DebtDetailsResponseDto
import app.dto2.DebtInfoResponseDto
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.state2.StateProvider
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DebtRemoteRepository @Inject constructor(
    buildConfigurationLazy: Provider<VendorInfo>,
    apiClientLazy: Provider<RequestExecutor>,
    hostManagerLazy: Provider<HostService>,
) : StateProvider {
    /**
     * Each dependency is taken from its Provider only on first access, so building the repository
     * resolves none of them.
     */
    private val apiClient by lazy(apiClientLazy::get)
    private val buildConfiguration by lazy(buildConfigurationLazy::get)
    private val hostManager by lazy(hostManagerLazy::get)

    override suspend fun loadScreen(): DebtInfoResponseDto = withContext(Dispatchers.IO) {
        // The endpoint path is a format pattern, and the currency from the vendor info fills its
        // placeholder.
        val path = String.format(ApiEndpoint.Debt.path, buildConfiguration.currency)
        val debtInfoUrl = hostManager.getActualHost(path)
        val request = Request2(
            method = Request2.Method.Get,
            url = debtInfoUrl,
            properties = ApiEndpoint.Debt.properties
        )

        // The call sits outside runCatching, so anything it throws reaches the caller instead of
        // becoming the empty fallback.
        val response = apiClient.call(request)

        // Parse errors are logged; any failure falls back to an empty response
        runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<DebtInfoResponseDto>(
                    body,
                    object : TypeToken<DebtInfoResponseDto>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }.getOrNull()
            ?.takeIf {
                // A reply that parses but has success null or false is also replaced by the empty
                // DTO.
                it.success == true
            } ?: DebtInfoResponseDto()
    }

    override suspend fun loadStatus(): DebtDetailsResponseDto = withContext(Dispatchers.IO) {
        val path = String.format(ApiEndpoint.DebtOrders.path, buildConfiguration.currency)
        val debtListUrl = hostManager.getActualHost(path)
        val request = Request2(
            method = Request2.Method.Get,
            url = debtListUrl,
            properties = ApiEndpoint.DebtOrders.properties
        )

        val response = apiClient.call(request)

        // Parse errors are logged; any failure falls back to an empty response
        runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<DebtDetailsResponseDto>(
                    body,
                    object : TypeToken<DebtDetailsResponseDto>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }.getOrNull()
            ?.takeIf {
                it.success == true
            } ?: DebtDetailsResponseDto()
    }

}
