/*
 * Fetches the cancellation reasons for an order over HTTP. It switches to a background dispatcher,
 * sends a GET through a lazily resolved RequestExecutor and parses the body into
 * TripCancelReasonsResponse with Gson. It returns null if reading or parsing fails.
 */
package app.trip.impl

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.city.data.UserCityRemoteSource
import app.dto5.TripCancelReasonsResponse
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import com.google.gson.reflect.TypeToken
import coroutines.Dispatchers2
import kotlinx.coroutines.withContext
import dagger.Lazy as LazyHolder

internal class TripCancelReasonsRepositoryImpl @Inject constructor(
    apiClientLazy: LazyHolder<RequestExecutor>,
    hostManagerLazy: LazyHolder<HostService>
) : UserCityRemoteSource {

    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    /**
     * Unlike the penalty calls, path is used unformatted and the order id travels as a string
     * query parameter.
     */
    override suspend fun getTripCancelReasons(orderId: Long): TripCancelReasonsResponse? {
        return withContext(Dispatchers2.background()) {
            with(ApiEndpoint.CancelReasons) {
                val request = Request2(
                    method = Request2.Method.Get,
                    url = hostManager.getActualHost(path),
                    queryParams = mapOf("orderId" to orderId.toString()),
                    headers = params,
                )

                // Exceptions from call are not caught here and reach the caller.
                val response = apiClient.call(request)

                // A failure while reading the body yields null without logging.
                runCatching {
                    val body = response.body

                    // A parse failure is logged through GsonHelper and then becomes null.
                    runCatching {
                        val fetchReasonsTypeToken = object : TypeToken<TripCancelReasonsResponse>() {}

                        GsonHelper.gson.fromJson<TripCancelReasonsResponse>(
                            body, fetchReasonsTypeToken.type
                        )
                    }.onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }.getOrNull()
                }.getOrNull()
            }
        }
    }

}
