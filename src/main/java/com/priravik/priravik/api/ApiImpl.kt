package com.priravik.priravik.api

import android.content.Context
import android.os.SystemClock
import client.ClientInfo
import com.google.gson.reflect.TypeToken
import com.priravik.core.network.hostmanager.PingRedirectException
import com.priravik.priravik.struct.ABTestGroup
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.DeviceInfo
import com.priravik.tools.LegacyEmulatorDetector
import com.priravik.tools.MobileCellHelper
import com.priravik.tools.device.SimManagerFactory
import app.config2.AppConfig
import app.device.api.ServiceInfo
import api.endpoints.ApiEndpoint
import googlepay.GooglePayManager
import app.hostmanager.HostService
import java.net.URI
import app.json.GsonHelper
import app.language2.LanguageManager
import logging.logErrorWithThrowable
import network.ApiRequest
import app.language.RequestExecutor
import app.parameters.ParameterIndex
import app.profile.User
import app.user.UserParamsBuilder
import app.vendor.VendorInfo

internal class ApiImpl(
    private val context: Context,
    private val apiClient: RequestExecutor,
    private val buildConfiguration: VendorInfo,
    private val hostManager: HostService,
    private val getAllSystemParametersUseCase: ParameterIndex,
    private val getUserParamsUseCase: UserParamsBuilder,
    private val mobileCellHelper: MobileCellHelper,
    private val deviceManager: ServiceInfo,
    private val googlePayManager: GooglePayManager,
    private val languageHandler: LanguageManager
) : PriravikApi {

    init {
        // A failed library load is swallowed, so building this class never fails on it.
        runCatching {
            System.loadLibrary("priravik")
        }
    }

    override suspend fun hello(user: User, reason: String?, exception: Exception?): AppConfig? {
        val clientInfo = ClientInfo()
        val params = mutableMapOf<String, String>()
        params.putAll(getUserParamsUseCase.buildParams(user))
        params.putAll(mobileCellHelper.mobileCellsParamMap())
        if (!reason.isNullOrEmpty()) {
            params["reason"] = reason
        }
        // The SIM count is always sent, even when it is zero.
        params["sim"] = SimManagerFactory.getInstance(context).simCount.toString()

        deviceManager.getMcc()?.let {
            if (it.isNotEmpty()) {
                params["mcc"] = it
            }
        }

        val wmac = DeviceInfo.getWifiMacAddress(context)
        val length = wmac.length
        if (length > 0) {
            params["wmac"] = wmac
        }

        DeviceInfo.getGSFId(context)?.let {
            if (it.isNotEmpty()) {
                params["gsfid"] = it
            }
        }

        // The SSID goes into the request body, while the other identifiers go into the query. SSID
        // and BSSID also skip whitespace-only values.
        DeviceInfo.getWifiSSID(context)?.let {
            if (it.isNotBlank()) {
                clientInfo.wifiSsid = it
            }
        }

        DeviceInfo.getWifiBSSID(context)?.let {
            if (it.isNotBlank()) {
                params["bssid"] = it
            }
        }

        DeviceInfo.getSimSerial(context)?.let {
            if (it.isNotEmpty()) {
                params["simId"] = it
            }
        }

        if (exception is PingRedirectException) {
            params["pingCode"] = exception.statusCode.toString()
            exception.redirectUrl?.let {
                if (it.isNotEmpty()) {
                    // A redirect URL that fails to parse still sends pingDomain, as an empty
                    // string.
                    val pingRedirectDomain = runCatching { URI(it).host }.getOrDefault("")
                    params["pingDomain"] = pingRedirectDomain
                }
            }
        }

        // If the rating lookup throws, the hello call still goes ahead with rating left unset.
        runCatching {
            clientInfo.rating = LegacyEmulatorDetector.getRating(context)
        }

        // Keys match "abtest_" in any case. Entries with empty values are dropped, and abTests
        // stays unset when nothing is left.
        val abTestGroups = getAllSystemParametersUseCase.collectParameters()
            .filter { it.key.startsWith("abtest_", ignoreCase = true) }
            .filter { it.value.length > 0 }
            .map { ABTestGroup(key = it.key, value = it.value) }
        if (abTestGroups.isNotEmpty()) {
            clientInfo.abTests = abTestGroups
        }
        // paymentMethods is set only when Google Pay reports it is ready.
        if (googlePayManager.isReadyToPay(context)) {
            clientInfo.paymentMethods = listOf(googlePayManager.name)
        }

        // The vendor currency is placed into the endpoint path before host resolution.
        val url = String.format(ApiEndpoint.Hello.path, buildConfiguration.currency)
        val host = hostManager.getActualHost(url)
        val response = apiClient.call(
            ApiRequest(
                method = ApiRequest.Method.POST,
                url = host,
                queryParams = params,
                body = clientInfo,
                properties = ApiEndpoint.Hello.params
            )
        )
        // A body that fails to parse is logged and yields null
        val result = runCatching {
            val json = response.body
            // The outer runCatching also turns a failure while reading response.body into null.
            // The inner one logs only parse errors.
            runCatching {
                GsonHelper.gson.fromJson<AppConfig>(json, object : TypeToken<AppConfig>() {}.type)
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }
        // syncTime is set only when the body parses. It records time since boot, so it can only be
        // compared with other elapsedRealtime readings.
        return result.getOrNull()?.apply {
            syncTime = SystemClock.elapsedRealtime()
        }
    }

    override suspend fun speedUpSearchConfirm(
        id: Long?,
        reason: String?,
        value: Int?
    ): SuccessMessageResponse? {
        val url = hostManager.getActualHost(
            String.format(
                ApiEndpoint.SpeedUpSearchConfirm.path,
                buildConfiguration.currency,
                id,
                reason
            )
        )
        // With no value, an empty map is sent as the body rather than null.
        val body = if (value != null) {
            mapOf("value" to value)
        } else {
            emptyMap<String, String>()
        }
        val response = apiClient.call(
            ApiRequest(
                method = ApiRequest.Method.POST,
                url = url,
                body = body,
                properties = ApiEndpoint.SpeedUpSearchConfirm.params
            )
        )
        val result = runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(
                    json,
                    object : TypeToken<SuccessMessageResponse>() {}.type
                )
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }
        return result.getOrNull()
    }
}
