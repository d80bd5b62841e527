/*
 * Represents a saved trip template, read by Gson, that can be turned into a new trip, sent to the
 * server as request parameters, or compared with an existing trip. toOrderStatus and clone copy
 * each route point, so edits to the result do not reach this template's route list. buildRequest
 * flattens the fields and the route into one parameter map. updateName derives a display name from
 * the first and last usable route points, and matchesTrip compares only route, account and
 * tariffs, unlike equals.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.priravik.utils.MapParams
import com.priravik.priravik.utils.RoutePointMapper
import app.mapping.EntityMapper
import app.dto6.AllowedChangesResponse
import app.dto6.OrderStatus
import dto.route.AddressEquality
import dto.route.RouteAddressDto
import app.phone.AppUtils

class TripTemplate(
	@SerializedName("ID")
	var templateId: Long? = null,
	@SerializedName("Position")
	var position: Int = 0,
	@SerializedName("Name")
	var name: String? = null,
	@SerializedName("Route")
	var route: ArrayList<RouteAddressDto?> = ArrayList(),
	@SerializedName("AccountId")
	private var accountId: Int? = null,
	@SerializedName("PaymentType")
	private var paymentType: String? = null,
	@SerializedName("MarkerColor")
	var markerColor: String? = null,
	@SerializedName("Services")
	private var servicesString: String? = null,
	@SerializedName("ServicesEx")
	private var servicesEx: List<Option>? = null,
	@SerializedName("Tariffs")
	private var tariffs: ArrayList<Int>? = null,
	@SerializedName("Type")
	var type: Int = 0,
	@SerializedName("Rem")
	private var rem: String? = null,
	@SerializedName("DeliveryInfo")
	private var deliveryInfo: DeliveryInfo? = null
) : Cloneable, OrderSummary {
	companion object

	fun setServicesString(servicesString: String?) {
		this.servicesString = servicesString
	}

	fun setTariffs(tariffs: ArrayList<Int>?) {
		this.tariffs = tariffs
	}

	/**
	 * Creates a trip from this template with copies of its route points and delivery info
	 */
	fun toOrderStatus(): OrderStatus {
		val trip = OrderStatus()
		trip.allowedOrderChanges = (
			AllowedChangesResponse(true, true, true, false, true, true, true, true, true, true, true, true)
		)
		// Delivery info is cloned, but the tariffs list assigned below is the same object as the
		// template's, so changes to one show in the other.
		trip.deliveryInfo = deliveryInfo?.clone()
		trip.account = accountId
		trip.paymentType = paymentType
		val routeCopy = ArrayList<RouteAddressDto?>()
		for (point in route) {
			routeCopy.add(point?.copy())
		}
		trip.routePoints = routeCopy
		trip.tariffs = tariffs
		trip.services = servicesString
		trip.mergeServicesEx(servicesEx, true)
		trip.comment = rem
		return trip
	}

	/**
	 * A null account reads as 0; isZeroPayment and hashCode both rely on this default.
	 */
	fun getAccountId(): Int = accountId ?: 0

	fun getDeliveryInfo(): DeliveryInfo? = deliveryInfo

	fun getPaymentType(): String? = paymentType

	val remark: String?
		get() = rem

	val serviceItems: List<Option>?
		get() = servicesEx

	val tariffList: ArrayList<Int>?
		get() = tariffs

	fun setAccountId(id: Int?) {
		this.accountId = id ?: 0
	}

	fun setDeliveryInfo(deliveryInfo: DeliveryInfo?) {
		this.deliveryInfo = deliveryInfo
	}

	/**
	 * Updates template name based on route points
	 */
	fun updateName() {
		// Null route points, and any that EntityMapper maps to null, are skipped, so the name
		// depends only on points that produce an entity.
		val routeAddresses = route.mapNotNull { point -> point?.let { EntityMapper.toEntity(it) } }

		// With no usable points the name is empty, and with one point it is that address. With
		// points A, B and C it is A and C joined by joinWithArrows, and B is left out.
		name = when (routeAddresses.size) {
			0 -> ""
			1 -> {
				val address = routeAddresses[0]
				address.formatAddress(null)
			}
			else -> {
				val startAddress = routeAddresses.first().formatAddress(null)
				val finishAddress = routeAddresses.last().formatAddress(null)
				AppUtils.joinWithArrows(listOf(startAddress, finishAddress))
			}
		}
	}

	fun setPaymentType(paymentType: String?) {
		this.paymentType = paymentType
	}

	fun setRemNote(remNote : String?) {
		rem = remNote
	}

	fun updateServices(items: List<Option>?, replace : Boolean = false) {
		// By default the new items are merged into the current list through
		// DisplayUtils.mergeServiceItems. With replace true the list is swapped outright, so
		// passing null then clears it.
		servicesEx = if (!replace) DisplayUtils.mergeServiceItems(servicesEx, items, true) else items
	}

	override fun equals(o: Any?): Boolean {
		if (this === o) return true
		if (o == null || javaClass != o.javaClass) return false

		val template = o as TripTemplate

		if (position != template.position) return false
		if (type != template.type) return false
		if (templateId != template.templateId) return false
		if (name != template.name) return false
		if (!AppUtils.listsEqual(route, template.route)) return false
		if (accountId != template.accountId) return false
		if (paymentType != template.paymentType) return false
		if (markerColor != template.markerColor) return false
		if (servicesString != template.servicesString) return false
		if (!AppUtils.listsEqual(servicesEx, template.servicesEx)) return false
		if (!AppUtils.listsEqual(tariffs, template.tariffs)) return false
		if (rem != template.rem) return false

		return deliveryInfo == template.deliveryInfo
	}

	override fun hashCode(): Int {
		var result = templateId?.hashCode() ?: 0
		result = 31 * result + position
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + route.hashCode()
		// getAccountId makes a null account hash as 0.
		result = 31 * result + getAccountId()
		result = 31 * result + (paymentType?.hashCode() ?: 0)
		result = 31 * result + (markerColor?.hashCode() ?: 0)
		result = 31 * result + (servicesString?.hashCode() ?: 0)
		result = 31 * result + (servicesEx?.hashCode() ?: 0)
		result = 31 * result + (tariffs?.hashCode() ?: 0)
		result = 31 * result + type
		result = 31 * result + (rem?.hashCode() ?: 0)
		result = 31 * result + (deliveryInfo?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "Template(id=$templateId, position=$position, name=$name, route=$route, account=$accountId" +
			", paymentType=$paymentType, markerColor=$markerColor, servicesString=$servicesString, services=$servicesEx" +
			", tariffs=$tariffs, type=$type, rem=$rem, deliveryInfo=$deliveryInfo)"
	}

	/**
	 * Route points and options are copied item by item, but tariffs and deliveryInfo are the same
	 * objects as the original's, so mutating them through either template affects both.
	 */
	public override fun clone(): TripTemplate {
		val template = TripTemplate()
		template.templateId = templateId
		template.position = position
		template.name = name
		template.route = ArrayList()
		for (point in route) {
			template.route.add(point?.copy())
		}
		template.accountId = accountId
		template.paymentType = paymentType
		template.markerColor = markerColor
		template.servicesString = servicesString
		// When servicesEx is null, the clone keeps the constructor default of null. Otherwise it
		// gets a read-only list of cloned options.
		servicesEx?.let {
			val filters = mutableListOf<Option>()
			for (f in it) {
				filters.add(f.clone())
			}
			template.servicesEx = filters.toList()
		}
		template.tariffs = tariffs
		template.type = type
		template.rem = rem
		template.deliveryInfo = deliveryInfo

		return template
	}

	override val comment: String?
		get() = rem

	override fun isZeroPayment(): Boolean =
		getAccountId() == 0

	override val optionsAll: List<Option>?
		get() = serviceItems

	override val anotherPhone: String?
		get() = null

	override fun buildRequest(context: Context): RequestParams {
		val params = ArrayMap<String, Any?>()
		// The id is sent as a string under both "id" and "templateId"; a template without an id
		// sends neither key.
		templateId?.let {
			val id = it
			params["id"] = id.toString()
			params["templateId"] = id.toString()
		}
		params["name"] = name
		// The remark is omitted when it is null, empty or whitespace, while name, markerColor and
		// paymentType are put even when null.
		if (!rem.isNullOrBlank()) {
			params["rem"] = rem
		}
		params["markerColor"] = markerColor
		tariffs?.let { tariffList -> params["tariffs"] = tariffList }
		params["account"] = getAccountId().toString()
		params["paymentType"] = paymentType
		// Options are cloned into the map, so later edits to the template's options do not alter a
		// request that has already been built.
		serviceItems?.let { items ->
			val serviceParams = mutableListOf<Option>()
			for (item in items) {
				serviceParams.add(item.clone())
			}
			params["servicesex"] = serviceParams
		}
		// putAll replaces existing keys, so any route key equal to one set above overrides it;
		// deliveryInfo is put after the route.
		val routeMap = RoutePointMapper.toRouteInfo(route)
		params.putAll(routeMap.toMap())
		deliveryInfo?.let { delivery -> params["deliveryInfo"] = delivery }
		return MapParams(params)
	}

	override val tariffIds: List<Int>?
		get() = tariffs

	override val routePoints: List<RouteAddressDto?>
		get() = route

	/**
	 * Gives null when the route is empty or its first point is null.
	 */
	override val startAddress: String?
		get() = route.firstOrNull()?.addressType

	override fun updateComment(comment: String?) {
		this.rem = comment
	}

	override fun hasDate(): Boolean {
		return false
	}

	fun matchesTrip(trip: OrderStatus): Boolean {
		// The trip is converted to its editable form so that its route, account and tariffs line
		// up with this template's fields.
		val convertedTrip = trip.toEditableOrder()
		if (route.size != convertedTrip.route.size) {
			return false
		}
		val routeCount = route.size
		// Points are compared by position. Two nulls match and a null against a non-null fails;
		// otherwise AddressEquality.isSameAddress decides.
		for (i in 0 until routeCount) {
			val myAddress = route.getOrNull(i)
			val otherAddress = convertedTrip.route.getOrNull(i)
			if (myAddress == null) {
				if (otherAddress != null) {
					return false
				}
				continue
			}
			if (!AddressEquality.isSameAddress(myAddress, otherAddress)) {
				return false
			}
		}

		// Name, payment type, options, remark and delivery info are not checked, so a trip can
		// match a template that differs in those.
		if (getAccountId() != convertedTrip.getAccountId()) {
			return false
		}
		if (!AppUtils.listsEqual(tariffs, convertedTrip.tariffs)) {
			return false
		}
		return true
	}
}
