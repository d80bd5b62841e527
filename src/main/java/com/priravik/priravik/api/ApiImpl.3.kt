package com.priravik.priravik.api

import android.content.Context
import com.google.gson.reflect.TypeToken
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
import com.priravik.priravik.struct.Promo
import com.priravik.priravik.struct.RoutePoint
import com.priravik.priravik.struct.SearchJointTripsBody
import com.priravik.priravik.struct.SearchJointTripsResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.MobileCellHelper

/**
 * Each method resolves the current host for its endpoint path through getActualHost, then runs one
 * request through requestExecutor.
 */
internal class ApiImpl(private val context: Context,
                       private val requestExecutor: RequestExecutor,
                       private val preferences: VendorInfo,
                       private val tokenProvider: HostService,
                       private val configStore: ParameterIndex,
                       private val localStorage: UserParamsBuilder,
                       private val cellHelper: MobileCellHelper,
                       private val database: ServiceInfo,
                       private val analytics: GooglePayManager) : PriravikApi {
    override suspend fun getJointTrips(from: RoutePoint?, to: RoutePoint?, dateTime: String?, cacheGuid: String?): SearchJointTripsResponse? {
        val request = Request2(
                Request2.Method.Post,
                tokenProvider.getActualHost(ApiEndpoint.GetJointTrips.path),
                body = SearchJointTripsBody(from, to, dateTime, cacheGuid),
                params = ApiEndpoint.GetJointTrips.params)
        // Exceptions thrown by call are not caught here and reach the caller. Only reading and
        // parsing the body becomes null.
        val response = requestExecutor.call(request)
        // Parse errors are logged and turn into a null result
        return runCatching {
            // The outer runCatching also covers reading response.body, but a failure there returns
            // null without being logged.
            val body = response.body
            runCatching {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
                // can build typed results such as List<Promo>.
                GsonHelper.gson.fromJson<SearchJointTripsResponse>(body, object : TypeToken<SearchJointTripsResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun checkCPF(identityCard: String, birthDate: String): SuccessMessageResponse? {
        val request = Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.CheckCpf.path),
                mapOf(
                        "identityCard" to identityCard,
                        "birthDate" to birthDate
                ),
                params = ApiEndpoint.CheckCpf.params)
        val response = requestExecutor.call(request)
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getMyPromoEx(): List<Promo>? {
        val request = Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.GetMyPromo.path),
                params = ApiEndpoint.GetMyPromo.params)
        val response = requestExecutor.call(request)
        return runCatching {
            val body = response.body
            runCatching {
                // A body that parses to JSON null yields null rather than an empty list.
                GsonHelper.gson.fromJson<List<Promo>>(body, object : TypeToken<List<Promo>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun meetPoints(addressId: Int?, streetId: Int?, placeId: Int?, house: String?): List<String>? {
        // Only non-null arguments become query entries. With every argument null, the request goes
        // out with an empty query map.
        val query = mutableMapOf<String, String>()
        // Ids are sent as decimal strings, so 42 becomes "42".
        addressId?.let { query["addressId"] = "$it" }
        streetId?.let { query["streetId"] = "$it" }
        placeId?.let { query["placeId"] = "$it" }
        house?.let { query["house"] = it }

        val request = Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.GetMeetPoints.path),
                query,
                params = ApiEndpoint.GetMeetPoints.params)
        val response = requestExecutor.call(request)
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<List<String>>(body, object : TypeToken<List<String>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

}
