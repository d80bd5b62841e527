package com.priravik.priravik.api

import android.content.Context
import dto.route.RouteAddressDto
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.FeedbackBody
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripsResponse
import com.priravik.tools.MobileCellHelper
import app.device.api.ServiceInfo
import api.endpoints.ApiEndpoint
import googlepay.GooglePayManager
import app.hostmanager.HostService
import app.json.GsonHelper
import logging.logErrorWithThrowable
import app.language.Request2
import app.language.RequestExecutor
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo

/**
 * Each call builds a Request2 against the host from tokenProvider with the endpoint's params, then
 * parses the body with Gson. A body that can't be parsed gives null.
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
    private val database: ServiceInfo
) : PriravikApi {
    override suspend fun calsavoCheckConfirmCode(code: String?): SuccessMessageResponse? {
        val response = requestExecutor.execute(
            Request2(
                method = Request2.Method.Post,
                // the server expects the key as "Code"
                body = mapOf("code".replaceFirstChar { it.uppercase() } to code),
                url = tokenProvider.getActualHost(ApiEndpoint.CalsavoCheckConfirmCode.path),
                properties = ApiEndpoint.CalsavoCheckConfirmCode.params
            )
        )
        // Parse failures are logged and turned into null, so callers see null rather than an
        // exception for a bad body.
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendReview(id: Long, like: Boolean, want: Set<String>?, comment: String?): SuccessMessageResponse? {
        val response = requestExecutor.execute(
            Request2(
                method = Request2.Method.Post,
                url = tokenProvider.getActualHost(ApiEndpoint.SaveOrderReview.path),
                body = FeedbackBody(id, like, want, comment),
                properties = ApiEndpoint.SaveOrderReview.params
            )
        )
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTextAddresses(point: Int, query: String?, placeId: Int?, voiceSearch: Boolean, want: String?, haveNot: String?, beGiven: String?): List<RouteAddressDto>? {
        val response = requestExecutor.execute(
            Request2(
                method = Request2.Method.Get,
                queryParams = mutableMapOf<String, String>().apply {
                    // The cell parameters go in first, so any fixed key put after them, such as
                    // "point", overwrites a cell entry of the same name.
                    putAll(cellHelper.mobileCellsParamMap())
                    put("point", point.toString())
                    query?.let { put("query", it) }
                    placeId?.let { put("placeId", it.toString()) }
                    // "voiceSearch" is only added when true; false omits the key.
                    if (voiceSearch) put("voiceSearch", "1")
                    want?.let { put("tariffs", it) }
                    haveNot?.let { put("poiCategory", it) }
                    // "uuid" is always sent, as an empty value when beGiven is null, unlike the
                    // optional keys above, which are left out when null.
                    put("uuid", beGiven.orEmpty())
                },
                url = tokenProvider.getActualHost(ApiEndpoint.Addresses.path),
                properties = ApiEndpoint.Addresses.params
            )
        )
        // A null or unparseable list stays null. Otherwise every address gets a copy of this
        // response's "traceresponse" header, which is null when the header is absent.
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<List<RouteAddressDto>>(
                    response.body,
                    object : TypeToken<List<RouteAddressDto>>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()?.map { it.copy(traceResponse = response.header("traceresponse")) }
    }

    override suspend fun getTrips(uri: Long?): TripsResponse? {
        val response = requestExecutor.execute(
            Request2(
                method = Request2.Method.Get,
                queryParams = mutableMapOf<String, String>().apply {
                    // "archiveOrderDate" is always present; a null uri sends it empty.
                    put("archiveOrderDate", uri?.toString().orEmpty())
                },
                url = tokenProvider.getActualHost(ApiEndpoint.Status2.path),
                properties = ApiEndpoint.Status2.params
            )
        )
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<TripsResponse>(
                    response.body,
                    object : TypeToken<TripsResponse>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

}
