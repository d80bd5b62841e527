/*
 * Declares suspending operations for trips, joint trips, orders, addresses, tariffs, promo codes,
 * favorites, reviews, identity checks and push tokens. Every member is a suspend function, so it
 * can be called only from a coroutine or another suspend function. Every result is nullable except
 * getTariffsDeliveryTime, which returns a non-null list, and notify and sendToken, which return
 * nothing. Two RoutePoint types are in use: the joint-trip searches take the struct RoutePoint,
 * while both delivery-time calls take the app.model2 type imported as Model2RoutePoint. Most write
 * actions answer with SuccessMessageResponse, while sendReceipt answers with ResponseMessage.
 */
package com.priravik.priravik.api

import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripsCountResponse
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ProfileAnalytics
import com.priravik.priravik.struct.Promo
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.ResponseMessage
import com.priravik.priravik.struct.RoutePoint
import com.priravik.priravik.struct.SearchJointTripsResponse
import com.priravik.priravik.struct.SpeedUpResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TariffCategoryDeliveryTimeResponse
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripTemplate
import com.priravik.priravik.struct.TripsResponse
import com.priravik.priravik.struct.UserInfo
import geodata.CountryDto
import geodata.CountryInfoDto
import app.model2.RoutePoint as Model2RoutePoint
import app.network.KeyValuePair
import app.profile.User
import app.push.dto.PushMessageDto
import dto.route.RouteAddressDto
import dto.route.RouteAddressesResponse
import app.config2.AppConfig

/**
 * The defaults for hello's reason and exception live on the interface; Kotlin forbids overriding
 * functions from declaring their own defaults, so implementations inherit these.
 */
interface PriravikApi {
    /**
     * Takes the order id, a reason string and an integer value, all nullable, and returns only a
     * SuccessMessageResponse, whereas speedUpSearch returns a SpeedUpResponse.
     */
    suspend fun speedUpSearchConfirm(
        id: Long?,
        reason: String?,
        value: Int?
    ): SuccessMessageResponse?

    suspend fun cancelTrip(
        orderId: Long,
        orderStatus: String?,
        cancelType: KeyValuePair?
    ): SuccessMessageResponse?

    suspend fun checkCPF(identityCard: String, birthDate: String): SuccessMessageResponse?

    suspend fun getTariffsDeliveryTime(
        placeId: Int?,
        tariffIds: List<Int>?,
        address: Model2RoutePoint?
    ): List<ProfileAnalytics>

    /**
     * Both pattern ids are non-null Long, like the ids in deleteFavorites, while getFavorites
     * filters by an Int id, so callers convert between the two types.
     */
    suspend fun favoriteSetOrder(patternId: Long, targetPatternId: Long): SuccessMessageResponse?

    suspend fun activatePromoCode(promoCode: String): ActivatePromoCodeResponse?

    suspend fun getTariffDescription(classId: Int, carrier: Int): String?

    suspend fun hello(user: User, reason: String? = null, exception: Exception? = null): AppConfig?

    suspend fun getTrips(uri: Long?): TripsResponse?

    suspend fun speedUpSearch(orderId: Long?): SpeedUpResponse?

    suspend fun getJointTrips(
        from: RoutePoint?,
        to: RoutePoint?,
        dateTime: String?,
        cacheGuid: String?
    ): SearchJointTripsResponse?

    suspend fun getJointTripsCount(
        from: RoutePoint?,
        to: RoutePoint?,
        requestId: String?,
        cacheGuid: String?
    ): JointTripsCountResponse?

    suspend fun getMyPromoEx(): List<Promo>?

    suspend fun markerColors(): List<String>?

    suspend fun meetPoints(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?
    ): List<String>?

    suspend fun getCountries(): List<CountryDto>?

    suspend fun getCountriesInfo(): List<CountryInfoDto>?

    suspend fun getTariffs(): List<TariffCategory>?

    suspend fun getJointTripInfo(orderId: Long?): JointTripInfo?

    suspend fun getTripDetails(orderId: Long): TrackOrder?

    suspend fun calsavoRequestConfirmCode(): SuccessMessageResponse?

    suspend fun getMapAddresses(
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
        traceId: String?
    ): RouteAddressesResponse?

    suspend fun getMyLocation(latitude: Double?, longitude: Double?): RouteAddressDto?

    suspend fun makeOrder(params: RequestParams): MakeOrderResponse?

    suspend fun getTextAddresses(
        point: Int,
        query: String?,
        placeId: Int?,
        voiceSearch: Boolean,
        want: String?,
        haveNot: String?,
        beGiven: String?
    ): List<RouteAddressDto>?

    suspend fun enterJointTrip(orderId: Long?, seats: Int?): SuccessMessageResponse?

    suspend fun sendReceipt(orderId: Long, email: String): ResponseMessage?

    suspend fun getTariffCategoryDeliveryTime(
        aggregatorId: Int?,
        tariffCategoryId: Long?,
        routePoint: Model2RoutePoint?
    ): TariffCategoryDeliveryTimeResponse?

    suspend fun sendReview(
        id: Long,
        like: Boolean,
        want: Set<String>?,
        comment: String?
    ): SuccessMessageResponse?

    suspend fun offerFromComment(params: Map<String, Any?>): PushMessageDto?

    suspend fun orderPaid(orderId: Long): SuccessMessageResponse?

    suspend fun addWaitTime(orderId: Long): SuccessMessageResponse?

    /**
     * Accepts a null id, unlike confirmDriver and orderPaid.
     */
    suspend fun leaveJointTrip(orderId: Long?): SuccessMessageResponse?

    suspend fun notify(orderId: Long, type: String)

    /**
     * Order actions such as this, setServices, saveOrder and deleteTrip need a non-null Long id,
     * while getJointTripInfo, speedUpSearch and enterJointTrip accept null.
     */
    suspend fun confirmDriver(orderId: Long): SuccessMessageResponse?

    suspend fun setServices(orderId: Long, options: List<Option>?): SuccessMessageResponse?

    suspend fun saveOrder(id: Long, params: RequestParams): SuccessMessageResponse?

    suspend fun getIdentityRequirements(
        type: IdentityRequirements.IdentityRequirementType
    ): IdentityRequirements?

    suspend fun saveFavorite(params: RequestParams): SuccessMessageResponse?

    suspend fun clearHistoryAddresses(): SuccessMessageResponse?

    suspend fun sendToken(
        token: String?,
        imei: String?,
        advertId: String?,
        appsFlyerId: String?,
        reason: String?
    )

    /**
     * Returns a UserInfo rather than the List of Promo that getMyPromoEx returns, so the two promo
     * lookups are not interchangeable.
     */
    suspend fun getMyPromoOld(): UserInfo?

    /**
     * Omitting id passes null.
     */
    suspend fun getFavorites(id: Int? = null): List<TripTemplate>?

    suspend fun deleteTrip(orderId: Long): SuccessMessageResponse?

    suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse?

    suspend fun calsavoCheckConfirmCode(code: String?): SuccessMessageResponse?
}
