/*
 * Keeps one mutable working Order and publishes cloned snapshots of it through a StateFlow. Each
 * public override passes a private setter to runUpdate, which runs it at once on the caller's
 * thread. Only the outermost runUpdate clones and emits, so the updateRouteLists pass inside a
 * route change goes out in the same snapshot. The option queries and the prepaid and autoAccept
 * getters read the working order, not a snapshot.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Carrier
import javax.inject.Inject
import javax.inject.Singleton
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.Tariff
import dto.route.RouteAddressDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.payment2.PaymentMethod

@Singleton
class OrderRepositoryImpl @Inject constructor(private val scope: CoroutineScope) : NewLocalDataSource {
    /**
     * Starts with its own blank Order, so collectors see that until the first update emits a
     * clone.
     */
    private val orderFlow = MutableStateFlow(Order())
    /**
     * True when no update is running; runUpdate clears it during its block so nested calls skip
     * emitting.
     */
    private var collecting = true
    /**
     * The working copy every setter mutates; only clones of it are published.
     */
    private val order = Order()

    /**
     * index must be an existing routeList row; the service point at that index is reset so a
     * replaced address does not keep the old one.
     */
    private fun setRoutePoint(index: Int, point: RouteAddressDto?) {
        order.routeList[index] = point
        order.serviceRoutePoints[index] = null
        updateRouteLists(order)
    }

    override fun updateMenuItem(index: Int, point: RouteAddressDto?): Job =
        runUpdate { setRoutePoint(index, point) }

    private fun updateRouteComment(index: Int, comment: String?) {
        // getOrNull skips both an index past the end and an empty row, so only a filled address
        // gets the comment, via copy.
        order.routeList.getOrNull(index)?.let { order.routeList[index] = it.copy(comment = comment) }
    }

    override fun updateTripName(index: Int, comment: String?): Job =
        runUpdate { updateRouteComment(index, comment) }

    private fun setRecipient(recipientId: String?, recipientName: String?) {
        if (order.deliveryInfo == null)
            order.deliveryInfo = DeliveryInfo()
        order.deliveryInfo?.recipientPhone = recipientId
        order.deliveryInfo?.recipientName = recipientName
    }

    override fun getCityId(recipientId: String?, recipientName: String?): Job =
        runUpdate { setRecipient(recipientId, recipientName) }

    private fun setDate(orderId: String?) {
        order.date = orderId
    }

    /**
     * Writes its argument to order.date.
     */
    override fun getFavoriteById(orderId: String?): Job =
        runUpdate { setDate(orderId) }

    private fun setComment(comment: String?) {
        order.comment = comment
    }

    /**
     * Writes its argument to order.comment.
     */
    override fun deleteCity(orderId: String?): Job =
        runUpdate { setComment(orderId) }

    private fun setRefs(refOrgId: String?, refId: String?) {
        order.refOrgId = refOrgId
        order.refOrderId = refId
    }

    /**
     * Writes id and orderName to refOrgId and refOrderId.
     */
    override fun updateCityName(id: String?, orderName: String?): Job =
        runUpdate { setRefs(id, orderName) }

    private fun setSender(senderId: String?, senderName: String?) {
        if (order.deliveryInfo == null)
            order.deliveryInfo = DeliveryInfo()
        order.deliveryInfo?.senderPhone = senderId
        order.deliveryInfo?.senderName = senderName
    }

    override fun updateOrderStatus(senderId: String?, senderName: String?): Job =
        runUpdate { setSender(senderId, senderName) }

    private fun updateTripPoint(trip: ServiceRoutePoint?, index: Int) {
        if (trip?.removeRealPoint == true) order.routeList.removeAt(index)
        order.serviceRoutePoints[index] = trip
        updateRouteLists(order)
    }

    /**
     * A trip with removeRealPoint also removes the address row at index, shifting later rows down,
     * before the service point is written at that same index.
     */
    override fun updateTrip(index: Int, trip: ServiceRoutePoint?): Job =
        runUpdate { updateTripPoint(trip, index) }

    private fun setTarrifs(tariffs: List<Tariff>?) {
        order.tariffs = tariffs
        // Only tariff changes pass rebuildMenu, so only they can trim rows above the new maximum.
        updateRouteLists(order, rebuildMenu = true)
    }

    override fun updateBookings(bookings: List<Tariff>?): Job =
        runUpdate { setTarrifs(bookings) }

    private fun updateRouteLists(order: Order, rebuildMenu: Boolean = false) {
        // Does nothing while there are no tariffs, and only the first tariff's routeMeta sets the
        // limits. Every caller is already inside runUpdate, so this nested call mutates without
        // emitting.
        order.tariffs?.firstOrNull()?.let { tarrif ->
            runUpdate {
                // Without routeMeta there is no upper limit and the minimum falls back to two
                // rows.
                val maxpoints = tarrif.routeMeta?.maxPoints ?: Int.MAX_VALUE
                val minpoints = tarrif.routeMeta?.points?.size ?: 2
                // Keeps the first minpoints rows as they are, empty ones included, then appends
                // the filled rows from minpoints on, in order, up to maxpoints rows. With 6 rows,
                // min 2 and max 4, rows 0-1 are kept and the first two filled rows among 2-5 follow.
                if (rebuildMenu && order.routeList.size > maxpoints) {
                    val newList = order.routeList.subList(0, minpoints).toMutableList()
                    if (maxpoints > minpoints) {
                        newList.addAll(order.routeList.subList(minpoints, order.routeList.size).filterNotNull().take(maxpoints - minpoints).toMutableList())
                    }
                    order.routePoints = newList as ArrayList<RouteAddressDto?>
                }
                // Pads with empty rows up to the layout's point count. It then adds one trailing
                // empty row when the layout is shorter than the maximum, the list is below it, and
                // the list has no empty row or fewer than two rows. With a two-point layout, max 4
                // and rows [A, B], this gives [A, B, null].
                if (tarrif.routeMeta?.points != null) {
                    if (order.routeList.size < tarrif.routeMeta!!.points!!.size)
                        for (i in order.routeList.size until (tarrif.routeMeta?.points?.size ?: 0)) {
                            order.routeList.add(null)
                        }
                    if (tarrif.routeMeta?.points?.size ?: 1 < maxpoints && order.routeList.size < maxpoints && (order.routeList.size < 2 || !order.routeList.contains(null))) {
                        order.routeList.add(null)
                    }
                } else {
                    // Without a layout, at most one empty row is added per call: [] becomes
                    // [null], [A, B] becomes [A, B, null], and [A, null] is unchanged.
                    if (order.routeList.size < maxpoints && (order.routeList.size < 2 || !order.routeList.contains(null))) {
                        order.routeList.add(null)
                    }
                }
            }
        }
    }

    private fun setRoutePointsList(route: List<RouteAddressDto?>) {
        order.serviceRoutePoints.clear()
        // Copies into a fresh ArrayList so later row edits do not write into the caller's list.
        order.routePoints = ArrayList<RouteAddressDto?>().apply { addAll(route) }
        updateRouteLists(order)
    }

    override fun saveMenuItems(route: List<RouteAddressDto?>): Job =
        runUpdate { setRoutePointsList(route) }

    private fun clearMenu() {
        order.serviceRoutePoints.clear()
    }

    /**
     * Clears all service points; address rows stay.
     */
    override fun getPendingTrip(): Job =
        runUpdate { clearMenu() }

    private fun removeRoutePoint(index: Int) {
        // The first row is blanked instead of removed, so the route keeps its starting row. Any
        // other index is removed, shifting later rows down, and updateRouteLists may then append
        // an empty row.
        if (index == 0)
            order.routeList[0] = null
        else
            order.routeList.removeAt(index)

        updateRouteLists(order)
    }

    override fun deleteTrip(index: Int): Job =
        runUpdate { removeRoutePoint(index) }

    /**
     * Rebuilds the route as empty rows, one per point of the first tariff's layout, or two when
     * there is no tariff or layout. It skips updateRouteLists, so no trailing row is appended.
     */
    private fun resetRouteRows(){
        order.serviceRoutePoints.clear()
        order.routeList.clear()
        order.tariffs?.firstOrNull()?.let { tarrif ->
            tarrif.routeMeta?.points?.let { points ->
                for (item in points){
                    order.routeList.add(null)
                }
            } ?: run {
                addDefaultRoutePoints()
            }
        } ?: run {
            addDefaultRoutePoints()
        }

    }

    // Falls back to two empty route rows when the tariff gives no point layout
    private fun addDefaultRoutePoints() {
        // Reached only from clearAll's update, so this runUpdate is nested and adds no separate
        // emit.
        runUpdate { setDefaultRoutePoints() }
    }

    private fun setDefaultRoutePoints() {
        order.serviceRoutePoints.clear()
        order.routeList.add(null)
        order.routeList.add(null)
    }

    override fun clearAll(): Job =
        runUpdate { resetRouteRows() }

    private fun clearDeliveryInfo() {
        order.deliveryInfo = null
    }

    override fun clearFavorites(): Job =
        runUpdate { clearDeliveryInfo() }

    private fun regenerateGuid() {
        order.regenerateGuid()
    }

    private fun replaceOptions(options: List<Option>?, isFromUi: Boolean) {
        // With no option list yet, the incoming list is copied into options.
        if (order.optionsList == null) order.options = options?.toMutableList()
        // An incoming value is copied onto the existing option with the same id when the change
        // comes from the UI or the incoming useNoRepeat is below 1. A SROCHNOST option with a
        // remember value keeps its own. With isFromUi false and useNoRepeat 1, nothing changes.
        order.optionsList?.forEach { opt ->
            options?.forEach { o ->
                if (opt.id == o.id && (isFromUi || o.useNoRepeat < 1) && ((opt.key != "SROCHNOST" || opt.remember == null))) {
                    opt.value = o.value
                }
            }
        }
    }

    override fun replaceTrips(options: List<Option>?, isFromUi: Boolean): Job =
        runUpdate { replaceOptions(options, isFromUi) }

    private fun setCarrier(carrier: Carrier?) {
        order.carrier = carrier
    }

    override fun saveFavorite(favorite: Carrier?): Job =
        runUpdate { setCarrier(favorite) }

    /**
     * Writes its argument to order.paymentToken.
     */
    override fun deleteOrder(orderId: String?): Job =
        runUpdate { setPaymentToken(orderId) }

    /**
     * Writes its argument to order.anotherPhone.
     */
    override fun removeTripById(tripId: String?): Job =
        runUpdate { setAnotherPhone(tripId) }

    /**
     * Writes its argument to deliveryInfo.info, creating delivery info if needed.
     */
    override fun getOrderById(orderId: String?): Job =
        runUpdate { setRecipientInfo(orderId) }

    private fun setDeliveryInfo(deliveryInfo: DeliveryInfo?) {
        order.deliveryInfo = deliveryInfo
    }

    /**
     * Replaces the whole delivery info, dropping sender and recipient fields set earlier.
     */
    override fun saveCity(info: DeliveryInfo?): Job =
        runUpdate { setDeliveryInfo(info) }

    private fun setRecipientInfo(info: String?) {
        if (order.deliveryInfo == null)
            order.deliveryInfo = DeliveryInfo()
        order.deliveryInfo?.info = info
    }

    /**
     * Stores enabled as order.prepaid.
     */
    override fun setNotificationsEnabled(enabled: Boolean?): Job =
        runUpdate { setPrepaid(enabled) }

    private fun setPrepaid(prepaid: Boolean?) {
        order.prepaid = prepaid
    }

    override fun hasUnsavedChanges(): Boolean? = order.prepaid

    override fun hasPendingSync(): Boolean? = order.autoAccept

    private fun setOptions(options: List<Option>?) {
        order.options = options?.toMutableList()
    }

    /**
     * Collects options whose hasValidValue is false. The list is new but holds the order's own
     * Option objects, so changing them alters the working order without publishing.
     */
    override fun getAllOrders(): MutableList<Option> {
        return mutableListOf<Option>().apply {
            order.optionsList?.let {
                for (option in it) {
                    if (!option.hasValidValue()) {
                        add(option)
                    }
                }
            }
        }
    }

    override fun insertTrips(options: List<Option>?): Job =
        runUpdate { setOptions(options) }

    /**
     * Collects options where isRequiredEmpty is true, sharing the same Option objects.
     */
    override fun getTrips(): MutableList<Option> {
        return mutableListOf<Option>().apply {
            order.optionsList?.let {
                for (option in it) {
                    if (option.isRequiredEmpty()) {
                        add(option)
                    }
                }
            }
        }
    }

    /**
     * Collects visible options marked suggestBeforeCreate whose value is null or blank.
     */
    override fun getCachedTrips(): MutableList<Option> {
        return mutableListOf<Option>().apply {
            order.optionsList?.let {
                for (option in it) {
                    if (option.suggestBeforeCreate) {
                        val value = option.value
                        if (value.isNullOrBlank() && option.visible) {
                            add(option)
                        }
                    }
                }
            }
        }
    }

    private fun setPaymentToken(paymentToken: String?) {
        order.paymentToken = paymentToken
    }

    /**
     * Stores the payment method; the token is set separately through deleteOrder.
     */
    override fun saveOrder(paymentToken: PaymentMethod?): Job =
        runUpdate { setPayment(paymentToken) }


    private fun setPayment(payment: PaymentMethod?) {
        order.payment = payment
    }

    private fun setAnotherPhone(phone: String?) {
        order.anotherPhone = phone
    }

    /**
     * Stores its argument as order.autoAccept.
     */
    override fun setDarkModeEnabled(orderId: Boolean?): Job =
        runUpdate { setAutoAccept(orderId) }

    private fun setAutoAccept(autoAccept: Boolean?) {
        order.autoAccept = autoAccept
    }


    /**
     * Gives the order a new guid; the returned Job is dropped.
     */
    override fun clearCache() {
        runUpdate { regenerateGuid() }
    }

    override fun observeCurrentCity(): StateFlow<Order> {
        return orderFlow.asStateFlow()
    }

    // Nested updates only mutate the order; the outermost one publishes a snapshot
    private fun runUpdate(block: () -> Unit): Job {
        val previous = collecting
        collecting = false
        try {
            block()
        } catch (e: Throwable) {
            // Restoring the flag keeps later updates publishing. Whatever the block changed before
            // throwing stays in the working order without a snapshot.
            collecting = previous
            throw e
        }
        val job = Job()
        job.complete()  // Mark job as done once update finishes
        return if (previous) {
            // The snapshot is taken and emitted on the caller's thread: emits dispatched to the
            // pool could land out of order and leave an older snapshot as the current order.
            val snapshot = order.clone()
            // The returned Job completes once emit returns. Nested calls get the already-completed
            // job instead.
            val launched = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                orderFlow.emit(snapshot)
            }
            collecting = true
            launched
        }
        else
            job
    }
}
