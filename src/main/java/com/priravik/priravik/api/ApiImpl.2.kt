package com.priravik.priravik.api

import android.content.Context
import com.priravik.priravik.struct.JointTripsCountResponse
import com.priravik.priravik.struct.RoutePoint
import com.priravik.priravik.struct.SearchJointTripsBody
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripTemplate
import com.priravik.tools.MobileCellHelper
import app.device.api.ServiceInfo
import api.endpoints.ApiEndpoint
import googlepay.GooglePayManager
import app.hostmanager.HostService
import app.json.GsonHelper
import logging.logErrorWithThrowable
import app.language.Request2
import app.language.RequestExecutor
import app.network.KeyValuePair
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo

// Each call resolves the endpoint against the actual host, executes the request and parses
// the JSON body; a parse failure is logged and yields null.
class ApiImpl(
    private val context: Context,
    private val requestExecutor: RequestExecutor,
    private val preferences: VendorInfo,
    private val tokenProvider: HostService,
    private val configStore: ParameterIndex,
    private val localStorage: UserParamsBuilder,
    private val apiFactory: MobileCellHelper,
    private val databaseHelper: ServiceInfo,
    private val errorLogger: GooglePayManager
) : PriravikApi {

    /**
     * orderStatus and cancelType are each sent only when non-null. linkedMapOf keeps the fields in
     * insertion order.
     */
    override suspend fun cancelTrip(orderId: Long, orderStatus: String?, cancelType: KeyValuePair?): SuccessMessageResponse? {
        val params = linkedMapOf<String, String>()
        if (orderStatus != null) {
            params["orderStatus"] = orderStatus
        }
        if (cancelType != null) {
            // A cancel type whose key is null is still sent, with an empty value, rather than
            // being left out.
            params["cancelType"] = cancelType.key ?: ""
        }

        // The path is formatted with the currency first and the order id second, so this argument
        // order must match the placeholders in CancelOrder.path.
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Post,
                tokenProvider.getActualHost(
                    String.format(
                        ApiEndpoint.CancelOrder.path,
                        preferences.getCurrency(),
                        orderId
                    )
                ),
                body = params,
                headers = ApiEndpoint.CancelOrder.getParams()
            )
        )

        // The outer catch covers failures reading the body and returns null without logging. Only
        // parse errors reach the inner catch and get logged.
        return try {
            val json = response.getBody()
            try {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(json, object : com.google.gson.reflect.TypeToken<SuccessMessageResponse>() {}.type)
            } catch (e: Throwable) {
                GsonHelper.logErrorWithThrowable(e)
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    override suspend fun getFavorites(id: Int?): List<TripTemplate>? {
        val params = linkedMapOf<String, String>()
        if (id != null) {
            // The id goes out as a decimal query value and is omitted entirely when null.
            params["id"] = "$id"
        }

        val response = requestExecutor.call(
            Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.Favorites.path),
                params,
                headers = ApiEndpoint.Favorites.getParams()
            )
        )

        return try {
            val json = response.getBody()
            try {
                // The anonymous TypeToken keeps the List element type at runtime. Passing
                // List::class would lose it to erasure and yield untyped maps instead of
                // TripTemplate.
                GsonHelper.gson.fromJson<List<TripTemplate>>(json, object : com.google.gson.reflect.TypeToken<List<TripTemplate>>() {}.type)
            } catch (e: Throwable) {
                GsonHelper.logErrorWithThrowable(e)
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * There are no request parameters. Only the endpoint's own headers are sent.
     */
    override suspend fun calsavoRequestConfirmCode(): SuccessMessageResponse? {
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Post,
                tokenProvider.getActualHost(ApiEndpoint.CalsavoRequestConfirmCode.path),
                headers = ApiEndpoint.CalsavoRequestConfirmCode.getParams()
            )
        )

        return try {
            val json = response.getBody()
            try {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(json, object : com.google.gson.reflect.TypeToken<SuccessMessageResponse>() {}.type)
            } catch (e: Throwable) {
                GsonHelper.logErrorWithThrowable(e)
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    override suspend fun markerColors(): List<String>? {
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.GetMarkerColors.path),
                headers = ApiEndpoint.GetMarkerColors.getParams()
            )
        )
        try {
            val json = response.getBody()
            try {
                // The value is returned from inside the try. Any caught failure falls through to
                // the null below.
                return GsonHelper.gson.fromJson<List<String>>(json, object : com.google.gson.reflect.TypeToken<List<String>>() {}.type)
            } catch (e: Throwable) {
                GsonHelper.logErrorWithThrowable(e)
            }
        } catch (e: Throwable) {
            // Any other failure also yields null.
        }
        return null
    }

    override suspend fun getJointTripsCount(
        from: RoutePoint?,
        to: RoutePoint?,
        requestId: String?,
        cacheGuid: String?
    ): JointTripsCountResponse? {
        // Null route points and ids are passed into the body as they are. Nothing is checked or
        // defaulted here.
        val body = SearchJointTripsBody(from, to, requestId, cacheGuid)
        val request = Request2(
            Request2.Method.Post,
            tokenProvider.getActualHost(ApiEndpoint.GetJointTripsCount.path),
            body = body,
            headers = ApiEndpoint.GetJointTripsCount.getParams()
        )

        val response = requestExecutor.call(request)
        return try {
            val json = response.getBody()
            try {
                GsonHelper.gson.fromJson<JointTripsCountResponse>(
                    json,
                    object : com.google.gson.reflect.TypeToken<JointTripsCountResponse>() {}.type
                )
            } catch (e: Throwable) {
                GsonHelper.logErrorWithThrowable(e)
                null
            }
        } catch (e: Throwable) {
            null
        }
    }
}
