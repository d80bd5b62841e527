/*
 * Talks to the remote account API. It loads the list of top-up methods, loads or refreshes the
 * account, and creates an account. Each call builds a Request2 from an ApiEndpoint's path and
 * params, with the host supplied by HostService. It runs the request through RequestExecutor and
 * parses the response body with Gson into a DTO. A body that fails to parse is logged and returned
 * as null, so callers must treat null as a possible result of every method.
 */
package account.data

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.account.AuthRepository
import app.hostmanager.HostService
import app.json.GsonHelper
import app.calsavo.dto.CalsavoAccountDto
import app.calsavo.dto.CalsavoTopUpMethodsListDto
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import com.google.gson.reflect.TypeToken

class CalsavoRemoteRepositoryImpl @Inject constructor(
    apiClientLazy: dagger.Lazy<RequestExecutor>,
    hostManagerLazy: dagger.Lazy<HostService>,
) : AuthRepository {

    /**
     * dagger.Lazy defers creating the executor and host service until the first request, so
     * building this repository creates neither of them.
     */
    private val apiClient: RequestExecutor by lazy { apiClientLazy.get() }
    private val hostManager: HostService by lazy { hostManagerLazy.get() }

    /**
     * Sends a GET to the top-up methods endpoint, which takes no arguments.
     */
    override suspend fun fetchStatus(

    ): CalsavoTopUpMethodsListDto? {
        val response =
            apiClient.call(
                Request2(
                    Request2.Method.Get,
                    hostManager.getActualHost(ApiEndpoint.CalsavoGetTopUpMethods.path),
                    properties = ApiEndpoint.CalsavoGetTopUpMethods.params
                )
            )
        return response
            .body.getSafely<CalsavoTopUpMethodsListDto>(typeToken = TopUpMethodsTypeToken())
    }

    override suspend fun fetchAccount(
        refresh: Boolean
    ): CalsavoAccountDto? {

        // A refresh sends a POST to the refresh endpoint and returns that response's parsed
        // account. For example, fetchAccount(true) never reaches the GET below, while
        // fetchAccount(false) issues only the GET to CalsavoGetAccount.
        if (refresh) {
            val response =
                apiClient.call(
                    Request2(
                        Request2.Method.Post,
                        hostManager.getActualHost(ApiEndpoint.CalsavoRefreshAccount.path),
                        properties = ApiEndpoint.CalsavoRefreshAccount.params
                    )
                )
            return response
                .body.getSafely<CalsavoAccountDto>(typeToken = AccountTypeToken())
        }

        val response =
            apiClient.call(
                Request2(
                    Request2.Method.Get,
                    hostManager.getActualHost(ApiEndpoint.CalsavoGetAccount.path),
                    properties = ApiEndpoint.CalsavoGetAccount.params
                )
            )
        return response
            .body.getSafely<CalsavoAccountDto>(typeToken = AccountFallbackTypeToken())

    }

    override suspend fun createAccount(
        firstName: String,
        lastName: String
    ): CalsavoAccountDto? {
        // The key spelling here is what the request carries, so renaming a key changes the field
        // name sent.
        val body = mapOf(
            "FirstName" to firstName,
            "LastName" to lastName
        )
        val response = apiClient.call(
            Request2(
                Request2.Method.Post,
                hostManager.getActualHost(ApiEndpoint.CalsavoCreateAccount.path),
                body = body,
                properties = ApiEndpoint.CalsavoCreateAccount.params
            )
        )
        return response
            .body.getSafely<CalsavoAccountDto>(typeToken = CreateAccountTypeToken())
    }

    // Parses the JSON body with the given type; parse errors are logged and yield null.
    private fun <T> String.getSafely(typeToken: TypeToken<T>): T? =
        runCatching {
            // The inner runCatching logs a Gson failure and turns it into null. The outer
            // runCatching also turns any exception thrown by the logging call into null, so this
            // helper does not throw from parsing or logging.
            runCatching { GsonHelper.gson.fromJson<T>(this, typeToken.type) }
                .onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }.getOrNull()

    /**
     * Gson's TypeToken constructor is protected and reads the generic type from the subclass. That
     * is why each token is a named subclass; the three account tokens all resolve to
     * CalsavoAccountDto.
     */
    class CreateAccountTypeToken : TypeToken<CalsavoAccountDto>()
    class AccountTypeToken : TypeToken<CalsavoAccountDto>()
    class AccountFallbackTypeToken : TypeToken<CalsavoAccountDto>()
    class TopUpMethodsTypeToken : TypeToken<CalsavoTopUpMethodsListDto>()
}
