package com.priravik.priravik.api

import android.content.Context
import api.endpoints.ApiEndpoint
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
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.TrackOrder
import com.priravik.tools.MobileCellHelper
import geodata.CountryInfoDto

/**
 * Every request resolves its host through getActualHost at call time, so a host switch applies to
 * the next call.
 */
class ApiImpl(
    private val context: Context,
    private val requestExecutor: RequestExecutor,
    private val preferences: VendorInfo,
    private val tokenProvider: HostService,
    private val configStore: ParameterIndex,
    private val localStorage: UserParamsBuilder,
    private val cellHelper: MobileCellHelper,
    private val database: ServiceInfo,
    private val featureFlags: LanguageManager
) : PriravikApi {

    override suspend fun getTripDetails(orderId: Long): TrackOrder? {
        val params = LinkedHashMap<String, String>().apply {
            put("id", orderId.toString())
        }
        val url = tokenProvider.getActualHost(ApiEndpoint.TrackOrder.path)
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.TrackOrder.params)
        // Failures thrown by call are outside runCatching and reach the caller; only reading and
        // parsing the body become null.
        val response = requestExecutor.call(request)
        // Parse errors are logged and turned into null
        return runCatching {
            // A failure while reading body falls to the outer runCatching and yields null without
            // being logged.
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<TrackOrder>(json, object : TypeToken<TrackOrder>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getCountriesInfo(): List<CountryInfoDto>? {
        val url = tokenProvider.getActualHost(ApiEndpoint.Countries.path)
        val params = mapOf("locale" to featureFlags.getCurrentLanguage().getLocale())
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.Countries.params)
        val response = requestExecutor.call(request)
        // Parse errors are logged and turned into null
        return runCatching {
            val json = response.body
            runCatching {
                // The anonymous TypeToken subclass keeps the List element type at runtime, which
                // erasure would otherwise drop.
                GsonHelper.gson.fromJson<List<CountryInfoDto>>(json, object : TypeToken<List<CountryInfoDto>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getIdentityRequirements(type: IdentityRequirements.IdentityRequirementType): IdentityRequirements? {
        val url = tokenProvider.getActualHost(ApiEndpoint.GetIdentityRequirements.path)
        // The enum constant's name is the value sent, so renaming a constant changes the request.
        val params = mapOf("placeOfCheck" to type.name)
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.GetIdentityRequirements.params)
        val response = requestExecutor.call(request)
        // Parse errors are logged and turned into null
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<IdentityRequirements>(json, object : TypeToken<IdentityRequirements>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffDescription(classId: Int, carrier: Int): String? {
        val url = tokenProvider.getActualHost(ApiEndpoint.GetTariffDescription.path)
        val params = mapOf("classId" to classId.toString(), "carrier" to carrier.toString())
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.GetTariffDescription.params)
        // The body is returned unparsed.
        return requestExecutor.call(request).body
    }

    override suspend fun notify(orderId: Long, type: String) {
        // LinkedHashMap iterates in insertion order, so orderId comes before type.
        val params = LinkedHashMap<String, String>().apply {
            put("orderId", orderId.toString())
            put("type", type)
        }
        val url = tokenProvider.getActualHost(ApiEndpoint.Notify.path)
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.Notify.params)
        // The response is discarded; only an exception from call tells the caller the request
        // failed.
        requestExecutor.call(request)
    }
}
