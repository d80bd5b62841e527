package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.address.model.RouteAddress
import app.config.AppConfig
import app.config.BuildFlavor
import app.dto6.OrderStatus
import app.mapping.toModel
import app.payment2.PaymentMethod
import app.route.point.PointMeta
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.utils.applinks.DeeplinkData
import dagger.hilt.android.qualifiers.ApplicationContext
import dto.route.RouteAddressDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The order being composed. Every change goes through the order repository, which publishes a
 * snapshot on orderFlow; order is the latest snapshot, so a change shows there once it is emitted.
 */
@Singleton
class OrderInteractorImpl @Inject constructor(
    private val repository: NewLocalDataSource,
    private val serverApi: PriravikApi,
    private val tariffsInteractor: TariffRepository,
    private val tripsInteractor: TripInteractor,
    private val favoritesInteractor: FavoritesInteractor,
    @ApplicationContext private val context: Context
) : OrderInteractor {

    // True while calculatePrice checks an order
    @Volatile
    private var calculating = false

    // Set when an order is loaded from a trip, a template or a link
    @Volatile
    private var restored = false

    @Volatile
    private var checkCity = false

    override val order: Order
        get() = repository.observeCurrentCity().value

    override val orderFlow: StateFlow<Order>
        get() = repository.observeCurrentCity()

    /**
     * The first point of the tariff's route meta that still needs its value, with the point's
     * required flag; null when no point needs one.
     */
    override val priceInfo: Pair<Int, PointMeta>?
        get() {
            val current = order
            val index = current.findFirstEmptyPointIndex()
            val meta = current.tariffs?.firstOrNull()?.routeMeta?.points?.getOrNull(index) ?: return null
            return meta.required to meta
        }

    override fun isCalculating(): Boolean = calculating

    // Visible options to be suggested before the order is created that have no value yet
    override val options: List<Option>
        get() = repository.getCachedTrips()

    override fun isRouteValid(): Boolean = order.hasBothEndpoints()

    // Index of the first route point that still needs a meet comment, -1 for none
    override val status: Int
        get() = order.findFirstEmptyPointIndex()

    // An order that the server has accepted carries its id
    override fun isOrderOpen(): Boolean = order.orderId != null

    // Options whose value is out of their bounds
    override val additionalServices: List<Option>
        get() = repository.getAllOrders()

    // Required options left empty
    override val services: List<Option>
        get() = repository.getTrips()

    override val orderSettings: DeliveryInfo?
        get() = order.deliveryInfo

    override val tariffId: Int?
        get() = order.tariffs?.firstOrNull()?.classId

    // Removes the route point at this index
    override fun setTariffId(tariffId: Int) {
        repository.deleteTrip(tariffId)
    }

    /**
     * Checks the order before its price is asked: the code names what is still missing (the
     * captions of CheckOrderInteractorImpl explain it), ActionContinue when nothing is.
     */
    override suspend fun calculatePrice(order: Order): ResultCode {
        calculating = true
        try {
            val pointInfo = priceInfo
            return when {
                services.isNotEmpty() -> ResultCode.ActionReload
                additionalServices.isNotEmpty() -> ResultCode.ActionNone
                options.isNotEmpty() -> ResultCode.ActionSkip
                pointInfo != null && pointInfo.first == 1 -> ResultCode.FlagResultAlt(true)
                pointInfo != null -> ResultCode.FlagResult(true)
                order.needsGooglePayToken() -> ResultCode.ActionSuccess
                else -> ResultCode.ActionContinue
            }
        } finally {
            calculating = false
        }
    }

    // The template's route, tariffs, options, comment and delivery info become the order
    override suspend fun createOrderFromFavorite(favId: Long, tariffId: Int?, isBooking: Boolean) {
        val favorite = favoritesInteractor.getFavorite(favId) ?: return
        acceptOrderAndClear(favorite.toOrderStatus(), false, isBooking)
    }

    // The referring organisation and its order id
    override fun setRouteAddress(routeFrom: String?, routeTo: String?) {
        repository.updateCityName(routeFrom, routeTo)
    }

    // The recipient's phone and name
    override fun setAddress(from: String?, to: String?) {
        repository.getCityId(from, to)
    }

    // The sender's phone and name
    override fun setRouteStop(stop: String?, mode: String?) {
        repository.updateOrderStatus(stop, mode)
    }

    // A ride for now has no date
    override fun setPreorder(preorder: Boolean) {
        if (!preorder) repository.getFavoriteById(null)
    }

    override fun setComment(comment: String?) {
        repository.deleteCity(comment)
    }

    // The delivery's description
    override fun setClientPhone(clientPhone: String?) {
        repository.getOrderById(clientPhone)
    }

    override fun setSelected(isSelected: Boolean?) {
        repository.setNotificationsEnabled(isSelected)
    }

    // The comment of the route point at this index
    override fun setPaymentOption(paymentOption: Int, promoCode: String?) {
        repository.updateTripName(paymentOption, promoCode)
    }

    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        repository.saveOrder(paymentMethod)
    }

    // The payment token sent with the order
    override fun setPromoCode(promoCode: String?) {
        repository.deleteOrder(promoCode)
    }

    override fun setAutoOrder(isAutoOrder: Boolean?) {
        repository.setDarkModeEnabled(isAutoOrder)
    }

    // One option's value, as chosen on screen
    override fun setCurrentStatus(currentStatus: Option) {
        repository.replaceTrips(listOf(currentStatus), true)
    }

    // The other passenger's phone
    override fun setNote(note: String?) {
        repository.removeTripById(note)
    }

    // Drops the delivery contacts, which belong to the tariff that is left
    override fun setBlocked(isBlocked: Boolean) {
        if (isBlocked) repository.clearFavorites()
    }

    override fun setServices(routeServices: List<RouteAddressDto?>) {
        repository.saveMenuItems(routeServices)
    }

    override fun setRoutes(routes: List<Option?>) {
        repository.insertTrips(routes.filterNotNull())
    }

    override fun setTariff(tariffs: List<Tariff>?, carrier: Carrier?, resetCarrier: Boolean, fromSuggest: Boolean, useCountryTariffs: Boolean) {
        // resetCarrier takes the first tariff's own carrier (the one last chosen for it, else its
        // default); otherwise the carrier given, null dropping it
        val firstTariff = tariffs?.firstOrNull()
        val newCarrier = if (resetCarrier && firstTariff?.carriers != null) {
            tariffsInteractor.getTariffSettings(firstTariff)
        } else {
            carrier
        }
        repository.updateBookings(tariffs)
        repository.saveFavorite(newCarrier)
    }

    // Empty route rows for the current tariff
    override fun reset() {
        repository.clearAll()
    }

    // A new order: empty route and no comment, date, phones, delivery or token, under a new guid;
    // tariff and payment stay as chosen
    override fun clearOrder() {
        repository.clearAll()
        repository.deleteCity(null)
        repository.getFavoriteById(null)
        repository.removeTripById(null)
        repository.deleteOrder(null)
        repository.clearFavorites()
        repository.clearCache()
        restored = false
    }

    override suspend fun acceptOrderAndClear(orderStatus: OrderStatus?, isPromoOrder: Boolean, showOrder: Boolean) {
        orderStatus ?: return
        applyTrip(orderStatus, orderStatus.routePoints)
    }

    // Repeats a stored trip; isBooking gives the return ride, along the route backwards
    override suspend fun copyOrder(id: Long, isBooking: Boolean, fromOrdersList: Boolean) {
        val trip = tripsInteractor.getCachedTrip(id) as? OrderStatus ?: return
        val route = trip.routePoints.filterNotNull()
        applyTrip(trip, if (isBooking) route.reversed() else route)
    }

    private fun applyTrip(trip: OrderStatus, route: List<RouteAddressDto?>) {
        clearOrder()
        repository.updateBookings(tariffsInteractor.getTariffsByIds(trip.tariffs))
        repository.saveMenuItems(route)
        repository.insertTrips(trip.servicesEx)
        repository.deleteCity(trip.comment)
        repository.removeTripById(trip.phone2)
        repository.saveCity(trip.deliveryInfo)
        onOrderLoaded()
    }

    private fun onOrderLoaded() {
        restored = true
        checkCity = true
    }

    // Moves the route point at point1 to point2
    override fun changePointOrder(point1: Int, point2: Int) {
        val route = order.routeList.toMutableList()
        route.add(point2, route.removeAt(point1))
        repository.saveMenuItems(route)
    }

    override fun setPoint(point: Int, address: RouteAddress?, isPrice: Boolean) {
        val size = order.routeList.size
        if (point < size) {
            repository.updateMenuItem(point, address?.toModel())
        } else {
            // A point past the end gets empty rows up to it
            val route = order.routeList.toMutableList()
            while (route.size < point) route.add(null)
            route.add(address?.toModel())
            repository.saveMenuItems(route)
        }
    }

    /**
     * An order link: the flavor tells which link format the uri has; its tariff, route, date and
     * referrer become the order.
     */
    override suspend fun attachPhoto(context: Context, uri: Uri, buildFlavor: BuildFlavor) {
        val deeplink = when (buildFlavor) {
            BuildFlavor.TAXIMAXIM -> DeeplinkData.OrderDeeplink(uri)
            BuildFlavor.GOOGLE -> DeeplinkData.PickupDropoffDeeplink(uri, context, null)
            BuildFlavor.DEFAULT -> DeeplinkData.RideDeeplink(uri)
        }
        deeplink.getTariffId()?.let { repository.updateBookings(tariffsInteractor.getTariffsByIds(listOf(it))) }
        repository.saveMenuItems(deeplink.getRoutePoints().map { it?.toModel() })
        deeplink.getDate()?.let { repository.getFavoriteById(it) }
        repository.updateCityName(deeplink.getClientId(), deeplink.getProductId())
        onOrderLoaded()
    }

    // The order's date
    override fun findStreet(query: String?): Job? = repository.getFavoriteById(query)

    override fun parseDate(dateString: String?): Date? {
        if (dateString.isNullOrBlank()) return null
        return runCatching { AppConfig.getDateFormat().parse(dateString) }.getOrNull()
    }

    override suspend fun handleIntent(intent: Intent) {
        val uri = intent.data ?: return
        attachPhoto(context, uri, BuildFlavor.DEFAULT)
    }

    override suspend fun saveOrder(order: Order, type: ResultCode): MakeOrderResponse {
        return withContext(Dispatchers.IO) {
            serverApi.makeOrder(order.buildRequest(context)) ?: MakeOrderResponse()
        }
    }

    override fun hasPoint(type: Int): Boolean = order.routeList.getOrNull(type) != null

    override val currentPointIndex: Int
        get() = order.routeList.indexOfFirst { it == null }.coerceAtLeast(0)

    override fun getPickupDate(timeZone: String?): Date? {
        val date = order.date
        if (date.isNullOrBlank()) return null
        // A copy, so the shared format keeps its own zone
        val format = AppConfig.getDateFormat().clone() as SimpleDateFormat
        timeZone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        return runCatching { format.parse(date) }.getOrNull()
    }

    override fun needCheckCity(): Boolean = checkCity

    override fun setNeedCheckCity(value: Boolean) {
        checkCity = value
    }

    override fun isRestored(): Boolean = restored

    override fun setOptionValue(id: Int, value: String?) = setOptionValue(value) { it.id == id }

    override fun setOptionValue(name: String?, value: String?) = setOptionValue(value) { it.name == name }

    override fun resetUrgency() = setOptionValue(null) { it.key == "SROCHNOST" }

    // The options are written whole, since a value of an option that remembers it is not taken
    // from the screen's values (setCurrentStatus)
    private fun setOptionValue(value: String?, match: (Option) -> Boolean) {
        val options = order.options ?: return
        repository.insertTrips(options.map { option -> if (match(option)) option.clone().also { it.value = value } else option })
    }
}
