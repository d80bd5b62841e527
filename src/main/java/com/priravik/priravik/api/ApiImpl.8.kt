package com.priravik.priravik.api

import android.content.Context
import app.device.api.ServiceInfo
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.language2.LanguageManager
import app.logging.logErrorWithThrowable
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo
import api.endpoints.ApiEndpoint
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.MobileCellHelper
import googlepay.GooglePayManager

/**
 * Each call builds a Request2 against the host from tokenProvider, runs it, and parses the JSON
 * body with Gson into the declared response type, returning null on parse failure.
 */
class ApiImpl(private val context: Context,
              private val requestExecutor: RequestExecutor,
              private val preferences: VendorInfo,
              private val tokenProvider: HostService,
              private val configStore: ParameterIndex,
              private val localStorage: UserParamsBuilder,
              private val cellHelper: MobileCellHelper,
              private val database: ServiceInfo,
              private val analytics: GooglePayManager,
              private val featureFlags: LanguageManager) : PriravikApi {

    override suspend fun saveOrder(id: Long, params: RequestParams):
            SuccessMessageResponse? {
        // The currency fills the first placeholder of the path and the id the second; swapping
        // them changes the URL.
        val request = Request2(Request2.Method.Post,
                tokenProvider.getActualHost(String.format(ApiEndpoint.OrderSet.path, preferences.currency, id)),
                params = params.params ?: emptyMap(),
                apiParams = ApiEndpoint.OrderSet.params)

        // The call sits outside the try, so exceptions thrown while executing the request reach
        // the caller instead of becoming null.
        val response = requestExecutor.call(request)
        // Parse errors are logged; any failure yields null
        return try {
            val value = response.body
            // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
            // needs to pick the target class.
            runCatching<SuccessMessageResponse> { GsonHelper.gson.fromJson(value, object : TypeToken<SuccessMessageResponse>() {}.type) }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
        } catch (t: Throwable) {
            null
        }
    }

    override suspend fun activatePromoCode(promoCode: String): ActivatePromoCodeResponse? {
        // The promo code goes in extras rather than params, since this is a GET request.
        val params = mutableMapOf("promo" to promoCode)

        val request = Request2(Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.ActivatePromo.path),
                extras = params,
                apiParams = ApiEndpoint.ActivatePromo.params)

        val response = requestExecutor.call(request)
        return try {
            val value = response.body
            runCatching<ActivatePromoCodeResponse> { GsonHelper.gson.fromJson(value, object : TypeToken<ActivatePromoCodeResponse>() {}.type) }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
        } catch (t: Throwable) {
            null
        }
    }

    override suspend fun getJointTripInfo(orderId: Long?): JointTripInfo? {
        // With no order id, no request is made and null is returned.
        if (orderId == null) return null
        val request = Request2(Request2.Method.Get,
                tokenProvider.getActualHost(String.format(ApiEndpoint.GetJointTripInfo.path, orderId.toString())),
                apiParams = ApiEndpoint.GetJointTripInfo.params)

        val response = requestExecutor.call(request)
        return try {
            val value = response.body
            runCatching<JointTripInfo> { GsonHelper.gson.fromJson(value, object : TypeToken<JointTripInfo>() {}.type) }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
        } catch (t: Throwable) {
            null
        }
    }

    override suspend fun enterJointTrip(orderId: Long?, seats: Int?): SuccessMessageResponse? {
        // Both values are required; a missing one skips the request and returns null.
        if (orderId == null || seats == null) return null
        var map = hashMapOf("ReservedSeats" to seats)

        val request = Request2(Request2.Method.Post,
                tokenProvider.getActualHost(String.format(ApiEndpoint.EnterJointTrip.path, orderId.toString())),
                params = map,
                apiParams = ApiEndpoint.EnterJointTrip.params)

        val response = requestExecutor.call(request)
        return try {
            val value = response.body
            runCatching<SuccessMessageResponse> { GsonHelper.gson.fromJson(value, object : TypeToken<SuccessMessageResponse>() {}.type) }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
        } catch (t: Throwable) {
            null
        }
    }

    override suspend fun saveFavorite(params: RequestParams): SuccessMessageResponse? {
        val map = params.params ?: emptyMap()

        val request = Request2(Request2.Method.Post,
                tokenProvider.getActualHost(ApiEndpoint.FavoritesSet.path),
                params = map,
                apiParams = ApiEndpoint.FavoritesSet.params)

        val response = requestExecutor.call(request)
        return try {
            val value = response.body
            runCatching<SuccessMessageResponse> { GsonHelper.gson.fromJson(value, object : TypeToken<SuccessMessageResponse>() {}.type) }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
        } catch (t: Throwable) {
            null
        }
    }

}
