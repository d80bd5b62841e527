/*
 * Fetches one city from the remote API by place id and/or coordinates, on the IO dispatcher. The
 * host service builds the full URL from the endpoint path. Gson parses the response body into a
 * CityDto, and a parse failure falls back to a placeholder instead of throwing.
 */
package city

import dagger.Lazy
import javax.inject.Inject
import com.google.gson.reflect.TypeToken
import api.endpoints.ApiEndpoint
import geodata.CityDto
import app.hostmanager.HostService
import app.json.GsonHelper
import kotlinx.coroutines.withContext
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.Dispatchers
import app.remote2.NearbyPlacesSource

class CityRepositoryImpl @Inject constructor(
    apiClientLazy: Lazy<RequestExecutor>,
    hostManagerLazy: Lazy<HostService>
) : NearbyPlacesSource {

    /**
     * Both providers are unwrapped on first access, so neither dependency is created when this
     * class is constructed.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun search(placeId: Int?, latitude: Double?, longitude: Double?) =
        withContext(Dispatchers.IO) {

            val params = mutableMapOf<String, String>()
            // A null placeId is left out; for example, placeId=5 with latitude 0.0 sends only
            // placeId=5.
            placeId?.let { params["placeId"] = it.toString() }
            // Coordinates are sent only when both are present and non-zero
            if (latitude != null && latitude != 0.0 &&
                longitude != null && longitude != 0.0
            ) {
                params["lat"] = latitude.toString()
                params["lon"] = longitude.toString()
            }

            val result = apiClient.call(
                Request2(
                    method = Request2.Method.Get,
                    url = hostManager.getActualHost(ApiEndpoint.GetCity.path),
                    queryParams = params,
                    properties = ApiEndpoint.GetCity.params
                )
            ).let { httpResult ->
                // A body that cannot be parsed yields a placeholder city with id -1
                runCatching {
                    val body = httpResult.body
                    // The inner catch logs Gson errors and turns them into null, and the outer one
                    // covers reading the body. A null from either, including a null fromJson
                    // result, becomes CityDto(id = -1).
                    runCatching {
                        GsonHelper.gson.fromJson<CityDto>(
                            body,
                            object : TypeToken<CityDto>() {}.type
                        )
                    }.onFailure {
                        logErrorWithThrowable(GsonHelper, it)
                    }.getOrNull()
                }.getOrNull() ?: CityDto(id = -1)
            }

            result
        }
}
