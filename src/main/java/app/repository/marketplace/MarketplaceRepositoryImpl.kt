/*
 * Loads the marketplace auth response as a MessageSource: fetchNext sends a GET to the marketplace
 * auth endpoint on the host chosen by the host service and parses the body with Gson. JSON errors
 * are logged and turned into null, while failures thrown by the call itself are not caught here.
 */
package app.repository.marketplace

import api.endpoints.ApiEndpoint
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.push.source.MessageSource
import auth3.MarketPlaceAuthResponse as AuthResponse
import com.google.gson.reflect.TypeToken
import javax.inject.Inject

class MarketplaceRepositoryImpl @Inject constructor(
    apiClientLazy: dagger.Lazy<RequestExecutor>,
    hostManagerLazy: dagger.Lazy<HostService>,
) : MessageSource {

    private val apiClientLazy: Lazy<RequestExecutor>

    private val apiClient: RequestExecutor
        get() = apiClientLazy.value

    private val hostManagerLazy: Lazy<HostService>

    private val hostManager: HostService
        get() = hostManagerLazy.value

    init {
        // Inside init the constructor parameters shadow the properties, so each lambda calls get()
        // on the injected dagger.Lazy, and only on first use.
        this.apiClientLazy = lazy { apiClientLazy.get() }
        this.hostManagerLazy = lazy { hostManagerLazy.get() }
    }

    override suspend fun fetchNext(): AuthResponse? {
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.MarketplaceAuth.path),
                properties = ApiEndpoint.MarketplaceAuth.params
            )
        )
        return runCatching {
            response.body.let {
                runCatching {
                    GsonHelper.gson.fromJson<AuthResponse>(it, JwtResponseTypeToken().type)
                }.onFailure { error ->
                    GsonHelper.logErrorWithThrowable(error)
                }.getOrNull()
            }
        }.getOrNull()
    }

    /**
     * The subclass keeps AuthResponse in its generic superclass, so Gson can read the full type at
     * runtime.
     */
    private class JwtResponseTypeToken : TypeToken<AuthResponse>()

}
