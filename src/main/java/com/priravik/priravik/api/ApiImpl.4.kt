package com.priravik.priravik.api

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.MobileCellHelper
import app.device.api.ServiceInfo
import app.push.dto.PushMessageDto
import api.endpoints.ApiEndpoint
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import logging.logErrorWithThrowable
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo

/**
 * Each call builds a Request2 against the host resolved by tokenProvider, and turns any failure
 * while reading or parsing the reply into null.
 */
class ApiImpl(
    private val context: Context,
    private val requestExecutor: RequestExecutor,
    private val preferences: VendorInfo,
    private val tokenProvider: HostService,
    private val configStore: ParameterIndex,
    private val localStorage: UserParamsBuilder,
    private val cellHelper: MobileCellHelper,
    private val database: ServiceInfo
) : PriravikApi {

    override suspend fun offerFromComment(params: Map<String, Any>): PushMessageDto? {
        // The endpoint path is a format string that takes the currency, so the URL changes with
        // preferences.currency.
        val query = String.format(ApiEndpoint.OfferFromComment.path, preferences.currency)
        val url = tokenProvider.getActualHost(query)
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = params,
            properties = ApiEndpoint.OfferFromComment.params
        )
        // Called outside the try, so an exception thrown by the executor reaches the caller
        // instead of becoming null.
        val result = requestExecutor.call(request)
        return try {
            val body = result.body
            // Parse errors are logged and give null; the outer catch turns a failure reading
            // result.body into null without logging.
            try {
                GsonHelper.gson.fromJson<PushMessageDto>(
                    body,
                    object : TypeToken<PushMessageDto>() {}.type
                )
            } catch (ex: Throwable) {
                logErrorWithThrowable(GsonHelper, ex)
                null
            }
        } catch (ignored: Throwable) {
            null
        }
    }

    override suspend fun makeOrder(params: RequestParams): MakeOrderResponse? {
        val query = String.format(ApiEndpoint.Order.path, preferences.currency)
        val url = tokenProvider.getActualHost(query)
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = params.params ?: emptyMap(),
            properties = ApiEndpoint.Order.params
        )
        val result = requestExecutor.call(request)
        return try {
            val body = result.body
            try {
                GsonHelper.gson.fromJson<MakeOrderResponse>(
                    body,
                    object : TypeToken<MakeOrderResponse>() {}.type
                )
            } catch (ex: Throwable) {
                logErrorWithThrowable(GsonHelper, ex)
                null
            }
        } catch (ignored: Throwable) {
            null
        }
    }

    override suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse? {
        val query = ApiEndpoint.FavoritesDel.path
        val url = tokenProvider.getActualHost(query)
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            params = mapOf("id" to ids.joinToString(",")),
            properties = ApiEndpoint.FavoritesDel.params
        )
        val result = requestExecutor.call(request)
        return try {
            val body = result.body
            try {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(
                    body,
                    object : TypeToken<SuccessMessageResponse>() {}.type
                )
            } catch (ex: Throwable) {
                logErrorWithThrowable(GsonHelper, ex)
                null
            }
        } catch (ignored: Throwable) {
            null
        }
    }
}
