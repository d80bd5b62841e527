package com.priravik.priravik.api

import dto.route.RouteAddressesResponse
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCategoryDeliveryTimeBody
import com.priravik.priravik.struct.TariffCategoryDeliveryTimeResponse
import com.priravik.priravik.struct.UserInfo
import com.priravik.tools.MobileCellHelper
import app.device.api.ServiceInfo
import api.endpoints.ApiEndpoint
import googlepay.GooglePayManager
import app.hostmanager.HostService
import app.json.GsonHelper
import logging.logErrorWithThrowable
import app.model2.RoutePoint
import app.language.Request2
import app.language.RequestExecutor
import app.parameters.ParameterIndex
import app.user.UserParamsBuilder
import app.vendor.VendorInfo

internal class ApiImpl private constructor(
    private val context: Context,
    private val requestExecutor: RequestExecutor,
    private val preferences: VendorInfo,
    private val tokenProvider: HostService,
    private val localStorage: UserParamsBuilder,
    private val analytics: GooglePayManager,
    private val cellHelper: MobileCellHelper,
    private val configStore: ParameterIndex,
    private val database: ServiceInfo,
) : PriravikApi {
    override suspend fun getMapAddresses(
        lat: Double,
        lng: Double,
        point: Int,
        id: Long?,
        dbId: Long?,
        type: String?,
        street: String?,
        house: String?,
        addressLength: Int?,
        citySlug: String?,
        poiSlug: String?,
        traceId: String?,
    ): RouteAddressesResponse? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Get,
                url = tokenProvider.getActualHost(ApiEndpoint.GetMapAddressesV2.path),
                properties = ApiEndpoint.GetMapAddressesV2.params,

                queryParams = buildMap {
                    // Coordinates and point are sent as their default string form, such as 55.75
                    // and 2.
                    put("point", "$point")
                    put("ismap", "1")
                    put("latitude", "$lat")
                    put("longitude", "$lng")

                    // The id goes under a parameter name chosen by type, and any other or null
                    // type falls back to osmId. A null id adds no id parameter at all.
                    when (type) {
                        "BrariTix" -> {
                            id?.let { put("BrariTixId", "$id") }
                        }

                        "HouseEntrance" -> {
                            id?.let { put("HouseEntranceId", "$id") }
                        }

                        "Address" -> {
                            id?.let { put("addressId", "$id") }
                        }

                        else -> {
                            id?.let { put("osmId", "$id") }
                        }
                    }

                    dbId?.let { put("dbId", "$it") }
                    // Empty street or house are dropped like null ones, but citySlug and poiSlug
                    // are checked only for null, so an empty slug is still sent.
                    if (!street.isNullOrEmpty()) put("street", street)
                    if (!house.isNullOrEmpty()) put("house", house)
                    // len is sent only when positive, so zero, negative or null leave it out.
                    addressLength?.takeIf { it > 0 }?.let { put("len", "$addressLength") }
                    citySlug?.let { put("tariffs", citySlug) }
                    poiSlug?.let { put("poiCategory", poiSlug) }
                    // uuid is always sent, as an empty value when traceId is null.
                    put("uuid", traceId ?: "")
                },
            )
        )
        // Failures reading the body give null without logging, while parse failures are logged and
        // then also give null, so callers never see an exception from here. On success, each
        // address gets a copy carrying this response's traceresponse header.
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<RouteAddressesResponse?>(
                    json,
                    object : TypeToken<RouteAddressesResponse?>() {}.type,
                )
            }
                .onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }
            .getOrNull()
            ?.also { result ->
                result.addresses = result.addresses?.map { item ->
                    // Проставляем trace response
                    item.copy(traceResponse = response.header("traceresponse"))
                }
            }
    }

    /**
     * orderId goes in the body as a string, not a number. A missing or unparsable response gives
     * null.
     */
    override suspend fun orderPaid(orderId: Long): SuccessMessageResponse? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Post,
                url = tokenProvider.getActualHost(ApiEndpoint.OrderPaid.path),
                body = mapOf("orderId" to "$orderId"),
                properties = ApiEndpoint.OrderPaid.params
            )
        )
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    json,
                    object : TypeToken<SuccessMessageResponse?>() {}.type,
                )
            }
                .onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }
            .getOrNull()
    }

    /**
     * Null arguments are passed into the body unchanged. How they are serialized depends on the
     * executor.
     */
    override suspend fun getTariffCategoryDeliveryTime(
        aggregatorId: Int?,
        tariffCategoryId: Long?,
        routePoint: RoutePoint?,
    ): TariffCategoryDeliveryTimeResponse? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Post,
                url = tokenProvider.getActualHost(ApiEndpoint.GetCategoryDeliveryTime.path),
                properties = ApiEndpoint.GetCategoryDeliveryTime.params,

                body = TariffCategoryDeliveryTimeBody(
                    companyId = aggregatorId,
                    subTypeId = tariffCategoryId,
                    address = routePoint,
                ),
            )
        )
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<TariffCategoryDeliveryTimeResponse?>(
                    json,
                    object : TypeToken<TariffCategoryDeliveryTimeResponse?>() {}.type,
                )
            }
                .onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }
            .getOrNull()
    }

    /**
     * Returns null when the body cannot be read or parsed.
     */
    override suspend fun getMyPromoOld(): UserInfo? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Get,
                url = tokenProvider.getActualHost(ApiEndpoint.GetMyPromoOld.path),
                properties = ApiEndpoint.GetMyPromoOld.params,
            )
        )
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<UserInfo?>(
                    json,
                    object : TypeToken<UserInfo?>() {}.type,
                )
            }
                .onFailure { GsonHelper.logErrorWithThrowable(it) }
                .getOrNull()
        }
            .getOrNull()
    }
}
