/*
 * Talks to the app's ride and order server over HTTP: every suspend method turns its arguments
 * into query parameters or a request body, sends one Request2 and maps the reply to a typed
 * result. The hello method does the most work; it merges user, mobile-cell and device identifiers
 * into the query, puts A/B groups and payment readiness into a ClientInfo body, and stamps the
 * parsed AppConfig with a boot-relative time. The address lookups copy the reply's traceresponse
 * header onto each returned address. getTariffDescription returns the raw body, and notify and
 * sendToken return nothing. getJointTripInfo, enterJointTrip and leaveJointTrip return null
 * without any request when a required id is null. The class keeps no mutable state of its own, so
 * the methods can be called in any order.
 */
package com.priravik.priravik.api

import android.content.Context
import javax.inject.Inject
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
import app.language2.AppLanguage
import app.language2.LanguageManager
import app.language.RequestExecutor
import app.parameters.ParameterIndex
import app.profile.User
import app.user.UserParamsBuilder
import app.vendor.VendorInfo
import com.priravik.priravik.struct.JointTripsCountResponse
import com.priravik.priravik.struct.RoutePoint
import com.priravik.priravik.struct.SearchJointTripsBody
import com.priravik.priravik.struct.TripTemplate
import app.language.Request2
import app.network.KeyValuePair
import com.priravik.priravik.struct.Promo
import com.priravik.priravik.struct.SearchJointTripsResponse
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.RequestParams
import app.push.dto.PushMessageDto
import dto.route.RouteAddressesResponse
import com.priravik.priravik.struct.TariffCategoryDeliveryTimeBody
import com.priravik.priravik.struct.TariffCategoryDeliveryTimeResponse
import com.priravik.priravik.struct.UserInfo
import app.model2.RoutePoint as Model2RoutePoint
import dto.route.RouteAddressDto
import com.priravik.priravik.struct.FeedbackBody
import com.priravik.priravik.struct.TripsResponse
import app.logging.logErrorWithThrowable
import com.priravik.priravik.struct.TariffCategory
import geodata.CountryDto
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ResponseMessage
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.TrackOrder
import geodata.CountryInfoDto
import com.priravik.priravik.struct.ProfileAnalytics
import com.priravik.priravik.struct.PushTokenInfo
import com.priravik.priravik.struct.SpeedUpResponse
import com.priravik.priravik.struct.TariffsDeliveryTimeBody
import endpoints.Endpoint.GetTariffsDeliveryTime
import endpoints.Endpoint.SendPushToken
import endpoints.Endpoint.SpeedUpSearch
import endpoints.Endpoint.TemplateSetOrder

/**
 * Each call resolves the endpoint against the actual host, executes the request and parses
 * the JSON body; a parse failure is logged and yields null.
 *
 * Each method resolves the current host for its endpoint path through getActualHost, then runs one
 * request through requestExecutor.
 *
 * Each call builds a Request2 against the host resolved by tokenProvider, and turns any failure
 * while reading or parsing the reply into null.
 *
 * Each call builds a Request2 against the host from tokenProvider with the endpoint's params, then
 * parses the body with Gson. A body that can't be parsed gives null.
 *
 * Implements each endpoint as one request to the host from tokenProvider, with Gson parsing, and
 * returns null instead of throwing on failure.
 *
 * Each call builds a Request2 against the host from tokenProvider, runs it, and parses the JSON
 * body with Gson into the declared response type, returning null on parse failure.
 *
 * Every call resolves its URL through tokenProvider, runs it on requestExecutor and parses the
 * body with Gson. Parse failures are logged and give null. Errors thrown by the call itself reach
 * the caller.
 *
 * Every request resolves its host through getActualHost at call time, so a host switch applies to
 * the next call.
 *
 * Implements PriravikApi on top of requestExecutor; each method builds its URL through
 * tokenProvider.getActualHost and takes request properties from its endpoint object.
 */
class ApiImpl @Inject constructor(private val context: Context,
              private val requestExecutor: RequestExecutor,
              private val preferences: VendorInfo,
              private val tokenProvider: HostService,
              private val configStore: ParameterIndex,
              private val localStorage: UserParamsBuilder,
              private val cellHelper: MobileCellHelper,
              private val database: ServiceInfo,
              private val analytics: GooglePayManager,
              private val featureFlags: LanguageManager) : PriravikApi {

    /**
     * Runs once per instance at construction. runCatching catches Throwable, so a failure to load
     * the native library (an Error) is swallowed and the object is still built.
     */
    init {
        runCatching {
            System.loadLibrary("priravik")
        }
    }

    /**
     * Builds the first-contact request. Query maps are merged with putAll, so a key in
     * mobileCellsParamMap replaces the same key from buildParams, and every later assignment below
     * replaces both.
     */
    override suspend fun hello(user: User, reason: String?, exception: Exception?): AppConfig? {
        // ClientInfo becomes the POST body; only wifiSsid, rating, abTests and paymentMethods are
        // filled in here, while the other identifiers go into the query map.
        val clientInfo = ClientInfo()
        val params = mutableMapOf<String, String>()
        params.putAll(localStorage.buildParams(user))
        params.putAll(cellHelper.mobileCellsParamMap())
        // An empty reason is dropped just like a null one, so the server never sees reason= with
        // no value.
        if (!reason.isNullOrEmpty()) {
            params["reason"] = reason
        }
        // The SIM count is always sent, including 0, as a decimal string.
        params["sim"] = SimManagerFactory.getInstance(context).simCount.toString()

        // getMcc may return null or an empty string; mcc is added only when it has text.
        database.getMcc()?.let {
            if (it.isNotEmpty()) {
                params["mcc"] = it
            }
        }

        // getWifiMacAddress is read as non-null here; wmac is added only when the string has at
        // least one character.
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

        // Unlike the other identifiers, the SSID goes into the ClientInfo body rather than the
        // query, and it must be non-blank, not just non-empty.
        DeviceInfo.getWifiSSID(context)?.let {
            if (it.isNotBlank()) {
                clientInfo.wifiSsid = it
            }
        }

        // BSSID uses the non-blank check as well, so a value made only of spaces is left out.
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

        // Only a PingRedirectException adds ping data; any other exception passed in, or null,
        // adds nothing.
        if (exception is PingRedirectException) {
            // The status code is always sent for this exception type, even when there is no
            // redirect URL.
            params["pingCode"] = exception.statusCode.toString()
            exception.redirectUrl?.let {
                if (it.isNotEmpty()) {
                    // Only the host part of the redirect URL is sent. A URL that URI cannot parse,
                    // or one with no host, gives an empty pingDomain rather than leaving the key
                    // out.
                    val pingRedirectDomain = runCatching { URI(it).host }.getOrNull() ?: ""
                    params["pingDomain"] = pingRedirectDomain
                }
            }
        }

        // getRating may throw; the failure is swallowed and rating keeps whatever default
        // ClientInfo gives it.
        runCatching {
            clientInfo.rating = LegacyEmulatorDetector.getRating(context)
        }

        // Keeps parameters whose key starts with abtest_ in any letter case and whose value is
        // non-empty. For example ABTEST_color=B becomes ABTestGroup(name = ABTEST_color, group =
        // B), while abtest_x with an empty value is dropped. The key keeps its original case.
        val abTestGroups = configStore.collectParameters()
            .filter { it.key.startsWith("abtest_", ignoreCase = true) }
            .filter { it.value.length > 0 }
            .map { ABTestGroup(name = it.key, group = it.value) }
        // abTests is left untouched when no group matches, instead of being set to an empty list.
        if (abTestGroups.isNotEmpty()) {
            clientInfo.abTests = abTestGroups
        }
        // Advertises a single payment method, the pay manager's name, only when it reports that
        // the device can pay.
        if (analytics.isReadyToPay(context)) {
            clientInfo.paymentMethods = listOf(analytics.getName())
        }

        // The Hello path is a format string filled with the current currency before the host is
        // resolved.
        val url = String.format(ApiEndpoint.Hello.path, preferences.currency)
        val host = tokenProvider.getActualHost(url)
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Post,
                url = host,
                queryParams = params,
                body = clientInfo,
                properties = ApiEndpoint.Hello.params
            )
        )
        // A body that fails to parse is logged and yields null
        val result = runCatching {
            // Reading response.body sits inside the outer runCatching, so an exception there also
            // ends in null, but without being logged.
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<AppConfig>(json, object : TypeToken<AppConfig>() {}.type)
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }
        // syncTime is set only on a parsed config. elapsedRealtime counts milliseconds since boot
        // and is not changed by wall-clock edits, so it can later be compared with another
        // elapsedRealtime reading.
        return result.getOrNull()?.apply {
            syncTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Confirms a speed-up for order id with a reason; both are formatted into the path with the
     * currency, and value is the only body field.
     */
    override suspend fun speedUpSearchConfirm(
        id: Long?,
        reason: String?,
        value: Int?
    ): SuccessMessageResponse? {
        val url = tokenProvider.getActualHost(
            String.format(
                ApiEndpoint.SpeedUpSearchConfirm.path,
                preferences.currency,
                id,
                reason
            )
        )
        // With value 3 the body is a map with value = 3. Without a value an empty map is still
        // sent as the body instead of no body.
        val body = if (value != null) {
            mapOf("value" to value)
        } else {
            emptyMap<String, String>()
        }
        // Errors thrown by requestExecutor.call are not caught in this method and reach the
        // caller.
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Post,
                url = url,
                body = body,
                properties = ApiEndpoint.SpeedUpSearchConfirm.params
            )
        )
        // The outer runCatching covers reading the body; the inner one covers Gson and logs its
        // failure. Both paths give null.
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

    /**
     * Cancels an order. The order id and currency are formatted into the CancelOrder path, and the
     * optional status and cancel type go in the body.
     */
    override suspend fun cancelTrip(orderId: Long, orderStatus: String?, cancelType: KeyValuePair?): SuccessMessageResponse? {
        // A linked map keeps insertion order, so orderStatus is written before cancelType in the
        // body.
        val params = linkedMapOf<String, String>()
        if (orderStatus != null) {
            params["orderStatus"] = orderStatus
        }
        if (cancelType != null) {
            // A cancelType whose key is null is still sent, as an empty string, so the field is
            // present whenever cancelType is non-null.
            params["cancelType"] = cancelType.key ?: ""
        }

        // This call passes the endpoint's params through the headers argument of Request2, not
        // through properties as hello does.
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Post,
                tokenProvider.getActualHost(
                    String.format(
                        ApiEndpoint.CancelOrder.path,
                        preferences.currency,
                        orderId
                    )
                ),
                body = params,
                headers = ApiEndpoint.CancelOrder.params
            )
        )

        // The outer try turns a failure to read the body into null without logging; the inner
        // catch logs a Gson failure and also returns null.
        return try {
            val json = response.body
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

    /**
     * With a null id, no query parameter is sent; otherwise id is written as its decimal text, for
     * example 17 gives id=17.
     */
    override suspend fun getFavorites(id: Int?): List<TripTemplate>? {
        val params = linkedMapOf<String, String>()
        if (id != null) {
            params["id"] = "$id"
        }

        // GET with the map as the third positional argument of Request2, which is the query map
        // here.
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.Favorites.path),
                params,
                headers = ApiEndpoint.Favorites.params
            )
        )

        return try {
            val json = response.body
            try {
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
     * Sends no query or body; the server is asked to issue a confirm code for the current session.
     */
    override suspend fun calsavoRequestConfirmCode(): SuccessMessageResponse? {
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Post,
                tokenProvider.getActualHost(ApiEndpoint.CalsavoRequestConfirmCode.path),
                headers = ApiEndpoint.CalsavoRequestConfirmCode.params
            )
        )

        return try {
            val json = response.body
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

    /**
     * Fetches the marker colors as a plain list of strings.
     */
    override suspend fun markerColors(): List<String>? {
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.GetMarkerColors.path),
                headers = ApiEndpoint.GetMarkerColors.params
            )
        )
        // A successful parse returns from inside the try; a Gson failure is logged and then falls
        // through, so every failure path reaches the final return null.
        try {
            val json = response.body
            try {
                return GsonHelper.gson.fromJson<List<String>>(json, object : com.google.gson.reflect.TypeToken<List<String>>() {}.type)
            } catch (e: Throwable) {
                GsonHelper.logErrorWithThrowable(e)
            }
        } catch (e: Throwable) {
            // Any other failure also yields null.
        }
        return null
    }

    /**
     * POSTs the route endpoints with requestId in the third slot of SearchJointTripsBody, the slot
     * that getJointTrips fills with dateTime.
     */
    override suspend fun getJointTripsCount(
        from: RoutePoint?,
        to: RoutePoint?,
        requestId: String?,
        cacheGuid: String?
    ): JointTripsCountResponse? {
        // from and to may be null; the body is built with them as given.
        val body = SearchJointTripsBody(from, to, requestId, cacheGuid)
        val request = Request2(
            Request2.Method.Post,
            tokenProvider.getActualHost(ApiEndpoint.GetJointTripsCount.path),
            body = body,
            headers = ApiEndpoint.GetJointTripsCount.params
        )

        val response = requestExecutor.call(request)
        return try {
            val json = response.body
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

    /**
     * Searches joint trips between two route points at dateTime, reusing the body type of the
     * count call.
     */
    override suspend fun getJointTrips(from: RoutePoint?, to: RoutePoint?, dateTime: String?, cacheGuid: String?): SearchJointTripsResponse? {
        val request = Request2(
                Request2.Method.Post,
                tokenProvider.getActualHost(ApiEndpoint.GetJointTrips.path),
                body = SearchJointTripsBody(from, to, dateTime, cacheGuid),
                properties = ApiEndpoint.GetJointTrips.params)
        val response = requestExecutor.call(request)
        // Parse errors are logged and turn into a null result
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<SearchJointTripsResponse>(body, object : TypeToken<SearchJointTripsResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Both values go into the GET query as given, with no format check here.
     */
    override suspend fun checkCPF(identityCard: String, birthDate: String): SuccessMessageResponse? {
        val request = Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.CheckCpf.path),
                mapOf(
                        "identityCard" to identityCard,
                        "birthDate" to birthDate
                ),
                properties = ApiEndpoint.CheckCpf.params)
        // An exception from requestExecutor.call is not inside runCatching and reaches the caller.
        val response = requestExecutor.call(request)
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Loads the current user's promos as a list; a body Gson cannot parse gives null, not an empty
     * list.
     */
    override suspend fun getMyPromoEx(): List<Promo>? {
        val request = Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.GetMyPromo.path),
                properties = ApiEndpoint.GetMyPromo.params)
        val response = requestExecutor.call(request)
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<List<Promo>>(body, object : TypeToken<List<Promo>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Each argument is added only when non-null, so a call with all nulls sends an empty query.
     */
    override suspend fun meetPoints(addressId: Int?, streetId: Int?, placeId: Int?, house: String?): List<String>? {
        val query = mutableMapOf<String, String>()
        addressId?.let { query["addressId"] = "$it" }
        streetId?.let { query["streetId"] = "$it" }
        placeId?.let { query["placeId"] = "$it" }
        // house is sent as given, so an empty string is still included as house= with no value.
        house?.let { query["house"] = it }

        val request = Request2(
                Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.GetMeetPoints.path),
                query,
                properties = ApiEndpoint.GetMeetPoints.params)
        val response = requestExecutor.call(request)
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<List<String>>(body, object : TypeToken<List<String>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * The OfferFromComment path is filled with the currency. The caller's map is sent unchanged as
     * the POST body, and the reply is read as a push message.
     */
    override suspend fun offerFromComment(params: Map<String, Any?>): PushMessageDto? {
        val query = String.format(ApiEndpoint.OfferFromComment.path, preferences.currency)
        val url = tokenProvider.getActualHost(query)
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = params,
            properties = ApiEndpoint.OfferFromComment.params
        )
        // An error thrown by call itself is outside the try below and reaches the caller.
        val result = requestExecutor.call(request)
        return try {
            val body = result.body
            try {
                GsonHelper.gson.fromJson<PushMessageDto>(
                    body,
                    object : TypeToken<PushMessageDto>() {}.type
                )
            } catch (ex: Throwable) {
                GsonHelper.logErrorWithThrowable(ex)
                null
            }
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Places an order; a RequestParams whose params is null is sent as an empty map body rather
     * than no body.
     */
    override suspend fun makeOrder(params: RequestParams): MakeOrderResponse? {
        val query = String.format(ApiEndpoint.Order.path, preferences.currency)
        val url = tokenProvider.getActualHost(query)
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = params.params ?: emptyMap<String, Any?>(),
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
                GsonHelper.logErrorWithThrowable(ex)
                null
            }
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Deletes favorites in one GET. The ids are joined with commas, so 3, 7 and 12 give id=3,7,12,
     * and an empty list sends id with an empty value.
     */
    override suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse? {
        val query = ApiEndpoint.FavoritesDel.path
        val url = tokenProvider.getActualHost(query)
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            queryParams = mapOf("id" to ids.joinToString(",")),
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
                GsonHelper.logErrorWithThrowable(ex)
                null
            }
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Resolves addresses near a map point. The query is built with buildMap, so each key appears
     * at most once and a later put with the same key would replace the earlier one.
     */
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
                    put("point", "$point")
                    // ismap is fixed at 1 for this endpoint; the coordinates use Double's
                    // toString, so a value such as 0.0001 is written in exponent form as 1.0E-4.
                    put("ismap", "1")
                    put("latitude", "$lat")
                    put("longitude", "$lng")

                    // type decides which key carries id. For example type Address with id 42 gives
                    // addressId=42, and a null or unknown type gives osmId=42. A null id adds no
                    // key in any branch.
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
                    // Empty street or house strings are left out, not sent blank.
                    if (!street.isNullOrEmpty()) put("street", street)
                    if (!house.isNullOrEmpty()) put("house", house)
                    // len is sent only for a positive length, so 0 or a negative value is dropped
                    // just like null.
                    addressLength?.takeIf { it > 0 }?.let { put("len", "$addressLength") }
                    // citySlug is sent as tariffs and poiSlug as poiCategory; empty strings are
                    // still sent, since only null is skipped.
                    citySlug?.let { put("tariffs", citySlug) }
                    poiSlug?.let { put("poiCategory", poiSlug) }
                    // uuid is always present and is empty when no traceId is given.
                    put("uuid", traceId ?: "")
                },
            )
        )
        // Addresses are replaced with copies that carry the traceresponse header of this reply.
        // When the parsed result or its addresses list is null, nothing is copied.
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
                    item.copy(traceResponse = response.getHeader("traceresponse"))
                }
            }
    }

    /**
     * Marks the order as paid; the id is sent in the body as a string, not a number.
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
     * Asks for the delivery time of one tariff category at a route point.
     */
    override suspend fun getTariffCategoryDeliveryTime(
        aggregatorId: Int?,
        tariffCategoryId: Long?,
        routePoint: Model2RoutePoint?,
    ): TariffCategoryDeliveryTimeResponse? {
        // aggregatorId goes into the placeId field of the body, and routePoint into address.
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Post,
                url = tokenProvider.getActualHost(ApiEndpoint.GetCategoryDeliveryTime.path),
                properties = ApiEndpoint.GetCategoryDeliveryTime.params,

                body = TariffCategoryDeliveryTimeBody(
                    placeId = aggregatorId,
                    tariffCategoryId = tariffCategoryId,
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
     * Reads the promo data from the older endpoint, whose reply is parsed as UserInfo.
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

    /**
     * Submits the code that calsavoRequestConfirmCode asked the server to issue. A null code is
     * still placed in the body map.
     */
    override suspend fun calsavoCheckConfirmCode(code: String?): SuccessMessageResponse? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Post,
                // the server expects the key as "Code"
                body = mapOf("code".replaceFirstChar { it.uppercase() } to code),
                url = tokenProvider.getActualHost(ApiEndpoint.CalsavoCheckConfirmCode.path),
                properties = ApiEndpoint.CalsavoCheckConfirmCode.params
            )
        )
        // Here response.body is read inside the inner runCatching, so a read failure is logged
        // like a parse failure before null is returned.
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Saves an order review: like and the optional want set and comment go into FeedbackBody,
     * which is sent as the POST body.
     */
    override suspend fun sendReview(id: Long, like: Boolean, want: Set<String>?, comment: String?): SuccessMessageResponse? {
        val response = requestExecutor.call(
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

    /**
     * Text address search. Mobile-cell parameters are added first, so point, query and the other
     * keys below replace any cell key with the same name.
     */
    override suspend fun getTextAddresses(point: Int, query: String?, placeId: Int?, voiceSearch: Boolean, want: String?, haveNot: String?, beGiven: String?): List<RouteAddressDto>? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Get,
                queryParams = mutableMapOf<String, String>().apply {
                    putAll(cellHelper.mobileCellsParamMap())
                    put("point", point.toString())
                    query?.let { put("query", it) }
                    placeId?.let { put("placeId", it.toString()) }
                    // voiceSearch is sent only as 1 when true; false leaves the key out instead of
                    // sending 0.
                    if (voiceSearch) put("voiceSearch", "1")
                    // want is sent as tariffs and haveNot as poiCategory, matching the keys used
                    // by getMapAddresses; beGiven fills uuid, empty when null.
                    want?.let { put("tariffs", it) }
                    haveNot?.let { put("poiCategory", it) }
                    put("uuid", beGiven.orEmpty())
                },
                url = tokenProvider.getActualHost(ApiEndpoint.Addresses.path),
                properties = ApiEndpoint.Addresses.params
            )
        )
        // Each parsed address is copied with the reply's traceresponse header; a null parse result
        // stays null.
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<List<RouteAddressDto>>(
                    response.body,
                    object : TypeToken<List<RouteAddressDto>>() {}.type
                )
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()?.map { it.copy(traceResponse = response.getHeader("traceresponse")) }
    }

    /**
     * archiveOrderDate is always in the query; a null uri sends it empty, otherwise the Long is
     * written as decimal text.
     */
    override suspend fun getTrips(uri: Long?): TripsResponse? {
        val response = requestExecutor.call(
            Request2(
                method = Request2.Method.Get,
                queryParams = mutableMapOf<String, String>().apply {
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

    /**
     * runCatching is called with the response as receiver, so body below is response.body, and
     * GsonHelper.runCatching makes gson resolve to GsonHelper.gson.
     */
    override suspend fun getTariffs(): List<TariffCategory>? {
        return Request2(Request2.Method.Get, tokenProvider.getActualHost(ApiEndpoint.Tariffs.path), headers = ApiEndpoint.Tariffs.headers)
            .let { requestExecutor.call(it) }
            .runCatching {
                // Parse errors are logged; any failure ends in null
                val json = body
                GsonHelper.runCatching {
                    gson.fromJson<List<TariffCategory>>(json, object : TypeToken<List<TariffCategory>>() {}.type)
                }
                    .onFailure {
                        GsonHelper.logErrorWithThrowable(it)
                    }
                    .getOrNull()
            }
            .getOrNull()
    }

    /**
     * Asks for more wait time on the order, passing the id as the only query parameter.
     */
    override suspend fun addWaitTime(orderId: Long): SuccessMessageResponse? {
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

    /**
     * Loads the list of countries from the Cities endpoint, sending the endpoint's headers and no
     * query.
     */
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

    /**
     * Removes the order from history with a GET whose only query parameter is id.
     */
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

    /**
     * Finds the user's location from whatever is known: cell data, optional coordinates, and Wi-Fi
     * SSID and BSSID.
     */
    override suspend fun getMyLocation(latitude: Double?, longitude: Double?): RouteAddressDto? {

        val params = linkedMapOf<String, String>().apply {
            // Cell parameters come first, so latitude, longitude, ssid and bssid replace any cell
            // key with the same name.
            putAll(cellHelper.mobileCellsParamMap())
            if (latitude != null) {
                put("latitude", latitude.toString())
            }
            if (longitude != null) {
                put("longitude", longitude.toString())
            }
            // Unlike hello, SSID and BSSID are added here whenever they are non-null, even when
            // empty or blank.
            DeviceInfo.getWifiSSID(context)?.let {
                put("ssid", it)
            }
            DeviceInfo.getWifiBSSID(context)?.let {
                put("bssid", it)
            }
        }

        // The response is kept in a local so the traceresponse header can be read after parsing.
        val response = Request2(
            Request2.Method.Get,
            tokenProvider.getActualHost(ApiEndpoint.GetMyLocation.path),
            params,
            headers = ApiEndpoint.GetMyLocation.headers
        )
            .let { requestExecutor.call(it) }

        // A parsed address is returned as a copy with traceresponse set from the header; if
        // parsing fails, null is returned without a copy.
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

    /**
     * Updates an existing order; the currency and id are formatted into the OrderSet path.
     */
    override suspend fun saveOrder(id: Long, params: RequestParams):
            SuccessMessageResponse? {
        // A null params map is sent as an empty body, as in makeOrder.
        val request = Request2(Request2.Method.Post,
                tokenProvider.getActualHost(String.format(ApiEndpoint.OrderSet.path, preferences.currency, id)),
                body = params.params ?: emptyMap<String, Any?>(),
                properties = ApiEndpoint.OrderSet.params)

        val response = requestExecutor.call(request)
        // Parse errors are logged; any failure yields null
        return try {
            // The try around the body read turns a read failure into null without logging;
            // runCatching covers only the Gson call and logs it.
            val value = response.body
            runCatching<SuccessMessageResponse> { GsonHelper.gson.fromJson(value, object : TypeToken<SuccessMessageResponse>() {}.type) }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
        } catch (t: Throwable) {
            null
        }
    }

    override suspend fun activatePromoCode(promoCode: String): ActivatePromoCodeResponse? {
        // The promo code goes in the query rather than the body, since this is a GET request.
        val params = mutableMapOf("promo" to promoCode)

        // Only the promo text is sent; the reply is parsed as ActivatePromoCodeResponse, and a
        // body Gson cannot parse gives null.
        val request = Request2(Request2.Method.Get,
                tokenProvider.getActualHost(ApiEndpoint.ActivatePromo.path),
                queryParams = params,
                properties = ApiEndpoint.ActivatePromo.params)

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
        // A null orderId returns null at once and no request is sent.
        if (orderId == null) return null
        // The id is turned into a string before String.format, so the path placeholder receives
        // text.
        val request = Request2(Request2.Method.Get,
                tokenProvider.getActualHost(String.format(ApiEndpoint.GetJointTripInfo.path, orderId.toString())),
                properties = ApiEndpoint.GetJointTripInfo.params)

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
        // Both orderId and seats are needed; if either is null, no request is made and null is
        // returned.
        if (orderId == null || seats == null) return null
        // The seat count goes in the body under the key ReservedSeats as a number.
        var map = hashMapOf("ReservedSeats" to seats)

        val request = Request2(Request2.Method.Post,
                tokenProvider.getActualHost(String.format(ApiEndpoint.EnterJointTrip.path, orderId.toString())),
                body = map,
                properties = ApiEndpoint.EnterJointTrip.params)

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

    /**
     * Saves a favorite from the caller's params; a null map becomes an empty body.
     */
    override suspend fun saveFavorite(params: RequestParams): SuccessMessageResponse? {
        val map = params.params ?: emptyMap()

        val request = Request2(Request2.Method.Post,
                tokenProvider.getActualHost(ApiEndpoint.FavoritesSet.path),
                body = map,
                properties = ApiEndpoint.FavoritesSet.params)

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

    /**
     * Asks the server to email the receipt for the order; id and email go in the GET query.
     */
    override suspend fun sendReceipt(orderId: Long, email: String): ResponseMessage? {
        val method = Request2.Method.Get
        val url = tokenProvider.getActualHost(ApiEndpoint.SendReceipt.path)
        val queryParams = mapOf<String, String>(
            "id" to orderId.toString(),
            "email" to email,
        )
        val request = Request2(method, url, queryParams, properties = ApiEndpoint.SendReceipt.params)
        val bcms = requestExecutor.call(request)
        // Parse errors are logged and turned into null; request errors are not caught here
        return runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<ResponseMessage>(body, object : TypeToken<ResponseMessage>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * With a null orderId the let block is skipped and the method returns null without a request.
     */
    override suspend fun leaveJointTrip(orderId: Long?): SuccessMessageResponse? = orderId?.let {
        val method = Request2.Method.Post
        val url = tokenProvider.getActualHost(String.format(ApiEndpoint.LeaveJointTrip.path, orderId.toString()))
        val request = Request2(method, url, properties = ApiEndpoint.LeaveJointTrip.params)
        // Any exception thrown by call here leaves the let block and reaches the caller.
        val bcms = requestExecutor.call(request)
        runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Sends the order id to the ClientGoOut endpoint as the id query parameter.
     */
    override suspend fun confirmDriver(orderId: Long): SuccessMessageResponse? {
        val id = LinkedHashMap<String, String>()
        id["id"] = orderId.toString()
        val method = Request2.Method.Get
        val url = tokenProvider.getActualHost(ApiEndpoint.ClientGoOut.path)
        val queryParams = id
        val request = Request2(method, url, queryParams, properties = ApiEndpoint.ClientGoOut.params)
        val bcms = requestExecutor.call(request)
        return runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Takes no arguments; a GET to ClearHistoryAddresses with no query, parsed as a success
     * message.
     */
    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? {
        val method = Request2.Method.Get
        val url = tokenProvider.getActualHost(ApiEndpoint.ClearHistoryAddresses.path)
        val request = Request2(method, url, properties = ApiEndpoint.ClearHistoryAddresses.params)
        val bcms = requestExecutor.call(request)
        return runCatching {
            val body = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Sends the selected services of an order. Options with a null or blank value are dropped
     * before sending.
     */
    override suspend fun setServices(orderId: Long, options: List<Option>?): SuccessMessageResponse? {
        val currency = preferences.currency
        // For example options (5, 2) and (6, blank) give one pair with key 5 and value 2. A null
        // options list gives an empty list, so the body still carries an empty options array.
        val lpairs = options?.filter { !it.value.isNullOrBlank() }?.map { KeyValuePair(it.id.toString(), it.value) }?.toMutableList() ?: mutableListOf()
        val method = Request2.Method.Post
        val url = tokenProvider.getActualHost(String.format(ApiEndpoint.SetServices.path, currency, orderId))
        // The body wraps the pairs under the single key options.
        val body = mapOf<String, Any>("options" to lpairs)
        val request = Request2(method, url, body = body, properties = ApiEndpoint.SetServices.params)
        val bcms = requestExecutor.call(request)
        return runCatching {
            val json = bcms.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(json, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Loads the tracking data of one order through the TrackOrder endpoint, with id as the query.
     */
    override suspend fun getTripDetails(orderId: Long): TrackOrder? {
        val params = LinkedHashMap<String, String>().apply {
            put("id", orderId.toString())
        }
        val url = tokenProvider.getActualHost(ApiEndpoint.TrackOrder.path)
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.TrackOrder.params)
        val response = requestExecutor.call(request)
        // Parse errors are logged and turned into null
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<TrackOrder>(json, object : TypeToken<TrackOrder>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * The locale is the server code of the language currently chosen in the language manager.
     */
    override suspend fun getCountriesInfo(): List<CountryInfoDto>? {
        val url = tokenProvider.getActualHost(ApiEndpoint.Countries.path)
        val params = mapOf("locale" to featureFlags.getCurrentLanguage().serverCode)
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.Countries.params)
        val response = requestExecutor.call(request)
        // Parse errors are logged and turned into null
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<List<CountryInfoDto>>(json, object : TypeToken<List<CountryInfoDto>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * The enum constant's name is sent as placeOfCheck, so renaming a constant changes the value
     * the server receives.
     */
    override suspend fun getIdentityRequirements(type: IdentityRequirements.IdentityRequirementType): IdentityRequirements? {
        val url = tokenProvider.getActualHost(ApiEndpoint.GetIdentityRequirements.path)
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

    /**
     * Returns the raw body text without Gson parsing and without catching, so any exception from
     * call or from reading body reaches the caller.
     */
    override suspend fun getTariffDescription(classId: Int, carrier: Int): String? {
        val url = tokenProvider.getActualHost(ApiEndpoint.GetTariffDescription.path)
        val params = mapOf("classId" to classId.toString(), "carrier" to carrier.toString())
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.GetTariffDescription.params)
        return requestExecutor.call(request).body
    }

    /**
     * Fire-and-forget: the reply is ignored and only an exception thrown by call reaches the
     * caller.
     */
    override suspend fun notify(orderId: Long, type: String) {
        val params = LinkedHashMap<String, String>().apply {
            put("orderId", orderId.toString())
            put("type", type)
        }
        val url = tokenProvider.getActualHost(ApiEndpoint.Notify.path)
        val request = Request2(Request2.Method.Get, url, params, headers = ApiEndpoint.Notify.params)
        requestExecutor.call(request)
    }

    /**
     * Moves a favorite template relative to another one; both ids go into the GET query.
     */
    override suspend fun favoriteSetOrder(patternId: Long, targetPatternId: Long): SuccessMessageResponse? {
        val queries = mutableMapOf<String, String>()
        queries["patternId"] = patternId.toString()
        queries["targetPatternId"] = targetPatternId.toString()
        // Uses the TemplateSetOrder endpoint object from endpoints.Endpoint rather than
        // ApiEndpoint.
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
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<SuccessMessageResponse>(json, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Registers the push token. The body is built by PushTokenInfo.create from the token,
     * advertising id, attribution id and reason, and the reply is discarded.
     */
    override suspend fun sendToken(token: String?, imei: String?, advertId: String?, appsFlyerId: String?, reason: String?) {
        val response = PushTokenInfo.create(context, preferences, token, advertId, appsFlyerId, reason, null)
        val queries = mutableMapOf<String, String>()
        // locale is added only when no language has been chosen yet (the current one equals
        // AppLanguage.EMPTY); then the best-matching language's server code is sent.
        if (featureFlags.getCurrentLanguage() == AppLanguage.EMPTY)
            queries["locale"] = featureFlags.findMatchingLanguage().serverCode
        val url = tokenProvider.getActualHost(SendPushToken.path)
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

    /**
     * The currency and orderId are formatted into the SpeedUpSearch path, and the request is a GET
     * with no query.
     */
    override suspend fun speedUpSearch(orderId: Long?): SpeedUpResponse? {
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

    /**
     * Unlike the other methods, the return type is non-null: a failed read or parse gives an empty
     * list instead of null.
     */
    override suspend fun getTariffsDeliveryTime(placeId: Int?, tariffIds: List<Int>?, address: Model2RoutePoint?): List<ProfileAnalytics> {
        val url = tokenProvider.getActualHost(GetTariffsDeliveryTime.path)
        // placeId, tariffIds and address are placed in the body as given, nulls included.
        val bodyJson = TariffsDeliveryTimeBody(placeId, tariffIds, address)
        val response = requestExecutor.call(
            Request2(
                Request2.Method.Post, url, body = bodyJson, properties = GetTariffsDeliveryTime.params
            )
        )
        // A body that cannot be parsed is logged and yields an empty list
        return runCatching {
            val json = response.body
            runCatching {
                GsonHelper.gson.fromJson<List<ProfileAnalytics>>(json, object : TypeToken<List<ProfileAnalytics>>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull() ?: emptyList()
    }
}
