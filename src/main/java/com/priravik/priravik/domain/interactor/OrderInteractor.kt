package com.priravik.priravik.domain.interactor

import app.address.model.RouteAddress
import dto.route.RouteAddressDto
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.BuildFlavor
import app.dto6.OrderStatus
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.Job
import app.payment2.PaymentMethod
import app.route.point.PointMeta
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import java.util.Date

interface OrderInteractor {
    val order: Order
    val orderFlow: StateFlow<Order>
    val priceInfo: Pair<Int, PointMeta>?
    fun isCalculating(): Boolean
    val options: List<Option>
    fun isRouteValid(): Boolean
    val status: Int
    fun isOrderOpen(): Boolean
    val additionalServices: List<Option>
    val services: List<Option>
    val orderSettings: DeliveryInfo?

    val tariffId: Int?

    fun setTariffId(tariffId: Int)

    suspend fun calculatePrice(order: Order): ResultCode

    /**
     * A null tariffId and a false isBooking are used when the caller gives none.
     */
    suspend fun createOrderFromFavorite(favId: Long, tariffId: Int? = null, isBooking: Boolean = false)

    fun setRouteAddress(routeFrom: String?, routeTo: String?)
    fun setAddress(from: String?, to: String?)
    fun setRouteStop(stop: String?, mode: String?)

    fun setPreorder(preorder: Boolean)
    fun setComment(comment: String?)
    fun setClientPhone(clientPhone: String?)
    fun setSelected(isSelected: Boolean?)
    fun setPaymentOption(paymentOption: Int, promoCode: String?)
    fun setPaymentMethod(paymentMethod: PaymentMethod?)
    fun setPromoCode(promoCode: String?)
    fun setAutoOrder(isAutoOrder: Boolean?)
    fun setCurrentStatus(currentStatus: Option)
    fun setNote(note: String?)
    fun setBlocked(isBlocked: Boolean)

    fun setServices(routeServices: List<RouteAddressDto?>)
    fun setRoutes(routes: List<Option?>)
    /**
     * By default the carrier is reset, and the tariffs count neither as picked from a suggestion
     * nor as country tariffs unless a caller says so.
     */
    fun setTariff(tariffs: List<Tariff>?, carrier: Carrier?, resetCarrier: Boolean = true, fromSuggest: Boolean = false, useCountryTariffs: Boolean = false)

    fun reset()
    fun clearOrder()

    suspend fun acceptOrderAndClear(orderStatus: OrderStatus?, isPromoOrder: Boolean, showOrder: Boolean)

    suspend fun copyOrder(id: Long, isBooking: Boolean, fromOrdersList: Boolean)

    fun changePointOrder(point1: Int, point2: Int)
    /**
     * isPrice defaults to false.
     */
    fun setPoint(point: Int, address: RouteAddress?, isPrice: Boolean = false)

    suspend fun attachPhoto(context: Context, uri: Uri, buildFlavor: BuildFlavor)

    fun findStreet(query: String?): Job?

    fun parseDate(dateString: String?): Date?

    suspend fun handleIntent(intent: Intent)

    /**
     * Saves the order passed in, which need not be the current order property.
     */
    suspend fun saveOrder(order: Order, type: ResultCode): MakeOrderResponse

    fun hasPoint(type: Int): Boolean

    /**
     * The route point that an address found for the user is put in: the first empty one, else
     * the first.
     */
    val currentPointIndex: Int

    /**
     * The order's date read in the given time zone (the device's when null).
     */
    fun getPickupDate(timeZone: String?): Date?

    /**
     * Whether the first point's city is still to be checked, after an order was loaded from a
     * trip, a template or a link.
     */
    fun needCheckCity(): Boolean
    fun setNeedCheckCity(value: Boolean)

    /**
     * True when the order was loaded from a trip, a template or a link and not cleared since.
     */
    fun isRestored(): Boolean

    /**
     * Sets the value of the option with this id, or this name, even where the option remembers
     * its value.
     */
    fun setOptionValue(id: Int, value: String?)
    fun setOptionValue(name: String?, value: String?)

    // Clears the urgency option's value
    fun resetUrgency()
}
