package com.priravik.priravik.api

import android.content.Context
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.KeyValuePair
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo
import api.endpoints.ApiEndpoint
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ResponseMessage
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.MobileCellHelper
import googlepay.GooglePayManager

/**
 * Every call resolves its URL through tokenProvider, runs it on requestExecutor and parses the
 * body with Gson. Parse failures are logged and give null. Errors thrown by the call itself reach
 * the caller.
 */
class ApiImpl(
    private val context: Context,
    private val requestExecutor: RequestExecutor,
    private val preferences: VendorInfo,
    private val tokenProvider: HostService,
    private val configStore: ParameterIndex,
    private val localStorage: UserParamsBuilder,
    private val cellHelper: MobileCellHelper,
    private val analytics: GooglePayManager,
) : PriravikApi {

    override suspend fun sendReceipt(orderId: Long, email: String): ResponseMessage? {
        val method = Request2.Method.GET
        val url = tokenProvider.getActualHost(ApiEndpoint.SendReceipt.path)
        val queryParams = mapOf<String, String>(
            "id" to orderId.toString(),
            "email" to email,
        )
        val request = Request2(method, url, queryParams, params = ApiEndpoint.SendReceipt.params)
        val bcms = requestExecutor.call(request)
        // Parse errors are logged and turned into null; request errors are not caught here
        return runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<ResponseMessage>(body, object : TypeToken<ResponseMessage>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * A null orderId returns null without sending any request.
     */
    override suspend fun leaveJointTrip(orderId: Long?): SuccessMessageResponse? = orderId?.let {
        val method = Request2.Method.POST
        val url = tokenProvider.getActualHost(String.format(ApiEndpoint.LeaveJointTrip.path, orderId.toString()))
        val request = Request2(method, url, params = ApiEndpoint.LeaveJointTrip.params)
        val bcms = requestExecutor.call(request)
        // Only the inner parse failure is logged. A failure while reading body still gives null,
        // but is not logged.
        runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * This sends orderId to ApiEndpoint.ClientGoOut. There is no endpoint named for confirming.
     */
    override suspend fun confirmDriver(orderId: Long): SuccessMessageResponse? {
        val id = LinkedHashMap<String, String>()
        id["id"] = orderId.toString()
        val method = Request2.Method.GET
        val url = tokenProvider.getActualHost(ApiEndpoint.ClientGoOut.path)
        val queryParams = id
        val request = Request2(method, url, queryParams, params = ApiEndpoint.ClientGoOut.params)
        val bcms = requestExecutor.call(request)
        return runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? {
        val method = Request2.Method.GET
        val url = tokenProvider.getActualHost(ApiEndpoint.ClearHistoryAddresses.path)
        val request = Request2(method, url, params = ApiEndpoint.ClearHistoryAddresses.params)
        val bcms = requestExecutor.call(request)
        return runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * options of null sends an empty options list rather than skipping the request.
     */
    override suspend fun setServices(orderId: Long, options: List<Option>?): SuccessMessageResponse? {
        // Currency is read on each call, so a change in preferences applies to the next request.
        val currency = preferences.currency
        // Options whose value is null or blank are dropped, so the server never receives them.
        val lpairs = options?.filter { !it.value.isNullOrBlank() }?.map { KeyValuePair(it.id.toString(), it.value) }?.toMutableList() ?: mutableListOf()
        val method = Request2.Method.POST
        // The path is formatted with currency first and orderId second. The placeholders in
        // SetServices.path must follow that order.
        val url = tokenProvider.getActualHost(String.format(ApiEndpoint.SetServices.path, currency, orderId))
        val body = mapOf<String, Any>("options" to lpairs)
        val request = Request2(method, url, body = body, params = ApiEndpoint.SetServices.params)
        val bcms = requestExecutor.call(request)
        return runCatching {
            val json = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(json, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }
}
