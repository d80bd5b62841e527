package com.priravik.priravik.api

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ProfileAnalytics
import com.priravik.priravik.struct.PushTokenInfo
import com.priravik.priravik.struct.SpeedUpResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffsDeliveryTimeBody
import com.priravik.tools.MobileCellHelper
import app.device.api.ServiceInfo
import endpoints.Endpoint.GetTariffsDeliveryTime
import endpoints.Endpoint.SendPushToken
import endpoints.Endpoint.SpeedUpSearch
import endpoints.Endpoint.TemplateSetOrder
import googlepay.GooglePayManager
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language2.LanguageManager
import logging.logErrorWithThrowable
import app.model2.RoutePoint
import app.language.Request2
import app.language.RequestExecutor
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo

/**
 * Implements PriravikApi on top of requestExecutor; each method builds its URL through
 * tokenProvider.getActualHost and takes request properties from its endpoint object.
 */
internal class ApiImpl(
    private val context: Context,
    private val requestExecutor: RequestExecutor,
    private val preferences: VendorInfo,
    private val tokenProvider: HostService,
    private val configStore: ParameterIndex,
    private val localStorage: UserParamsBuilder,
    private val cellHelper: MobileCellHelper,
    private val database: ServiceInfo,
    private val analytics: GooglePayManager,
    private val featureFlags: LanguageManager
) : PriravikApi {


    override suspend fun favoriteSetOrder(patternId: Long, targetPatternId: Long): SuccessMessageResponse? {
        val queries = mutableMapOf<String, String>()
        // Both ids travel as decimal strings in the GET query.
        queries["patternId"] = patternId.toString()
        queries["targetPatternId"] = targetPatternId.toString()
        val url = tokenProvider.getActualHost(TemplateSetOrder.path)
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Get,
                url,
                queries,
                properties = TemplateSetOrder.params
            )
        )
        // A body that cannot be parsed is logged and yields null
        return runCatching {
            // Reading the body is inside the outer runCatching, so a failure there also yields
            // null, but without the logging done for parse errors.
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(json, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendToken(token: String?, imei: String?, advertId: String?, appsFlyerId: String?, reason: String?) {
        // The push token and device ids go in the POST body, not the query string.
        val response = PushTokenInfo.FACTORY.create(context, preferences, token, imei, advertId, appsFlyerId, reason)
        val queries = mutableMapOf<String, String>()
        // A locale query is added only when no current language is set; otherwise the request
        // carries no query parameters.
        if (featureFlags.currentLanguage == null)
            queries["locale"] = featureFlags.findMatchingLanguage().locale
        val url = tokenProvider.getActualHost(SendPushToken.path)
        // The response is not read, so this method reports nothing back to the caller.
        requestExecutor.call(
            Request2(
                Request2.Method.Post,
                url,
                queries,
                body = response,
                properties = SendPushToken.params
            )
        )
    }

    override suspend fun speedUpSearch(orderId: Long?): SpeedUpResponse? {
        // The path's placeholders are filled in order: currency first, then orderId.
        val requestedUrl = String.format(SpeedUpSearch.path, preferences.currency, orderId)
        val url = tokenProvider.getActualHost(requestedUrl)
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Get,
                url,
                properties = SpeedUpSearch.params
            )
        )
        // A body that cannot be parsed is logged and yields null
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<SpeedUpResponse>(json, object : TypeToken<SpeedUpResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffsDeliveryTime(placeId: Int?, tariffIds: List<Int>?, address: RoutePoint?): List<ProfileAnalytics> {
        val url = tokenProvider.getActualHost(GetTariffsDeliveryTime.path)
        val bodyJson = TariffsDeliveryTimeBody(placeId, tariffIds, address)
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Post, url, body = bodyJson, properties = GetTariffsDeliveryTime.params
            )
        )
        // A body that cannot be parsed is logged and yields an empty list
        return runCatching {
            // Any failure, here or in parsing, falls through to an empty list, so callers never
            // receive null.
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<List<ProfileAnalytics>>(json, object : TypeToken<List<ProfileAnalytics>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull() ?: emptyList()
    }
}
