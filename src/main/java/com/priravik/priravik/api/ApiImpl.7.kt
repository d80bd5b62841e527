package com.priravik.priravik.api

import android.content.Context
import app.device.api.ServiceInfo
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo
import api.endpoints.ApiEndpoint
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.tools.DeviceInfo
import com.priravik.tools.MobileCellHelper
import dto.route.RouteAddressDto
import geodata.CountryDto

/**
 * Implements each endpoint as one request to the host from tokenProvider, with Gson parsing, and
 * returns null instead of throwing on failure.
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
) : PriravikApi {

    override suspend fun getTariffs(): List<TariffCategory>? {
        return Request2(Request2.Method.Get, tokenProvider.getActualHost(ApiEndpoint.Tariffs.path), headers = ApiEndpoint.Tariffs.headers)
            .let { requestExecutor.call(it) }
            .runCatching {
                // Parse errors are logged; any failure ends in null
                val json = body
                // The inner runCatching logs only parse failures; a failure reading body is caught
                // by the outer one and is not logged.
                GsonHelper.runCatching {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime;
                    // a plain List class would lose TariffCategory through erasure.
                    gson.fromJson<List<TariffCategory>>(json, object : TypeToken<List<TariffCategory>>() {}.type)
                }
                    .onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }
                    .getOrNull()
            }
            .getOrNull()
    }

    override suspend fun addWaitTime(orderId: Long): SuccessMessageResponse? {
        // The order id is sent as a query parameter in decimal form, e.g. 42 becomes "42".
        val params = linkedMapOf<String, String>().apply {
            put("id", orderId.toString())
        }

        return Request2(
            Request2.Method.Get,
            tokenProvider.getActualHost(ApiEndpoint.AddWaitTime.path),
            params,
            headers = ApiEndpoint.AddWaitTime.headers
        )
            .let { requestExecutor.call(it) }
            .runCatching {
                val json = body
                GsonHelper.runCatching {
                    gson.fromJson<SuccessMessageResponse>(json, object : TypeToken<SuccessMessageResponse>() {}.type)
                }
                    .onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }
                    .getOrNull()
            }
            .getOrNull()
    }

    override suspend fun getCountries(): List<CountryDto>? {
        return Request2(Request2.Method.Get, tokenProvider.getActualHost(ApiEndpoint.Cities.path), headers = ApiEndpoint.Cities.headers)
            .let { requestExecutor.call(it) }
            .runCatching {
                val json = body
                GsonHelper.runCatching {
                    gson.fromJson<List<CountryDto>>(json, object : TypeToken<List<CountryDto>>() {}.type)
                }
                    .onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }
                    .getOrNull()
            }
            .getOrNull()
    }

    override suspend fun deleteTrip(orderId: Long): SuccessMessageResponse? {
        val params = linkedMapOf<String, String>().apply {
            put("id", orderId.toString())
        }

        return Request2(
            Request2.Method.Get,
            tokenProvider.getActualHost(ApiEndpoint.HistoryDelete.path),
            params,
            headers = ApiEndpoint.HistoryDelete.headers
        )
            .let { requestExecutor.call(it) }
            .runCatching {
                val json = body
                GsonHelper.runCatching {
                    gson.fromJson<SuccessMessageResponse>(json, object : TypeToken<SuccessMessageResponse>() {}.type)
                }
                    .onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }
                    .getOrNull()
            }
            .getOrNull()
    }

    override suspend fun getMyLocation(latitude: Double?, longitude: Double?): RouteAddressDto? {

        // Insertion order is kept, so cell parameters come first; a later put with the same key
        // replaces the cell value.
        val params = linkedMapOf<String, String>().apply {
            putAll(cellHelper.mobileCellsParamMap())
            // Latitude and longitude are added on their own, so a request may carry one without
            // the other.
            if (latitude != null) {
                put("latitude", latitude.toString())
            }
            if (longitude != null) {
                put("longitude", longitude.toString())
            }
            DeviceInfo.getWifiSSID(context)?.let {
                put("ssid", it)
            }
            DeviceInfo.getWifiBSSID(context)?.let {
                put("bssid", it)
            }
        }

        // The response is held in a variable so its header can still be read after the body is
        // parsed.
        val response = Request2(
            Request2.Method.Get,
            tokenProvider.getActualHost(ApiEndpoint.GetMyLocation.path),
            params,
            headers = ApiEndpoint.GetMyLocation.headers
        )
            .let { requestExecutor.call(it) }

        // The traceresponse header is copied onto the result only when parsing succeeded; on
        // failure the copy is skipped and null is returned.
        return response
            .runCatching {
                val json = body
                GsonHelper.runCatching {
                    gson.fromJson<RouteAddressDto>(json, object : TypeToken<RouteAddressDto>() {}.type)
                }
                    .onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }
                    .getOrNull()
            }
            .getOrNull()
            ?.copy(
                traceResponse = response.getHeader("traceresponse")
            )
    }
}
