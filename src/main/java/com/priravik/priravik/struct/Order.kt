/*
 * Mutable order draft that turns route, tariffs, payment, options and device data into a server
 * request map. Each new instance gets a random guid in init, regenerateGuid replaces it, and clone
 * copies it, so a clone shares the guid until it is regenerated. buildRequest reads the current
 * fields in one pass and wraps the map in MapParams, so fields must be set before calling it.
 * clone copies options element by element but copies route and service points only at the
 * collection level.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.collection.ArrayMap
import app.convert.LatLngConverter
import app.model2.PaymentInfo
import app.model2.RoutePoint
import app.payment2.PaymentMethod
import app.result.KeyValue
import com.priravik.priravik.utils.MapParams
import com.priravik.tools.DeviceInfo
import dto.route.RouteAddressDto
import java.util.UUID

class Order(
    var orderId: Long? = null,
    var tariffs: List<Tariff>? = null,
    var carrier: Carrier? = null,
    var options: List<Option>? = null,

    override var routePoints: MutableList<RouteAddressDto?> = ArrayList(),
    var serviceRoutePoints: MutableMap<Int, ServiceRoutePoint?> = LinkedHashMap(),
    var payment: PaymentMethod? = null,
    var date: String? = null,
    override var comment: String? = null,
    var guid: String? = null,
    var refOrgId: String? = null,
    var refOrderId: String? = null,
    override var anotherPhone: String? = null,
    var deliveryInfo: DeliveryInfo? = null,
    var paymentToken: String? = null,
    var prepaid: Boolean? = null,
    var autoAccept: Boolean? = null,
    var price: Double? = null) : Cloneable, OrderSummary {

    /**
     * Runs after the constructor has assigned its properties, so even a guid passed in is replaced
     * by a random one.
     */
    init {
        regenerateGuid()
    }

    val routeList: MutableList<RouteAddressDto?>
        get() = routePoints

    override val optionsAll: List<Option>?
        get() = options

    val optionsList: List<Option>?
        get() = options

    val commentText: String?
        get() = comment

    val extraPhone: String?
        get() = anotherPhone

    /**
     * Null when the route is empty or its first point is null.
     */
    override val startAddress: String?
        get() = routePoints.firstOrNull()?.addressType

    /**
     * Visibility is computed against this order; DISABLED and HIDDEN options never reach the
     * request.
     */
    private fun getVisibleOptions(): List<Option>? =
        options?.filter { it.getVisibility(this) == OptionVisibility.VISIBLE }?.toList()

    /**
     * A missing payment gives false, because null compared with 0 is false.
     */
    override fun isZeroPayment(): Boolean {
        return payment?.id == 0
    }

    override fun buildRequest(context: Context): RequestParams {
        // date, tariffTypes, route, comment, guid and price are always written, possibly as null;
        // every other key is added only when its data is present.
        val params = ArrayMap<String, Any?>()

        params["date"] = date
        params["tariffTypes"] = tariffTypes
        carrier?.let { params["carrier"] = it.carrierId }

        // The first point is always sent, other empty points are skipped
        val route = routePoints
                .filterIndexed { index, addr ->
                    index == 0 || addr != null
                }.map {
                    // A null first point becomes an empty RoutePoint instead of being dropped.
                    // Example: [A, null, B] sends A and B; [null, C] sends an empty point and then
                    // C.
                    it?.let { point -> RoutePoint.fromDto(point) } ?: RoutePoint()
                }

        params["route"] = route

        // A null comment is sent as an empty string.
        params["comment"] = comment ?: ""

        payment?.let { paymentMethod ->
            val paymentInfo = PaymentInfo().apply {
                accountId = paymentMethod.id
                type = paymentMethod.type
                // Only the first card whose status is exactly "ACTIVE" supplies bindingId; without
                // one, bindingId is left unset.
                paymentMethod.cards.firstOrNull { card -> card.cardStatus == "ACTIVE" }?.let { card -> bindingId = card.bindingId }
                paymentToken?.let { token = it }
            }
            params["paymentInfo"] = paymentInfo
        }

        // If options is null the key is omitted; if every option is filtered out, an empty list is
        // sent. Each remaining option goes out as its id string and value, passed through
        // LatLngConverter.toGeoPoint.
        getVisibleOptions()?.let { params["options"] = it
            .filter { option -> !option.value.isNullOrBlank() }
            .map { option -> LatLngConverter.toGeoPoint(KeyValue(option.id.toString(), option.value)) } }

        params["guid"] = guid
        DeviceInfo.getImei(context)?.let { params["imei"] = it }
        // These three keys are omitted, not sent empty, when the value is null or blank.
        if (refOrgId.isNullOrBlank().not()) params["refOrgId"] = refOrgId
        if (refOrderId.isNullOrBlank().not()) params["refOrderId"] = refOrderId
        if (anotherPhone.isNullOrBlank().not()) params["anotherPhone"] = anotherPhone

        deliveryInfo?.let { params["deliveryInfo"] = it }

        // Blank or null SSID and BSSID values are left out.
        DeviceInfo.getWifiSSID(context)?.takeIf { ssid -> ssid.isNullOrBlank().not() }?.let { params["ssid"] = it }
        DeviceInfo.getWifiBSSID(context)?.takeIf { bssid -> bssid.isNullOrBlank().not() }?.let { params["bssid"] = it }
        params["price"] = price
        return MapParams(params)
    }

    override fun updateComment(comment: String?) {
        this.comment = comment
    }

    override fun hasDate(): Boolean = date.isNullOrBlank().not()

    override val tariffIds: List<Int>? get() = tariffs?.map { it.classId }?.toList()

    /**
     * Scans only the first tariff's route metadata and returns the first index whose point has a
     * meet hint, non-null metadata with isSetNeeded, and a route point with a null or blank
     * comment; otherwise -1. Example: metadata [no hint, hint and needed] with
     * routePoints[1].comment = "" gives 1. Any index that reaches the comment check must exist in
     * routePoints, or the lookup throws.
     */
    fun findFirstEmptyPointIndex(): Int {
        var firstEmpty = -1
        tariffs?.firstOrNull()?.routeMeta?.points?.let {
            for (i in it.indices) {
                if (it[i].hasMeetHint) {
                    val meta = it[i].brariTixMeta
                    if (meta != null && meta.isSetNeeded && routePoints[i]?.comment.isNullOrBlank()) {
                        firstEmpty = i
                        break
                    }
                }
            }
        }
        return firstEmpty
    }

    public override fun clone(): Order {
        val newOrder = Order()
        newOrder.orderId = orderId
        newOrder.guid = guid
        newOrder.tariffs = tariffs
        newOrder.carrier = carrier
        // Null options stay null; otherwise each option is cloned, so edits on the copy leave this
        // order's options unchanged.
        options?.let { newOrder.options = ArrayList<Option>().apply { addAll(it.map { op -> op.clone() }) } }
        newOrder.comment = comment
        newOrder.payment = payment
        newOrder.date = date
        // A new list, so adding or removing points on the clone leaves this order unchanged,
        // though the point objects themselves are shared.
        newOrder.routePoints = ArrayList(routePoints)
        // The copy is a HashMap, so its iteration order can differ from the original
        // LinkedHashMap.
        newOrder.serviceRoutePoints = HashMap(serviceRoutePoints)
        newOrder.refOrgId = refOrgId
        newOrder.refOrderId = refOrderId
        newOrder.anotherPhone = anotherPhone
        newOrder.deliveryInfo = deliveryInfo
        newOrder.paymentToken = paymentToken
        newOrder.prepaid = prepaid
        newOrder.autoAccept = autoAccept
        newOrder.price = price
        return newOrder
    }

    /**
     * A new list is built on each read and is empty, not null, when there are no tariffs, unlike
     * tariffIds.
     */
    val tariffTypes: ArrayList<Int> get() = tariffs?.mapTo(ArrayList()) { it.classId } ?: ArrayList()
    /**
     * Only the first two slots are checked: [A, B, null] passes, [A, null, B] does not.
     */
    fun hasBothEndpoints(): Boolean = routePoints.size >= 2 && routePoints[0] != null && routePoints[1] != null
    /**
     * Throws when index is outside routePoints; a null point counts as empty.
     */
    fun isRoutePointEmpty(index: Int): Boolean = routePoints[index]?.comment.isNullOrBlank()
    /**
     * The type match ignores case, and a null payment or type gives false.
     */
    fun needsGooglePayToken(): Boolean = payment?.type.equals("GooglePay", ignoreCase = true) && paymentToken.isNullOrBlank()

    fun regenerateGuid() {
        guid = UUID.randomUUID().toString()
    }
}
