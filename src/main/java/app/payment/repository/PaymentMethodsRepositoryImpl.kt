/*
 * Implements TicketDataSource by combining an in-memory StateFlow of AccountDto lists, an int and
 * a string kept in SettingsStore, and HTTP calls sent through RequestExecutor. Each network method
 * builds a Request2 from an ApiEndpoint path resolved by HostService plus its parameters, awaits
 * the call, and parses the body with the shared Gson into that endpoint's DTO type. The flow is
 * written only by saveTickets and read through get, so lists returned by fetch reach observers
 * only when a caller passes them to saveTickets. Dependencies are taken from their Dagger Lazy
 * wrappers on first use.
 */
package app.payment.repository

import dagger.Lazy
import javax.inject.Inject
import api.endpoints.ApiEndpoint
import app.dto4.AccountDto
import app.dto4.AccountMovementDto
import app.dto4.AcquiringResponseDto
import app.dto4.ReplenishmentInfoDto
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.BaseResponseDto
import app.ticket.source.TicketDataSource
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import prefs.SettingsStore

class PaymentMethodsRepositoryImpl @Inject constructor(
    preferencesStoreLazy: Lazy<SettingsStore>,
    apiClientLazy: Lazy<RequestExecutor>,
    hostManagerLazy: Lazy<HostService>,
) : TicketDataSource {

    /**
     * Each dependency is fetched from its Dagger Lazy only when first touched and then cached by
     * the Kotlin lazy delegate, so constructing this class creates none of them.
     */
    private val preferencesStore by lazy { preferencesStoreLazy.get() }
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }
    /**
     * Starts as an empty list so collectors of get receive a value at once; afterwards holds
     * whatever list saveTickets last supplied.
     */
    private val methods = MutableStateFlow(listOf<AccountDto>())

    override fun saveTickets(value: List<AccountDto>) {
        // Replaces the whole list; StateFlow skips the emission when the new list equals the
        // current one.
        methods.value = value
    }

    /**
     * Returns Int.MAX_VALUE until deleteMessage has stored a value under the same key.
     */
    override fun getUnreadCount(): Int =
        preferencesStore.getInt(KEY_UNREAD_COUNT, Int.MAX_VALUE)

    override suspend fun setDefaultBankCard(accountId: Int, bindingId: Long?): BaseResponseDto? {
        // bindingId is left out of the query when null, so accountId 7 with no binding sends only
        // accountId=7, while bindingId 12 adds bindingId=12.
        val params = mutableMapOf<String, String>().apply {
            put("accountId", accountId.toString())
            bindingId?.let { put("bindingId", it.toString()) }
        }

        // Only the parsing below is wrapped in runCatching, so any exception thrown by call
        // propagates to the caller.
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.SetDefaultBankCard.PATH),
                queryParams = params,
                properties = ApiEndpoint.SetDefaultBankCard.PARAMS
            )
        )

        // Parse failures are logged and yield null
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(response.body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure {
                // The result becomes null after logging, so callers cannot tell a parse error from
                // a body that decoded to null.
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    /**
     * Returns an empty string until setToken has stored a value.
     */
    override fun getToken(): String =
        preferencesStore.getString(KEY_TARIFF_TYPES, "")

    override suspend fun getAccountMovements(accountId: Int): List<AccountMovementDto>? {
        // The account goes out as query parameter id, so accountId 42 becomes id=42.
        val params = mapOf("id" to accountId.toString())

        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AccountMovements.PATH),
                queryParams = params,
                properties = ApiEndpoint.AccountMovements.PARAMS
            )
        )

        return runCatching {
            runCatching {
                // The anonymous TypeToken subclass keeps List<AccountMovementDto> at runtime; a
                // plain class literal would lose the element type to erasure.
                GsonHelper.gson.fromJson<List<AccountMovementDto>>(
                    response.body,
                    object : TypeToken<List<AccountMovementDto>>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun acquiringAddPay(sum: String, guid: String): AcquiringResponseDto? {
        // sum and guid are passed through unchanged, so any formatting of the amount has to happen
        // before this call.
        val params = mapOf(
            "sum" to sum,
            "guid" to guid
        )

        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AcquiringAddPay.PATH),
                queryParams = params,
                properties = ApiEndpoint.AcquiringAddPay.PARAMS
            )
        )

        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<AcquiringResponseDto>(
                    response.body,
                    object : TypeToken<AcquiringResponseDto>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun alfaCreateBinding(): AcquiringResponseDto? {
        // Sends an empty query map; the resolved URL and the endpoint's PARAMS are the whole
        // request.
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AlfaCreateBinding.PATH),
                queryParams = emptyMap(),
                properties = ApiEndpoint.AlfaCreateBinding.PARAMS
            )
        )

        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<AcquiringResponseDto>(
                    response.body,
                    object : TypeToken<AcquiringResponseDto>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    /**
     * Gives a read-only view of the same flow, so collectors see each list passed to saveTickets
     * but cannot write to it.
     */
    override fun get(): StateFlow<List<AccountDto>> = methods.asStateFlow()

    override suspend fun getReplenishmentInfo(): ReplenishmentInfoDto? {
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.ReplenishmentInfo.PATH),
                properties = ApiEndpoint.ReplenishmentInfo.PARAMS
            )
        )

        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<ReplenishmentInfoDto>(
                    response.body,
                    object : TypeToken<ReplenishmentInfoDto>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun deleteBankCard(accountId: Int, bindingId: Long?): AcquiringResponseDto? {
        // Unlike setDefaultBankCard, both keys are always present in the query, each value
        // formatted with a string template.
        val params = mapOf(
            "accountId" to "$accountId",
            "bindingId" to "$bindingId"
        )

        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AlfaDeleteBinding.PATH),
                queryParams = params,
                properties = ApiEndpoint.AlfaDeleteBinding.PARAMS
            )
        )

        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<AcquiringResponseDto>(
                    response.body,
                    object : TypeToken<AcquiringResponseDto>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    override fun setToken(value: String) {
        // Writes under the key getToken reads, so a later getToken returns this value.
        preferencesStore.putString(KEY_TARIFF_TYPES, value)
    }

    override suspend fun fetch(
        id: Long?,
        tariffs: List<Int>?,
        types: List<String>?
    ): List<AccountDto>? {
        // id is sent as a string, tariffs as the list itself, and types only when non-empty; for
        // example id 5 with types empty yields a body of just id="5".
        val body = mutableMapOf<String, Any?>().apply {
            id?.let { put("id", it.toString()) }
            tariffs?.let { put("tariffs", it) }
            types?.takeUnless { it.isEmpty() }?.let { put("types", types) }
        }

        // Uses POST with a body map instead of query parameters; how the map is serialized is left
        // to RequestExecutor.
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(ApiEndpoint.GetPaymentMethods.PATH),
                body = body,
                properties = ApiEndpoint.GetPaymentMethods.PARAMS
            )
        )

        return runCatching {
            runCatching {
                // The parsed list is only returned; methods keeps its old value until a caller
                // hands this list to saveTickets.
                GsonHelper.gson.fromJson<List<AccountDto>>(
                    response.body,
                    object : TypeToken<List<AccountDto>>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    override fun deleteMessage(value: Int) {
        // Stores value under the key getUnreadCount reads, replacing its Int.MAX_VALUE default.
        preferencesStore.putInt(KEY_UNREAD_COUNT, value)
    }

    companion object {
        /**
         * Both keys are private, so these two preferences are read and written only through
         * getToken, setToken, getUnreadCount and deleteMessage.
         */
        private const val KEY_TARIFF_TYPES = "method_type"
        private const val KEY_UNREAD_COUNT = "method"
    }
}
