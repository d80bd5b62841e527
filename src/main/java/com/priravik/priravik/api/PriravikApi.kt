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
import geo.GeoPoint
import geodata.CountryDto
import geodata.CountryInfoDto
import hello.HelloRequest
import payload.Payload
import app.push.dto.PushMessageDto
import dto.route.RouteAddressDto
import dto.route.RouteAddressesResponse
import app.config2.AppConfig

/**
 * Every call suspends and must be made from a coroutine.
 */
interface PriravikApi {
    suspend fun updateItem(
        id: Long?,
        name: String?,
        value: Int?
    ): SuccessMessageResponse

    suspend fun updateWithPayload(
        id: Long,
        text: String?,
        payload: Payload?
    ): SuccessMessageResponse

    suspend fun submitFeedback(
        system: String,
        text: String
    ): SuccessMessageResponse

    suspend fun getOptions(
        cityId: Int?,
        tariffIds: List<Int>?,
        point: GeoPoint?
    ): List<ProfileAnalytics>

    suspend fun setDefaultCard(
        orderId: Long,
        cardId: Long
    ): SuccessMessageResponse


    /**
     * Unlike sendCode, the phone argument here is non-null.
     */
    suspend fun login(phone: String): ActivatePromoCodeResponse

    suspend fun getLocalizedText(id: Int, cityId: Int): String

    /**
     * Overrides inherit these null defaults and cannot declare their own.
     */
    suspend fun hello(
        message: HelloRequest,
        state: String? = null,
        exception: Exception? = null
    ): AppConfig

    suspend fun getDriver(orderId: Long?): TripsResponse

    suspend fun getEstimate(orderId: Long?): SpeedUpResponse

    /**
     * Takes the same arguments as getRoute and differs only in its result type; arr comes before
     * dep.
     */
    suspend fun getRouteEstimate(
        arr: RoutePoint?,
        dep: RoutePoint?,
        date: String?,
        hour: String?
    ): SearchJointTripsResponse

    suspend fun getRoute(
        arr: RoutePoint?,
        dep: RoutePoint?,
        date: String?,
        hour: String?
    ): JointTripsCountResponse

    suspend fun getAddresses(): List<Promo>

    suspend fun getPhoneNumbers(): List<String>

    suspend fun getSuggestions(
        cityId: Int?,
        zoneId: Int?,
        streetID: Int?,
        text: String?
    ): List<String>

    suspend fun getCars(): List<CountryDto>

    suspend fun getCarClasses(): List<CountryInfoDto>

    suspend fun getCities(): List<TariffCategory>

    suspend fun getOrderDetails(orderId: Long?): JointTripInfo

    suspend fun getOrderStatus(orderId: Long): TrackOrder

    suspend fun logout(): SuccessMessageResponse

    /**
     * Only the coordinates and tariffId are required; every other argument may be null.
     */
    suspend fun getTariff(
        lat: Double,
        lng: Double,
        tariffId: Int,
        departureStreetId: Long?,
        destinationStreetId: Long?,
        departureAddress: String?,
        destinationAddress: String?,
        tariffNotes: String?,
        cityId: Int?,
        phone: String?,
        comment: String?,
        paymentType: String?
    ): RouteAddressesResponse

    suspend fun getAddressByLocation(
        latitude: Double?,
        longitude: Double?
    ): RouteAddressDto

    suspend fun getPrice(params: RequestParams): MakeOrderResponse

    suspend fun searchTariffs(
        cityId: Int,
        text: String?,
        categoryId: Int?,
        showFreeTariff: Boolean,
        showFromDate: String?,
        showToDate: String?,
        orderBy: String?
    ): List<RouteAddressDto>

    suspend fun addFavorite(
        id: Long?,
        categoryId: Int?
    ): SuccessMessageResponse

    suspend fun getDriverInfo(
        orderId: Long,
        card: String
    ): ResponseMessage

    suspend fun getTariffCategoryDeliveryTime(
        cityId: Int?,
        tariffId: Long?,
        point: GeoPoint?
    ): TariffCategoryDeliveryTimeResponse

    /**
     * As a Set, fields cannot carry duplicate names.
     */
    suspend fun updateSettings(
        cardId: Long,
        session: Boolean,
        fields: Set<String>?,
        extra: String?
    ): SuccessMessageResponse

    /**
     * The map is not checked at compile time, and its values may be null.
     */
    suspend fun createOrder(
        params: Map<String, Any?>
    ): PushMessageDto

    suspend fun rateOrder(orderId: Long): SuccessMessageResponse

    suspend fun postItem(id: Long): SuccessMessageResponse

    /**
     * Accepts a null id, unlike confirmOrder and rateOrder.
     */
    suspend fun cancelOrder(orderId: Long?): SuccessMessageResponse

    /**
     * Returns Unit, so a normal return is the only sign of success.
     */
    suspend fun setComment(orderId: Long, comment: String)

    suspend fun confirmOrder(orderId: Long): SuccessMessageResponse

    suspend fun setOrderExtras(
        orderId: Long,
        options: List<Option>?
    ): SuccessMessageResponse

    suspend fun updateOrderStatus(
        orderId: Long,
        request: RequestParams
    ): SuccessMessageResponse

    suspend fun register(type: IdentityRequirements.IdentityRequirementType): IdentityRequirements

    suspend fun saveAddress(
        requestParams: RequestParams
    ): SuccessMessageResponse

    suspend fun deleteProfile(): SuccessMessageResponse

    /**
     * Returns nothing, and every field is nullable.
     */
    suspend fun saveProfile(
        name: String?,
        surname: String?,
        patronymic: String?,
        birth: String?,
        email: String?
    )

    suspend fun getProfile(): UserInfo

    /**
     * Omitting cityId passes null.
     */
    suspend fun getFavorites(cityId: Int? = null): List<TripTemplate>

    suspend fun deleteFavorite(id: Long): SuccessMessageResponse

    /**
     * The type allows an empty list and repeated ids.
     */
    suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse


    suspend fun sendCode(phone: String?): SuccessMessageResponse
}
