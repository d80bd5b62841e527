/*
 * Loads and submits the cancellation penalty for a trip over HTTP. Both methods move to a
 * background dispatcher and build a Request2 from an ApiEndpoint's path template and header
 * params. They send it through a lazily resolved RequestExecutor and parse the body with Gson,
 * returning null when the body cannot be read or parsed.
 */
package app.trip.impl

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.city.data.CityRemoteSource
import app.dto5.TripCancelPenaltyResponse
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.BaseResponseDto
import com.google.gson.reflect.TypeToken
import coroutines.Dispatchers2
import kotlinx.coroutines.withContext
import dagger.Lazy as LazyHolder

internal class TripCancelPenaltyRepositoryImpl @Inject constructor(
    apiClientLazy: LazyHolder<RequestExecutor>,
    hostManagerLazy: LazyHolder<HostService>
) : CityRemoteSource {

    /**
     * The lazy delegate defers resolving the executor until the first request, then reuses it.
     */
    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    /**
     * The penalty is fetched with a GET that carries code as a query parameter.
     */
    override suspend fun getTripCancelPenalty(
        tripId: Long,
        code: String
    ): TripCancelPenaltyResponse? {
        return withContext(Dispatchers2.background()) {
            // Inside with, path and params belong to the endpoint; tripId is formatted into path
            // before getActualHost builds the full URL.
            with(ApiEndpoint.GetCancelTripPenaltyInfo) {
                val request = Request2(
                    method = Request2.Method.Get,
                    url = hostManager.getActualHost(path.format(tripId)),
                    queryParams = mapOf("code" to code),
                    headers = params,
                )

                // This call sits outside runCatching, so its exceptions reach the caller instead
                // of turning into null.
                val response = apiClient.call(request)

                // The outer runCatching turns a failure while reading the body into null without
                // logging it.
                kotlin.runCatching {
                    val body = response.body

                    // The inner runCatching logs Gson parsing errors and then returns null.
                    kotlin.runCatching {
                        // The anonymous TypeToken subclass keeps the generic target type that Gson
                        // needs at runtime.
                        val fetchPenaltyTypeToken = object : TypeToken<TripCancelPenaltyResponse>() {}

                        GsonHelper.gson.fromJson<TripCancelPenaltyResponse>(
                            body, fetchPenaltyTypeToken.type
                        )
                    }
                        .onFailure { GsonHelper.logErrorWithThrowable(it) }
                        .getOrNull()
                }.getOrNull()
            }
        }
    }

    /**
     * This follows the same flow as the fetch, but it POSTs code in the request body instead of
     * the query.
     */
    override suspend fun setTripCancelPenalty(tripId: Long, code: String): BaseResponseDto? {
        return withContext(Dispatchers2.background()) {
            with(ApiEndpoint.SetCancelTripPenaltyButton) {
                val request = Request2(
                    method = Request2.Method.Post,
                    url = hostManager.getActualHost(path.format(tripId)),
                    body = mapOf("code" to code),
                    headers = params,
                )

                // As in the fetch, errors from call propagate, while the parsing errors below
                // become null.
                val response = apiClient.call(request)

                kotlin.runCatching {
                    val body = response.body

                    kotlin.runCatching {
                        val savePenaltyTypeToken = object : TypeToken<BaseResponseDto>() {}

                        GsonHelper.gson.fromJson<BaseResponseDto>(
                            body, savePenaltyTypeToken.type
                        )
                    }
                        .onFailure { GsonHelper.logErrorWithThrowable(it) }
                        .getOrNull()
                }.getOrNull()
            }
        }
    }

}
