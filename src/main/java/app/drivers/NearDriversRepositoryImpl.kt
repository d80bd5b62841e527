/*
 * Fetches nearby driver positions by building query parameters from cell data, coordinates and an
 * optional tariff, then sending a GET to the host resolved for the NearDrivers path and parsing
 * the JSON body with Gson. The three dependencies come in as dagger.Lazy, so no provider runs
 * until the first call. All work runs on Dispatchers.IO.
 */
package app.drivers

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.address.api.AddressSearchApi
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import com.priravik.tools.MobileCellHelper
import driverposition.DriverPositionResponseDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NearDriversRepositoryImpl @Inject constructor(
    mobileCellHelperLazy: dagger.Lazy<MobileCellHelper>,
    apiClientLazy: dagger.Lazy<RequestExecutor>,
    hostManagerLazy: dagger.Lazy<HostService>
) : AddressSearchApi {

    private val mobileCellHelper by lazy { mobileCellHelperLazy.get() }
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun getNearDrivers(
        latitude: Double?,
        longitude: Double?,
        tariffType: Int
    ): List<DriverPositionResponseDto>? = withContext(Dispatchers.IO) {
        // Cell parameters go in first, so a latitude, longitude or tariffType key from the cells
        // would be overwritten.
        val params = mutableMapOf<String, String>()
            .apply {
                putAll(mobileCellHelper.mobileCellsParamMap())

                // A null coordinate returns from withContext, not just apply, so no request is
                // sent and the caller gets an empty list.
                latitude
                    ?.also { put("latitude", it.toString()) }
                    ?: return@withContext emptyList()

                longitude
                    ?.also { put("longitude", it.toString()) }
                    ?: return@withContext emptyList()

                // A tariffType of -1 sends no tariffType parameter.
                if (tariffType != -1)
                    put("tariffType", tariffType.toString())
            }

        val request = Request2(
            Request2.Method.Get,
            hostManager.getActualHost(ApiEndpoint.NearDrivers.path),
            params,
            headers = ApiEndpoint.NearDrivers.params
        )

        // An exception from call is outside both runCatching blocks and reaches the caller.
        val response = apiClient.call(request)

        // Failures here give null, unlike the empty list for missing coordinates.
        runCatching {
            val body = response.body

            // Parse failures are logged and give null
            runCatching {
                GsonHelper.gson.fromJson<List<DriverPositionResponseDto>>(body, NearDriversListType().type)
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }
}
